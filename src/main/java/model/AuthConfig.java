package model;

/** FreightLocate.auth's JS arguments: the freight-platform credentials. */
public class AuthConfig {
    /**
     * All four are plain strings, and absent keys stay null; nothing is checked here.
     */
    public String appId;
    public String appSecurity;
    public String enterpriseSenderCode;
    public String environment;
}
