/*
 * Gson maps a reply listing running shipments onto this holder, alongside a status code and
 * message.
 */
package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class RunningShipmentsResponse {
  /**
   * Stays null, not empty, when the reply has no data key.
   */
  @SerializedName("data")
  private List<RunningShipmentResponse> data;

  @SerializedName("code")
  private String code;

  @SerializedName("message")
  private String message;
}
