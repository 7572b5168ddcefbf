/*
 * Wraps a single running-shipment record under the JSON key data, on top of inherited BaseResponse
 * fields.
 */
package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * With callSuper = false, equality and hashing compare only data and ignore inherited fields.
 */
@EqualsAndHashCode(callSuper = false)
@Getter
@ToString
public class OperateShipmentResponse extends BaseResponse {
  @SerializedName("data")
  private RunningShipmentResponse data;
}
