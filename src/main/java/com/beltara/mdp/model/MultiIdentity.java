/*
 * Pairs one driver identity string with a list of enterprise identities, both bound by Gson.
 */
package com.beltara.mdp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * @Description 多身份类
 */
@Data
public class MultiIdentity {
    /**
     * Stays null when the JSON lacks this key.
     */
    @SerializedName("enterpriseIdentities")
    private List<EnterpriseIdentity> enterpriseIdentities;
    @SerializedName("driverIdentity")
    private String driverIdentity;
}
