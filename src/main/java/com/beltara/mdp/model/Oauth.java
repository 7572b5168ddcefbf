/*
 * Token response that inherits BaseResponse's fields and adds access token, refresh token and
 * expiry value.
 */
package com.beltara.mdp.model;

import com.beltara.mdp.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Oauth extends BaseResponse {
    //access token
    @SerializedName("token")
    private String token;
    //refresh token
    @SerializedName("refreshToken")
    private String refreshToken;
    //过期时间
    @SerializedName("expiryIn")
    private long expiryIn;
}
