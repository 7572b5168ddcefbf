/*
 * Carries the isValidated flag that Gson maps from an NFC check reply, on top of the code and
 * message inherited from BaseResponse.
 */
package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

public class CheckNfcResponse extends BaseResponse {

    @SerializedName("isValidated")
    private boolean validated;

    public boolean isValidated() {
        return this.validated;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CheckNfcResponse)) {
            return false;
        }
        CheckNfcResponse checkNfcResponse = (CheckNfcResponse) o;
        // Equality here and the hash below look only at validated. The inherited code and message
        // take no part in either.
        return checkNfcResponse.canEqual(this) && isValidated() == checkNfcResponse.isValidated();
    }

    protected boolean canEqual(Object thisRef) {
        return thisRef instanceof CheckNfcResponse;
    }

    public int hashCode() {
        // Gives 79 + 59 = 138 when validated and 97 + 59 = 156 when not.
        return (isValidated() ? 79 : 97) + 59;
    }

    public String toString() {
        return "CheckNfcResponse(isValidated=" + isValidated() + ")";
    }
}
