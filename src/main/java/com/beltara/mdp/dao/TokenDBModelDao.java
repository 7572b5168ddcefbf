/*
 * Keeps one token row per enterprise code through an ORMLite DAO. saveToken updates the row found
 * for a code or builds a new one. queryToken reads the newest row for a code, or the newest row
 * overall when the code is empty, and queryEnterpriseCode returns the code of the newest row.
 * Database errors reach the caller as SQLException.
 */
package com.beltara.mdp.dao;

import android.content.Context;

import com.beltara.mdp.entity.TokenDBModel;
import com.beltara.mdp.util.FormatStringUtil;
import com.beltara.mdp.util.LogUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class TokenDBModelDao {
    private Dao<TokenDBModel, Integer> dao;

    public TokenDBModelDao(Context context) {
        try {
            dao = DBHelper.getHelper(context).getTokenDao();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    private void logAllTokens() throws SQLException {
        List<TokenDBModel> tokens = dao.queryForAll();
        if (tokens != null) {
            for (TokenDBModel tokenDBModel : tokens) {
                LogUtil.d("ALCT", "queryAll... tokenDBModel: " + tokenDBModel);
            }
        } else {
            LogUtil.d("ALCT", "no token in local db.");
        }
    }

    public void deleteAllTokens() throws SQLException {
        LogUtil.i("ALCT", "Delete all token");
        ConnectionSource connectionSource = dao.getConnectionSource();
        TableUtils.clearTable(connectionSource, TokenDBModel.class);
    }

    public void saveToken(String enterpriseCode, String token, Date expireDate, String refreshToken) throws SQLException {
        // A blank code stands for the default E0000000, in the lookup and in a new row.
        enterpriseCode = FormatStringUtil.isBlank(enterpriseCode) ? "E0000000" : enterpriseCode;
        // Looking up the row first lets a second save for the same code update that row, because
        // the found model keeps its id. For example, two saves for E1 leave one row holding the
        // later token.
        TokenDBModel existTokenDBModel = queryToken(enterpriseCode);
        if (existTokenDBModel == null) {
            existTokenDBModel = new TokenDBModel(enterpriseCode, token, expireDate, refreshToken);
        } else {
            existTokenDBModel.setToken(token);
            existTokenDBModel.setExpiryDate(expireDate);
            existTokenDBModel.setRefreshToken(refreshToken);
        }
        // createOrUpdate inserts a new model and updates one whose id is already stored.
        dao.createOrUpdate(existTokenDBModel);
        logAllTokens();
    }

    public TokenDBModel queryToken(String enterpriseCode) throws SQLException {
        LogUtil.i("ALCT", "queryToken, enterpriseCode is " + enterpriseCode);

        QueryBuilder<TokenDBModel, Integer> builder = dao.queryBuilder();
        builder.limit(1L);
        // When isEmpty holds, no filter is added, so the newest row of any enterprise is returned.
        if (!FormatStringUtil.isEmpty(enterpriseCode)) {
            builder.where().eq("enterpriseCode", enterpriseCode);
        }
        // Descending id with the limit of 1 returns the matched row with the highest id.
        builder.orderBy("id", false);
        List<TokenDBModel> tokens = dao.query(builder.prepare());

        if (tokens != null && tokens.size() > 0) {
            return tokens.get(0);
        } else {
            return null;
        }
    }

    public void deleteToken(TokenDBModel tokenDBModel) throws SQLException {
        dao.delete(tokenDBModel);
    }

    public String queryEnterpriseCode() throws SQLException {
        LogUtil.i("ALCT", "queryEnterpriseCode");

        QueryBuilder<TokenDBModel, Integer> builder = dao.queryBuilder();
        builder.limit(1L).orderBy("id", false);
        List<TokenDBModel> tokens = dao.query(builder.prepare());

        // With no rows this returns an empty string rather than null.
        if (tokens != null && tokens.size() > 0 && tokens.get(0) != null) {
            return tokens.get(0).getEnterpriseCode();
        } else {
            return "";
        }
    }

}
