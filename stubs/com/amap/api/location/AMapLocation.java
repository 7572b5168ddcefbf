// Stand-in for the AMap location SDK's result (com.amap.api.location.AMapLocation): one Android
// LocationManager fix with its address from Android's Geocoder, or an error code and text.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

/**
 * Coordinates are the fix's own (WGS-84). Error codes: 0 a fix, 12 no location permission,
 * 13 no fix within the time-out (or none yet in watch mode).
 */
public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;
    private final Address address;

    AMapLocation(Location fix, Address address) {
        super(fix);
        this.errorCode = 0;
        this.errorInfo = "success";
        this.address = address;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.address = null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** 1 for a satellite fix, 2 for one from another provider. */
    public int getLocationType() {
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? 1 : 2;
    }

    public String getLocationDetail() {
        return errorCode == 0 ? "fix from the " + getProvider() + " provider" : errorInfo;
    }

    /** 1 good (satellite fix within 20 m), 0 bad (satellite fix), -1 unknown (not a satellite fix). */
    public int getGpsAccuracyStatus() {
        if (getLocationType() != 1) {
            return -1;
        }
        return hasAccuracy() && getAccuracy() <= 20f ? 1 : 0;
    }

    public String getAddress() {
        return address == null || address.getMaxAddressLineIndex() < 0 ? null : address.getAddressLine(0);
    }

    public String getStreet() {
        return address == null ? null : address.getThoroughfare();
    }

    public String getStreetNum() {
        return address == null ? null : address.getSubThoroughfare();
    }

    public String getDistrict() {
        return address == null ? null : address.getSubLocality();
    }

    public String getCity() {
        return address == null ? null : address.getLocality();
    }

    public String getProvince() {
        return address == null ? null : address.getAdminArea();
    }

    public String getCountry() {
        return address == null ? null : address.getCountryName();
    }

    public String getPoiName() {
        return address == null ? null : address.getFeatureName();
    }

    /** Android's Geocoder gives no area of interest, building, floor or area codes: these stay null. */
    public String getAoiName() {
        return null;
    }

    public String getBuildingId() {
        return null;
    }

    public String getFloor() {
        return null;
    }

    public String getCityCode() {
        return null;
    }

    public String getAdCode() {
        return null;
    }
}
