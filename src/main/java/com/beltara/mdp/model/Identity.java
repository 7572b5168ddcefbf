/*
 * Carries the same three Gson-mapped credentials as EnterpriseIdentity plus a driver identity;
 * Lombok supplies accessors and value equality.
 */
package com.beltara.mdp.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Identity {

    @SerializedName("enterpriseCode")
    private String enterpriseCode;
    @SerializedName("appIdentity")
    private String appIdentity;
    @SerializedName("appKey")
    private String appKey;
    @SerializedName("driverIdentity")
    private String driverIdentity;
}
