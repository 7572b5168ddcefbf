/*
 * Gson maps a shipment status reply onto this holder, adding enterprise, shipment and numeric
 * status to BaseResponse fields.
 */
package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * With callSuper = false, equals and hashCode ignore inherited BaseResponse fields.
 */
@EqualsAndHashCode(callSuper = false)
@Getter
@ToString
public class ShipmentStatusResonse extends BaseResponse implements Serializable {
  @SerializedName("enterpriseCode")
  private String enterpriseCode;

  @SerializedName("shipmentCode")
  private String shipmentCode;

  /**
   * A primitive int, so a reply without statusCode yields 0.
   */
  @SerializedName("statusCode")
  private int statusCode;
}
