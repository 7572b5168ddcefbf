package config;

/**
 * The Scan plug-in's options, filled by Gson from the JS arguments. No action and no height opens
 * the full-screen scan; a height (dp) opens the embedded strip at the "top" (default) or "bottom";
 * interval (ms) is the pause after each embedded result.
 */
public class ScanOptions {
    /**
     * Int fields stay 0 when the JS object omits them, so height 0 means no height.
     */
    public String action;
    public String position;
    public int height;
    public int interval;
}
