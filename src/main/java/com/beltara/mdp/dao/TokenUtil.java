/*
 * Stores access tokens by enterprise code in the local database and hands out a usable token.
 * getToken reads the row through TokenDBModelDao and throws UnauthorizedException when no token is
 * stored. It returns the stored value while the expiry date is ahead; otherwise it refreshes
 * through TokenProxy and replaces the row with deleteToken and then saveToken. saveToken moves
 * each expiry earlier by CRITERIA, so rows count as expired before the server's lifetime ends.
 * Database errors are logged and turned into null, empty or false results rather than thrown.
 */
package com.beltara.mdp.dao;

import android.content.Context;

import com.beltara.mdp.callback.OnDownloadResultListener;
import com.beltara.mdp.entity.TokenDBModel;
import com.beltara.mdp.exception.UnauthorizedException;
import com.beltara.mdp.model.Oauth;
import com.beltara.mdp.a.TokenProxy;
import com.beltara.mdp.util.FormatStringUtil;
import com.beltara.mdp.util.LogUtil;

import java.sql.SQLException;
import java.util.Date;

public class TokenUtil {
    /**
     * Milliseconds taken off every computed expiry; 7200000 ms is two hours.
     */
    public static final int CRITERIA = 7200000;


    /**
     * A missing row or a missing expiry date counts as expired, so callers fall through to a
     * refresh; otherwise only a date earlier than now counts as expired.
     */
    private static boolean isExpired(TokenDBModel tokenDBModel) {
        boolean expired = true;

        if (tokenDBModel != null && tokenDBModel.getExpiryDate() != null) {
            long expiryTimeMillis = tokenDBModel.getExpiryDate().getTime();
            long currentTimeMillis = System.currentTimeMillis();
            expired = expiryTimeMillis < currentTimeMillis;
            if (expired) {
                LogUtil.i("ALCT", "isExpired: " + expired + ", expiryTimeMillis: " + expiryTimeMillis
                        + ", currentTimeMillis: " + currentTimeMillis);
            }
        }
        return expired;
    }

    /**
     * Checks only that the row for the empty enterprise code has a non-empty token. Expiry is not
     * looked at, and a database error gives false.
     */
    public static boolean isTokenExist(Context context) {
        try {
            TokenDBModel tokenDBModel = new TokenDBModelDao(context).queryToken("");
            return tokenDBModel != null && !FormatStringUtil.isEmpty(tokenDBModel.getToken());
        } catch (SQLException e) {
            LogUtil.e("SQLException: " + e.getMessage());
        }
        return false;
    }

    /**
     * Deletes all stored tokens.
     */
    public static void clearToken(Context context) {
        try {
            // A failure is logged and not rethrown, so callers cannot tell whether any rows
            // remain.
            new TokenDBModelDao(context).deleteAllTokens();
        } catch (SQLException e) {
            LogUtil.i("ALCT", "clearToken failed, error is " + e.getMessage());
        }
    }

    public static void saveToken(Context context, String enterpriseCode, String token, long expiryIn, String refreshToken) {
        LogUtil.i("ALCT", "saveToken -- enterpriseCode: " + enterpriseCode);
        try {
            // expiryIn is in seconds, hence the factor 1000. Example: 86400 gives now + 86,400,000
            // − 7,200,000 ms, so the expiry is 22 hours ahead. An expiryIn of 7200 or less gives a
            // date no later than now, so the token counts as expired from the next millisecond.
            long expiryDate = System.currentTimeMillis() + expiryIn * 1000L - CRITERIA; //保存token时，进行时间校正
            new TokenDBModelDao(context).saveToken(enterpriseCode, token, new Date(expiryDate), refreshToken);
        } catch (SQLException e) {
            LogUtil.i("ALCT", "saveToken failed, error is " + e.getMessage());
        }
    }

    /**
     * 默认企业
     */
    public static String getEnterpriseCode(Context context) {
        LogUtil.i("ALCT", "getEnterpriseCode");
        // The empty string is what comes back when the query throws.
        String enterpriseCode = "";
        try {
            enterpriseCode = new TokenDBModelDao(context).queryEnterpriseCode();
        } catch (SQLException e) {
            LogUtil.i("ALCT", "getEnterpriseCode failed, error is" + e.getMessage());
        }
        return enterpriseCode;
    }

    /**
     * 默认企业
     */
    public static String getToken(Context context) throws UnauthorizedException {
        // Passes an empty enterprise code, the same value isTokenExist queries with.
        return getToken(context, "");
    }

    /**
     * 获取token
     *
     * @param context        上下文
     * @param enterpriseCode 查询企业
     * @param listener       查询结果回调
     */
    public static String getToken(Context context, String enterpriseCode, OnDownloadResultListener listener) {
        // The listener is called once per call. It gets onSuccess with the token, SS000000 for a
        // null result, or SS000001 when UnauthorizedException is caught. The token is also
        // returned, and it is null on failure. The listener must not be null.
        String token = null;
        try {
            token = getToken(context, enterpriseCode);
            // A null token comes from a database error, which is a failure too.
            if (token == null) {
                listener.onFailure("SS000000", "\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
            } else {
                listener.onSuccess(token);
            }
        } catch (UnauthorizedException e) {
            LogUtil.e("ALCT", "getToken failed... UnauthorizedException");
            listener.onFailure("SS000001", "\u8eab\u4efd\u9a8c\u8bc1\u5df2\u8fc7\u671f");
        }
        return token;
    }

    /**
     * 获取token
     *
     * @param context        上下文
     * @param enterpriseCode 查询企业
     */
    public static String getToken(Context context, String enterpriseCode) throws UnauthorizedException {
        LogUtil.i("ALCT", "getToken --- enterpriseCode : " + enterpriseCode);
        String token = null;
        try {
            TokenDBModel tokenDBModel = new TokenDBModelDao(context).queryToken(enterpriseCode);
            // A missing row, or a row without a token, is reported as UnauthorizedException rather
            // than as null.
            if (tokenDBModel == null || tokenDBModel.getToken() == null) {
                LogUtil.e("ALCT", "tokenDBModel is null, enterprise code is " + enterpriseCode);
                throw new UnauthorizedException();
            } else if (isExpired(tokenDBModel)) {
                // A refused refresh throws UnauthorizedException; null comes back only when the old
                // row cannot be deleted.
                token = handleRefresh(context, tokenDBModel);
            } else {
                token = tokenDBModel.getToken();
            }
        } catch (SQLException e) {
            // The SQLException is swallowed here, so the method returns null; the listener
            // overload maps that to SS000000.
            LogUtil.i("ALCT", "query token for enterprise  " + enterpriseCode + " failed, root cause" + e.getMessage());
        }
        return token;
    }

    /**
     * 刷新token，并且更新数据库
     *
     * @param context       上下文
     * @param tokenDBModel  old token Model
     */
    private static String handleRefresh(Context context, TokenDBModel tokenDBModel) throws UnauthorizedException {
        // A refused refresh throws UnauthorizedException from TokenProxy.refreshToken; null is
        // returned only when deleting the old row fails.
        Oauth oauth = TokenProxy.refreshToken(context, tokenDBModel.getToken(), tokenDBModel.getRefreshToken());
        String token = null;
        // A null Oauth, or one that reports an error, leaves the stored row untouched and returns
        // null.
        if (oauth != null && !oauth.hasError()) {
            try {
                // The old row is deleted before the new one is saved. If deleteToken throws,
                // saveToken is never reached and null is returned. saveToken catches its own
                // SQLException, so a failed save still returns the new token.
                new TokenDBModelDao(context).deleteToken(tokenDBModel);
                // The Bearer prefix is added before saving, so the stored row and the returned
                // value carry the same string.
                token = "Bearer " + oauth.getToken();
                saveToken(context, tokenDBModel.getEnterpriseCode(), token, oauth.getExpiryIn(), oauth.getRefreshToken());
            } catch (SQLException e) {
                LogUtil.e("ALCT", "delete token failed, root cause" + e.getMessage());
            }
        }
        return token;
    }
}
