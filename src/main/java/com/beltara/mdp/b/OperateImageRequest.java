package com.beltara.mdp.b;

import com.beltara.mdp.model.Image;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * 图片操作请求实体
 */

@Data
public class OperateImageRequest extends Image {

    //单号
    @SerializedName("shipmentCode")
    private String shipmentCode;
    //图片类型
    @SerializedName("imageType")
    private String operationType;
    //司机代码
    @SerializedName("driverCode")
    private String driverCode;
}
