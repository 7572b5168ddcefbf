package com.beltara.mdp.b;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * 获取令牌请求实体
 */

@Data
public class GetTokenRequest {
    //企业代码
    @SerializedName("enterpriseCode")
    private String enterpriseCode;
    //app Identity
    @SerializedName("appIdentity")
    private String appIdentity;
    //app key
    @SerializedName("appKey")
    private String appKey;
    //司机编号
    @SerializedName("driverIdentity")
    private String driverIdentity;
}
