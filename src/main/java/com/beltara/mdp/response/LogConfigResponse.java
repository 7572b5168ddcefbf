/*
 * Holds the log upload interval and the Wi-Fi-only flag that Gson reads from a reply. As in
 * LocationConfigResponse, the fields are public and also have getters, and equality and hashing
 * use both of them.
 */
package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

public class LogConfigResponse {
    @SerializedName("sdkUploadLogInterval")
    public int sdkUploadLogInterval;
    @SerializedName("onlyWifi")
    public boolean onlyWifi;

    public LogConfigResponse() {
    }

    public int getSdkUploadLogInterval() {
        return this.sdkUploadLogInterval;
    }

    public boolean isOnlyWifi() {
        return this.onlyWifi;
    }

    public String toString() {
        return "LogConfigResponse(sdkUploadLogInterval=" + this.getSdkUploadLogInterval() + ", onlyWifi=" + this.isOnlyWifi() + ")";
    }

    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof LogConfigResponse)) {
            return false;
        } else {
            LogConfigResponse other = (LogConfigResponse) o;
            if (!other.canEqual(this)) {
                return false;
            } else if (this.getSdkUploadLogInterval() != other.getSdkUploadLogInterval()) {
                return false;
            } else {
                // Equality needs both the interval and the flag to match.
                return this.isOnlyWifi() == other.isOnlyWifi();
            }
        }
    }

    protected boolean canEqual(final Object other) {
        return other instanceof LogConfigResponse;
    }

    public int hashCode() {
        int result = 1;
        result = result * 59 + this.getSdkUploadLogInterval();
        // A true flag adds 79 and a false one adds 97. An interval of 60 with onlyWifi true gives
        // (1 * 59 + 60) * 59 + 79 = 7100.
        result = result * 59 + (this.isOnlyWifi() ? 79 : 97);
        return result;
    }
}
