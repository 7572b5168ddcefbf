package com.beltara.mdp.b;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * 验证 NFC 模型类
 */

@Data
public class CheckNfcRequest {
    //nfcId
    @SerializedName("nfcId")
    private String nfcId;
    //运单Code
    @SerializedName("shipmentCode")
    private String shipmentCode;
    //司机Code
    @SerializedName("driverCode")
    private String driverCode;
}
