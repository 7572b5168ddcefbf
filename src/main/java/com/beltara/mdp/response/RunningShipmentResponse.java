/*
 * Gson maps one running shipment's JSON onto this holder, which is used both alone and inside
 * lists.
 */
package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class RunningShipmentResponse {
  @SerializedName("code")
  private String code;

  @SerializedName("message")
  private String message;

  @SerializedName("shipmentCode")
  private String shipmentCode;

  @SerializedName("customerShipmentCode")
  private String customerShipmentCode;

  /**
   * Kept as the raw JSON string, since no date parsing happens here.
   */
  @SerializedName("pickupDate")
  private String pickupDate;

  @SerializedName("enterpriseCode")
  private String enterpriseCode;

  /**
   * A primitive double, so a missing distance key reads as 0.0.
   */
  @SerializedName("distance")
  private double distance;
}
