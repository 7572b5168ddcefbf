/*
 * Wraps the driverCode string that Gson reads from a driver info reply. It does not extend
 * BaseResponse, so it carries no code or message.
 */
package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

public class GetDriverInfoResponse {

    @SerializedName("driverCode")
    private String driverCode;

    public String getDriverCode() {
        return this.driverCode;
    }

    public String toString() {
        return "GetDriverInfoResponse(driverCode=" + getDriverCode() + ")";
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GetDriverInfoResponse)) {
            return false;
        }
        GetDriverInfoResponse getDriverInfoResponse = (GetDriverInfoResponse) o;
        if (!getDriverInfoResponse.canEqual(this)) {
            return false;
        }
        String thisDriverCode = getDriverCode();
        String otherDriverCode = getDriverInfoResponse.getDriverCode();
        // Two null driver codes count as equal, but a null code against a non-null one does not.
        return thisDriverCode != null ? thisDriverCode.equals(otherDriverCode) : otherDriverCode == null;
    }

    protected boolean canEqual(Object thisRef) {
        return thisRef instanceof GetDriverInfoResponse;
    }

    public int hashCode() {
        String driverCode = getDriverCode();
        // A null code gives 43 + 59 = 102.
        return (driverCode == null ? 43 : driverCode.hashCode()) + 59;
    }
}
