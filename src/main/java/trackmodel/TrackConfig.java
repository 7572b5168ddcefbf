package trackmodel;

/**
 * AmapTrack.startTrack's arguments, filled by Gson from the JS object.
 */
public class TrackConfig {
    /**
     * The ranges below aren't checked in this class. For example, gatherInterval 5 allows
     * packInterval 25 to 250.
     */
    public long serviceId;
    public long terminalId;
    /** 0 or less: no track id */
    public long trackId;
    /** seconds between fixes, 1..60 */
    public int gatherInterval;
    /** seconds between uploads, 5..50 times gatherInterval */
    public int packInterval;
    /** 1 high accuracy, 2 device only, 3 battery saving */
    public int locationMode;
    public String notifyTitle;
    public String notifyContent;
}
