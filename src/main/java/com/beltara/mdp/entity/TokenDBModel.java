/*
 * Maps one row of the ORMLite table Token, which TokenUtil reads and writes through
 * TokenDBModelDao. A row holds the enterprise code, bearer token, expiry date and refresh token.
 */
package com.beltara.mdp.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@DatabaseTable(tableName = "Token")
@NoArgsConstructor
public class TokenDBModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true, columnName = "id")
    private int tokenId;
    @DatabaseField(columnName = "enterpriseCode")
    private String enterpriseCode;
    /**
     * Stored with its "Bearer " prefix, as the Authorization header takes it.
     */
    @DatabaseField(columnName = "token")
    private String token;
    /**
     * Holds the adjusted expiry computed in TokenUtil.saveToken; TokenUtil treats null as expired.
     */
    @DatabaseField(columnName = "expiryDate")
    private Date expiryDate;
    @DatabaseField(columnName = "refreshToken")
    private String refreshToken;

    /**
     * Leaves tokenId at 0 until ORMLite assigns the generated id on insert.
     */
    public TokenDBModel(String enterpriseCode, String token, Date expiryDate, String refreshToken) {
        this.enterpriseCode = enterpriseCode;
        this.token = token;
        this.expiryDate = expiryDate;
        this.refreshToken = refreshToken;
    }

    /**
     * Takes the place of the Lombok-generated toString and leaves out the token field, so logging
     * a model does not print the access token.
     */
    @Override
    public String toString() {
        return "id: " + tokenId + ", enterpriseCode: " + enterpriseCode + ", expiryDate: " + expiryDate + ", refreshToken: " + refreshToken;
    }
}
