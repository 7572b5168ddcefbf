package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

/**
 * Not a BaseResponse, so it carries its own code and message. Missing keys leave the strings null
 * and expiryIn 0.
 */
public class GetTokenResponse {

    @SerializedName("token")
    private String token;

    @SerializedName("refreshToken")
    private String refreshToken;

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

    /**
     * Prints the token and refresh token verbatim.
     */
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
        String token2 = getToken();
        String token3 = getTokenResponse.getToken();
        if (token2 != null ? !token2.equals(token3) : token3 != null) {
            return false;
        }
        String refreshToken2 = getRefreshToken();
        String refreshToken3 = getTokenResponse.getRefreshToken();
        if (refreshToken2 != null ? !refreshToken2.equals(refreshToken3) : refreshToken3 != null) {
            return false;
        }
        // The primitive expiry is checked between the string fields, following declaration order.
        if (getExpiryIn() != getTokenResponse.getExpiryIn()) {
            return false;
        }
        String code2 = getCode();
        String code3 = getTokenResponse.getCode();
        if (code2 != null ? !code2.equals(code3) : code3 != null) {
            return false;
        }
        String message2 = getMessage();
        String message3 = getTokenResponse.getMessage();
        return message2 != null ? message2.equals(message3) : message3 == null;
    }

    protected boolean canEqual(Object thisRef) {
        return thisRef instanceof GetTokenResponse;
    }

    public int hashCode() {
        String token2 = getToken();
        int result = ((token2 == null ? 43 : token2.hashCode()) + 59) * 59;
        String refreshToken2 = getRefreshToken();
        long expiryIn2 = getExpiryIn();
        // Folds the long to an int the way Long.hashCode does, high 32 bits XOR low 32 bits.
        // Example: expiryIn 7200 folds to 7200 because its high half is 0.
        int result2 = ((result + (refreshToken2 == null ? 43 : refreshToken2.hashCode())) * 59) + ((int) (expiryIn2 ^ (expiryIn2 >>> 32)));
        String code2 = getCode();
        int result3 = (result2 * 59) + (code2 == null ? 43 : code2.hashCode());
        String message2 = getMessage();
        return (result3 * 59) + (message2 != null ? message2.hashCode() : 43);
    }
}
