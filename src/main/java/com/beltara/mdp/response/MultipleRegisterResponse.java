/*
 * Gson maps a batch registration reply onto this read-only holder of per-enterprise token results
 * plus a status code and message.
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
public class MultipleRegisterResponse {
  /**
   * The JSON key oauthResponse is bound to this differently named field.
   */
  @SerializedName("oauthResponse")
  private List<EnterpriseTokenResponse> tokenResponses;

  @SerializedName("code")
  private String code;

  @SerializedName("message")
  private String message;
}
