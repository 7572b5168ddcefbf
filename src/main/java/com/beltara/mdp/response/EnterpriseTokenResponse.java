package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

/**
 * Not a BaseResponse. It holds an enterprise code and a nested OAuthResponse that Gson fills from
 * the "oauthResponse" object.
 */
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
        String enterpriseCode2 = getEnterpriseCode();
        String enterpriseCode3 = enterpriseToken.getEnterpriseCode();
        if (enterpriseCode2 != null ? !enterpriseCode2.equals(enterpriseCode3) : enterpriseCode3 != null) {
            return false;
        }
        OAuthResponse oAuthResponse = getOauthResponse();
        OAuthResponse oAuthResponse2 = enterpriseToken.getOauthResponse();
        // Delegates to OAuthResponse.equals, so nested equality is exactly what that class
        // defines.
        return oAuthResponse != null ? oAuthResponse.equals(oAuthResponse2) : oAuthResponse2 == null;
    }

    protected boolean canEqual(Object thisRef) {
        return thisRef instanceof EnterpriseTokenResponse;
    }

    public int hashCode() {
        String enterpriseCode2 = getEnterpriseCode();
        // Example: both fields null gives (43 + 59) * 59 + 43 = 6061.
        int result = ((enterpriseCode2 == null ? 43 : enterpriseCode2.hashCode()) + 59) * 59;
        OAuthResponse oAuthResponse = getOauthResponse();
        return result + (oAuthResponse != null ? oAuthResponse.hashCode() : 43);
    }
}
