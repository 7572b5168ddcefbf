/*
 * Holds the location collection settings that Gson reads from a reply: a distance, a minimum and a
 * maximum time in seconds, and its own code and message. It does not extend BaseResponse, so it
 * has no hasError check. toString, equals and hashCode all work through the getters and treat the
 * five fields together as the value of the object.
 */
package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

public class CollectLocationConfigResponse {

    @SerializedName("distance")
    private int distance;

    @SerializedName("minTimeSeconds")
    private int minTimeSeconds;

    @SerializedName("maxTimeSeconds")
    private int maxTimeSeconds;

    @SerializedName("code")
    private String code;

    @SerializedName("message")
    private String message;

    public int getDistance() {
        return distance;
    }

    public int getMinTimeSeconds() {
        return minTimeSeconds;
    }

    public int getMaxTimeSeconds() {
        return maxTimeSeconds;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "CollectLocationConfigResponse(distance=" + getDistance() + ", minTimeSeconds=" + getMinTimeSeconds()
                + ", maxTimeSeconds=" + getMaxTimeSeconds() + ", code=" + getCode() + ", message=" + getMessage() + ")";
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CollectLocationConfigResponse)) {
            return false;
        }
        CollectLocationConfigResponse collectLocationConfig = (CollectLocationConfigResponse) o;
        if (!collectLocationConfig.canEqual(this)) {
            return false;
        }
        // The three int fields are compared first, and the nullable strings are checked only if
        // all three match.
        if (getDistance() == collectLocationConfig.getDistance() && getMinTimeSeconds() == collectLocationConfig.getMinTimeSeconds() && getMaxTimeSeconds() == collectLocationConfig.getMaxTimeSeconds()) {
            String thisCode = getCode();
            String otherCode = collectLocationConfig.getCode();
            // Two null codes count as equal, but a null code against a non-null one does not.
            if (thisCode != null ? !thisCode.equals(otherCode) : otherCode != null) {
                return false;
            }
            String thisMessage = getMessage();
            String otherMessage = collectLocationConfig.getMessage();
            return thisMessage != null ? thisMessage.equals(otherMessage) : otherMessage == null;
        }
        return false;
    }

    protected boolean canEqual(Object thisRef) {
        return thisRef instanceof CollectLocationConfigResponse;
    }

    public int hashCode() {
        // Folds the fields in with multiplier 59 in the order distance, minTimeSeconds,
        // maxTimeSeconds, code, message. For example, distance 10 and minTimeSeconds 5 give (10 +
        // 59) * 59 + 5 = 4076 before maxTimeSeconds is folded in.
        int result = ((getDistance() + 59) * 59) + getMinTimeSeconds();
        String code = getCode();
        // A null string adds 43, and int overflow simply wraps around, which hashing tolerates.
        int result2 = (((result * 59) + getMaxTimeSeconds()) * 59) + (code == null ? 43 : code.hashCode());
        String message = getMessage();
        return (result2 * 59) + (message != null ? message.hashCode() : 43);
    }

}
