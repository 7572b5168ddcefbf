/*
 * Gson-mapped goods line with item number, name, unit and quantity counts; Lombok @Data generates
 * accessors and value equality.
 */
package com.beltara.mdp.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Goods {

    @SerializedName("itemNo")
    private int itemNo;
    @SerializedName("goodsName")
    private String goodsName;

    /**
     * The counts are primitive ints, so a key absent from the JSON leaves its field at 0, never
     * null.
     */
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("receivedQuantity")
    private int receivedQuantity;
    @SerializedName("damageQuantity")
    private int damageQuantity;
    @SerializedName("lostQuantity")
    private int lostQuantity;
    @SerializedName("unit")
    private String unit;
}
