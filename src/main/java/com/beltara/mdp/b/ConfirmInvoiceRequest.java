package com.beltara.mdp.b;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * 挂账确认请求实体
 */

@Data
public class ConfirmInvoiceRequest {

    //挂账单号
    @SerializedName("driverInvoiceCode")
    private String driverInvoiceCode;
    //企业代码
    @SerializedName("enterpriseCode")
    private String enterpriseCode;
    //司机代码
    @SerializedName("driverCode")
    private String driverCode;
}
