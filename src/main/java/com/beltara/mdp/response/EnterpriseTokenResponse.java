/*
 * Pairs an enterprise code with a nested OAuthResponse, both read by Gson from one reply object.
 * equals, hashCode and toString call into OAuthResponse for the nested part. Their results
 * therefore depend on how that class defines equality, hashing and printing.
 */
package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

public class EnterpriseTokenResponse {

    @SerializedName("enterpriseCode")
    private String enterpriseCode;

    @SerializedName("oauthResponse")
    private OAuthResponse oauthResponse;

    public OAuthResponse getOauthResponse() {
        return this.oauthResponse;
    }

    public String getEnterpriseCode() {
        return this.enterpriseCode;
    }

    public String toString() {
        return "EnterpriseTokenResponse(enterpriseCode=" + getEnterpriseCode() + ", oAuthResponse=" + getOauthResponse() + ")";
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof EnterpriseTokenResponse)) {
            return false;
        }
        EnterpriseTokenResponse enterpriseToken = (EnterpriseTokenResponse) o;
        if (!enterpriseToken.canEqual(this)) {
            return false;
        }
        String thisEnterpriseCode = getEnterpriseCode();
        String otherEnterpriseCode = enterpriseToken.getEnterpriseCode();
        // Null-safe check: two null codes match, and otherwise String.equals decides.
        if (thisEnterpriseCode != null ? !thisEnterpriseCode.equals(otherEnterpriseCode) : otherEnterpriseCode != null) {
            return false;
        }
        OAuthResponse thisOauthResponse = getOauthResponse();
        OAuthResponse otherOauthResponse = enterpriseToken.getOauthResponse();
        // The nested responses are compared through OAuthResponse.equals, and two null values
        // count as equal.
        return thisOauthResponse != null ? thisOauthResponse.equals(otherOauthResponse) : otherOauthResponse == null;
    }

    protected boolean canEqual(Object thisRef) {
        return thisRef instanceof EnterpriseTokenResponse;
    }

    public int hashCode() {
        String enterpriseCode = getEnterpriseCode();
        // Follows the same 59-based scheme as BaseResponse. Two null fields give (43 + 59) * 59 +
        // 43 = 6061.
        int result = ((enterpriseCode == null ? 43 : enterpriseCode.hashCode()) + 59) * 59;
        OAuthResponse oAuthResponse = getOauthResponse();
        return result + (oAuthResponse != null ? oAuthResponse.hashCode() : 43);
    }
}
