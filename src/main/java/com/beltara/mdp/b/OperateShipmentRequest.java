package com.beltara.mdp.b;

import com.beltara.mdp.model.Goods;
import com.beltara.mdp.model.Location;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * 运单操作请求实体
 */

@Data
public class OperateShipmentRequest extends Location {

    //单号
    @SerializedName("shipmentCode")
    private String shipmentCode;
    //操作类型
    @SerializedName("operationType")
    private String operationType;
    //货签
    @SerializedName("signDetails")
    private List<Goods> signDetails;
    //司机代码
    @SerializedName("driverCode")
    private String driverCode;
}
