package amaplocmodel;

/**
 * AmapLoc.getCurrentPosition's arguments, filled by Gson from the JS object.
 */
public class LocationRequest {
    /** keep locating and answering every watchInterval seconds */
    public boolean watch;
    /** seconds between fixes in watch mode (0 or less: 1) */
    public int watchInterval;
    /** 1 high accuracy, 2 device only, 3 battery saving */
    public int locationMode;
    /** seconds, 1..60 (otherwise 30) */
    public int timeOut;
    /**
     * Fields the JS object leaves out keep Java defaults when Gson fills them: false, 0 (so
     * timeOut becomes 30), or null.
     */
    public boolean notAddress;
    /** absolute, or relative to the web view's URL; each result or error is posted there */
    public String postToUrl;
    /** foreground notification in watch mode (empty: the string resources) */
    public String notifyTitle;
    /**
     * Body text of the watch-mode notification; when empty it falls back to the string resources,
     * as notifyTitle does.
     */
    public String notifyContent;
}
