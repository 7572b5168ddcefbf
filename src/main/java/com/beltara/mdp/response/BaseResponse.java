/*
 * Holds the code and message fields that Gson maps from a server reply, and decides from the code
 * whether the reply is an error. Subclasses add their payload fields and reuse this check. equals,
 * hashCode and toString use both fields. canEqual lets a subclass refuse equality with a plain
 * BaseResponse.
 */
package com.beltara.mdp.response;

import com.beltara.mdp.util.FormatStringUtil;
import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_MESSAGE = "error_message";

    @SerializedName("code")
    private String errorCode;

    @SerializedName("message")
    private String errorMessage;

    public BaseResponse(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public BaseResponse() {
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * A code that FormatStringUtil.isEmpty reports as empty counts as success, and so do the codes
     * 200 and 0, matched ignoring case. Any other value, for example "401", counts as an error.
     * The emptiness test runs first, so equalsIgnoreCase is reached only for a code isEmpty
     * accepts.
     */
    public boolean hasError() {
        return !FormatStringUtil.isEmpty(this.errorCode) && !this.errorCode.equalsIgnoreCase("200") && !this.errorCode.equalsIgnoreCase("0");
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BaseResponse)) {
            return false;
        }
        BaseResponse baseResponse = (BaseResponse) o;
        // The other object's canEqual is asked, so a subclass that overrides it can decline
        // equality with this instance and keep equals symmetric.
        if (!baseResponse.canEqual(this)) {
            return false;
        }
        String thisErrorCode = getErrorCode();
        String otherErrorCode = baseResponse.getErrorCode();
        if (thisErrorCode != null ? !thisErrorCode.equals(otherErrorCode) : otherErrorCode != null) {
            return false;
        }
        String thisErrorMessage = getErrorMessage();
        String otherErrorMessage = baseResponse.getErrorMessage();
        return thisErrorMessage != null ? thisErrorMessage.equals(otherErrorMessage) : otherErrorMessage == null;
    }

    protected boolean canEqual(Object thisRef) {
        return thisRef instanceof BaseResponse;
    }

    public int hashCode() {
        String errorCode = getErrorCode();
        // Uses multiplier 59, and a null field adds 43. For example, a null code and a null
        // message give (43 + 59) * 59 + 43 = 6061.
        int result = ((errorCode == null ? 43 : errorCode.hashCode()) + 59) * 59;
        String errorMessage = getErrorMessage();
        return result + (errorMessage != null ? errorMessage.hashCode() : 43);
    }

    public String toString() {
        return "BaseResponse(errorCode=" + getErrorCode() + ", errorMessage=" + getErrorMessage() + ")";
    }
}
