/*
 * Extends Location with Gson-mapped image fields: file name, file data, extension and taken date.
 */
package com.beltara.mdp.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class Image extends Location {

    @SerializedName("fileName")
    private String fileName;
    @SerializedName("fileData")
    private String fileData;
    @SerializedName("fileExt")
    private String fileExt;
    @SerializedName("imageTakenDate")
    private String imageTakenDate;

}
