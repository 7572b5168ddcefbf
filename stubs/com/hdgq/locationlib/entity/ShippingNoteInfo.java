// Stand-in for the freight-platform location SDK's shipping note
// (com.hdgq.locationlib.entity.ShippingNoteInfo): what Gson reads from the JS arguments, and the
// interval (ms) before the note's next send that the SDK fills in.
package com.hdgq.locationlib.entity;

public class ShippingNoteInfo {
    private String shippingNoteNumber;
    private String startCountrySubdivisionCode;
    private String endCountrySubdivisionCode;
    private Double startLongitude;
    private Double startLatitude;
    private Double endLongitude;
    private Double endLatitude;
    private String startLocationText;
    private String endLocationText;
    private long interval;

    public String getShippingNoteNumber() {
        return shippingNoteNumber;
    }

    public void setStartCountrySubdivisionCode(String code) {
        this.startCountrySubdivisionCode = code;
    }

    public void setEndCountrySubdivisionCode(String code) {
        this.endCountrySubdivisionCode = code;
    }

    public void setStartLongitude(Double longitude) {
        this.startLongitude = longitude;
    }

    public void setStartLatitude(Double latitude) {
        this.startLatitude = latitude;
    }

    public void setEndLongitude(Double longitude) {
        this.endLongitude = longitude;
    }

    public void setEndLatitude(Double latitude) {
        this.endLatitude = latitude;
    }

    public void setStartLocationText(String text) {
        this.startLocationText = text;
    }

    public void setEndLocationText(String text) {
        this.endLocationText = text;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
