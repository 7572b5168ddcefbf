/*
 * Gson-mapped invoice record whose fields bind to JSON keys of the same names. Lombok's @Data
 * generates accessors, equals, hashCode and toString, and Serializable lets instances go through
 * Java serialization.
 */
package com.beltara.mdp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class Invoice implements Serializable {
    @SerializedName("invoiceReceiverName")
    private String invoiceReceiverName;
    @SerializedName("taxRate")
    private double taxRate;
    @SerializedName("taxAmount")
    private double taxAmount;
    @SerializedName("totalAmount")
    private double totalAmount;
    @SerializedName("totalAmountIncludeTax")
    private double totalAmountIncludeTax;
    @SerializedName("driverInvoiceCode")
    private String driverInvoiceCode;
    @SerializedName("enterpriseCode")
    private String enterpriseCode;
    /**
     * Primitive field, so it stays 0 when the JSON omits the key.
     */
    @SerializedName("statusCode")
    private int statusCode;
}
