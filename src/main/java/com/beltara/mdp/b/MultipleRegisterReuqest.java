package com.beltara.mdp.b;

import com.beltara.mdp.model.EnterpriseIdentity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * 多企业相同code的设备注册
 */

@Data
public class MultipleRegisterReuqest {

    /**
     * 司机身份标识
     */
    @SerializedName("driverIdentity")
    private String driverIdentity;

    /**
     * 企业认证信息组
     */
    @SerializedName("appAuthentications")
    private List<EnterpriseIdentity> enterpriseIdentities;
}
