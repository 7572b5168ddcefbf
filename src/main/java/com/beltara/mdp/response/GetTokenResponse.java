/*
 * Holds the access token, refresh token, expiry value, code and message that Gson reads from a
 * token reply. It does not extend BaseResponse, so it has no hasError check of its own. equals and
 * hashCode cover all five fields, and toString prints each of them.
 */
package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

public class GetTokenResponse {

    @SerializedName("token")
    private String token;

    @SerializedName("refreshToken")
    private String refreshToken;

    /**
     * Kept as a long exactly as the reply gives it; nothing here converts or interprets its unit.
     */
    @SerializedName("expiryIn")
    private long expiryIn;

    @SerializedName("code")
    private String code;

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return this.token;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    public long getExpiryIn() {
        return this.expiryIn;
    }

    public String toString() {
        return "GetTokenResponse(token=" + this.getToken() + ", refreshToken=" + this.getRefreshToken() + ", expiryIn=" + this.getExpiryIn() + ", code=" + this.getCode() + ", message=" + this.getMessage() + ")";
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GetTokenResponse)) {
            return false;
        }
        GetTokenResponse getTokenResponse = (GetTokenResponse) o;
        if (!getTokenResponse.canEqual(this)) {
            return false;
        }
        String thisToken = getToken();
        String otherToken = getTokenResponse.getToken();
        // Each string field uses the same null-safe rule: two nulls match, and a null never
        // matches a non-null value.
        if (thisToken != null ? !thisToken.equals(otherToken) : otherToken != null) {
            return false;
        }
        String thisRefreshToken = getRefreshToken();
        String otherRefreshToken = getTokenResponse.getRefreshToken();
        if (thisRefreshToken != null ? !thisRefreshToken.equals(otherRefreshToken) : otherRefreshToken != null) {
            return false;
        }
        // expiryIn is compared by value as a primitive long, between the token checks and the code
        // check.
        if (getExpiryIn() != getTokenResponse.getExpiryIn()) {
            return false;
        }
        String thisCode = getCode();
        String otherCode = getTokenResponse.getCode();
        if (thisCode != null ? !thisCode.equals(otherCode) : otherCode != null) {
            return false;
        }
        String thisMessage = getMessage();
        String otherMessage = getTokenResponse.getMessage();
        return thisMessage != null ? thisMessage.equals(otherMessage) : otherMessage == null;
    }

    protected boolean canEqual(Object thisRef) {
        return thisRef instanceof GetTokenResponse;
    }

    public int hashCode() {
        String token = getToken();
        int result = ((token == null ? 43 : token.hashCode()) + 59) * 59;
        String refreshToken = getRefreshToken();
        long expiryIn = getExpiryIn();
        // Folds the 64-bit expiryIn into 32 bits by XORing its high and low halves, the same
        // result as Long.hashCode. For example, 3600 has a zero high half, so it contributes 3600.
        int result2 = ((result + (refreshToken == null ? 43 : refreshToken.hashCode())) * 59) + ((int) (expiryIn ^ (expiryIn >>> 32)));
        String code = getCode();
        int result3 = (result2 * 59) + (code == null ? 43 : code.hashCode());
        String message = getMessage();
        // A null message adds 43, matching the null handling of the other string fields.
        return (result3 * 59) + (message != null ? message.hashCode() : 43);
    }
}
