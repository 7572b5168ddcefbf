package amaplocmodel;

/**
 * One fix as sent to JS (and to postToUrl); success is false when the agreement was not given.
 */
public class LocationResult {
    public boolean success;
    /**
     * These public field names are the keys JS and postToUrl receive, so renaming one changes the
     * object they get.
     */
    public double latitude;
    public double longitude;
    public float accuracy;
    public double altitude;
    public float speed;
    public float bearing;
    public String buildingId;
    public String floor;
    public String address;
    public String street;
    public String streetNumber;
    public String district;
    public String city;
    public String province;
    public String country;
    public String cityCode;
    public String adCode;
    public String poiName;
    public String aoiName;
    public String locationDetail;
    public int locationType;
    public String gpsAccuracyStatus;
}
