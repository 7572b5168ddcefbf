/*
 * Carries a log upload as Gson-serialized JSON; only getters are generated, so the fields are
 * fixed by the two-argument constructor or stay null with the no-argument one.
 */
package com.beltara.mdp.b;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@NoArgsConstructor
@Getter
@EqualsAndHashCode
@ToString
public class UploadLogRequest {
    @SerializedName("driverIdentity")
    private String driverIdentity;
    /**
     * The keys FileExt and FileData start with a capital letter, unlike driverCode, and the server
     * sees them exactly as written here.
     */
    @SerializedName("FileExt")
    private String fileExt;
    @SerializedName("FileData")
    private String fileData;
    @SerializedName("driverCode")
    private String driverCode;
    public UploadLogRequest(String fileData, String driverCode) {
        this.driverCode = driverCode;
        this.fileData = fileData;
        // Objects built by this constructor always have the extension txt, and driverIdentity
        // stays null.
        this.fileExt = "txt";
    }
}
