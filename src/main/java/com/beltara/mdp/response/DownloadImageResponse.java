/*
 * Carries the fileData string that Gson reads from an image download reply, with the code and
 * message inherited from BaseResponse. Equality, hashing and toString use fileData alone.
 */
package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

public class DownloadImageResponse extends BaseResponse {

    @SerializedName("fileData")
    private String fileData;

    public String getFileData() {
        return this.fileData;
    }

    public String toString() {
        return "DownloadImageResponse(fileData=" + getFileData() + ")";
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DownloadImageResponse)) {
            return false;
        }
        DownloadImageResponse downloadImage = (DownloadImageResponse) o;
        if (!downloadImage.canEqual(this)) {
            return false;
        }
        String thisFileData = getFileData();
        String otherFileData = downloadImage.getFileData();
        // Two null fileData values count as equal, but a null value against a non-null one does
        // not.
        return thisFileData != null ? thisFileData.equals(otherFileData) : otherFileData == null;
    }

    protected boolean canEqual(Object thisRef) {
        return thisRef instanceof DownloadImageResponse;
    }

    public int hashCode() {
        String fileData = getFileData();
        // A null fileData gives 43 + 59 = 102.
        return (fileData == null ? 43 : fileData.hashCode()) + 59;
    }
}
