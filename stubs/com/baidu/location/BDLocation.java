// Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation): one Android
// LocationManager fix, with its address from Android's Geocoder when one was asked for and found.
package com.baidu.location;

import android.location.Address;
import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Coordinates are the fix's own (WGS-84, coorType "wgs84"): no conversion is made.
 */
public class BDLocation {
    private final Location fix;
    private final Address address;

    BDLocation(Location fix, Address address) {
        this.fix = fix;
        this.address = address;
    }

    /**
     * 61 for a satellite fix, 161 for one from another provider.
     */
    public int getLocType() {
        return "gps".equals(fix.getProvider()) ? 61 : 161;
    }

    public String getLocTypeDescription() {
        return "fix from the " + fix.getProvider() + " provider";
    }

    public String getCoorType() {
        return "wgs84";
    }

    public double getLatitude() {
        return fix.getLatitude();
    }

    public double getLongitude() {
        return fix.getLongitude();
    }

    public double getAltitude() {
        return fix.getAltitude();
    }

    public float getSpeed() {
        return fix.getSpeed();
    }

    public float getDirection() {
        return fix.getBearing();
    }

    /**
     * The fix time as "yyyy-MM-dd HH:mm:ss".
     */
    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(fix.getTime()));
    }

    public String getLocationID() {
        return fix.getProvider() + "-" + fix.getTime();
    }

    public String getAdCode() {
        return address == null ? null : address.getPostalCode();
    }

    public String getStreetNumber() {
        return address == null ? null : address.getSubThoroughfare();
    }

    public String getStreet() {
        return address == null ? null : address.getThoroughfare();
    }

    public String getDistrict() {
        return address == null ? null : address.getSubLocality();
    }

    public String getCity() {
        return address == null ? null : address.getLocality();
    }

    public String getCityCode() {
        return address == null ? null : address.getSubAdminArea();
    }

    public String getProvince() {
        return address == null ? null : address.getAdminArea();
    }

    public String getCountry() {
        return address == null ? null : address.getCountryName();
    }

    public String getCountryCode() {
        return address == null ? null : address.getCountryCode();
    }

    public String getLocationDescribe() {
        return address == null || address.getMaxAddressLineIndex() < 0 ? null : address.getAddressLine(0);
    }

    /**
     * The address's named feature as the one point of interest; empty without one.
     */
    public List<Poi> getPoiList() {
        List<Poi> pois = new ArrayList<>();
        if (address != null && address.getFeatureName() != null) {
            pois.add(new Poi(address.getFeatureName(), address.getFeatureName(), 1.0));
        }
        return pois;
    }
}
