/*
 * Gson maps a token reply onto this read-only holder, with Lombok generating getters, equality and
 * toString.
 */
package com.beltara.mdp.response;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class OAuthResponse {
  @SerializedName("token")
  private String token;

  @SerializedName("refreshToken")
  private String refreshToken;

  /**
   * A primitive long, so a reply that omits expiryIn leaves zero here rather than null.
   */
  @SerializedName("expiryIn")
  private long expiryIn;

  @SerializedName("code")
  private String code;

  @SerializedName("message")
  private String message;
}
