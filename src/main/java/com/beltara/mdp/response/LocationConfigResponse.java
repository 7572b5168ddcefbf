/*
 * Holds two integer settings that Gson reads from a reply: an upload interval and a location
 * collection period. Their units are whatever the reply uses. The fields are public and also
 * exposed through getters, and both paths read the same values.
 */
package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

public class LocationConfigResponse {
    @SerializedName("sdkUploadInterval")
    public int sdkUploadInterval;
    @SerializedName("sdkCollectLocationPeriod")
    public int sdkCollectLocationPeriod;

    public LocationConfigResponse() {
    }

    public int getSdkUploadInterval() {
        return this.sdkUploadInterval;
    }

    public int getSdkCollectLocationPeriod() {
        return this.sdkCollectLocationPeriod;
    }

    public String toString() {
        return "LocationConfigResponse(sdkUploadInterval=" + this.getSdkUploadInterval() + ", sdkCollectLocationPeriod=" + this.getSdkCollectLocationPeriod() + ")";
    }

    /**
     * Two configs are equal only when both ints match, since canEqual passes and the remaining
     * checks compare plain values.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof LocationConfigResponse)) {
            return false;
        } else {
            LocationConfigResponse other = (LocationConfigResponse) o;
            if (!other.canEqual(this)) {
                return false;
            } else if (this.getSdkUploadInterval() != other.getSdkUploadInterval()) {
                return false;
            } else {
                return this.getSdkCollectLocationPeriod() == other.getSdkCollectLocationPeriod();
            }
        }
    }

    protected boolean canEqual(final Object other) {
        return other instanceof LocationConfigResponse;
    }

    /**
     * Starts at 1 and adds each int with multiplier 59. For an upload interval of 30 and a period
     * of 10 this gives (1 * 59 + 30) * 59 + 10 = 5261.
     */
    public int hashCode() {
        int result = 1;
        result = result * 59 + this.getSdkUploadInterval();
        result = result * 59 + this.getSdkCollectLocationPeriod();
        return result;
    }
}
