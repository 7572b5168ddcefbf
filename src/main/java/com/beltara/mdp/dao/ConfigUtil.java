/*
 * Keeps each setting as a text row of the ConfigDBModel table, fetched through DBHelper's DAO and
 * found by its key column. Setters store numbers as decimal text and readInt parses them back,
 * falling back to the default on a missing or non-numeric value. Database errors are only logged:
 * a read then returns its default and a write is lost. save is synchronized on the class, so two
 * saves of one key cannot both find no row and both create one.
 */
package com.beltara.mdp.dao;

import android.content.Context;

import com.beltara.mdp.entity.ConfigDBModel;
import com.beltara.mdp.util.LogUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.util.List;
import java.util.UUID;

/**
 * The SDK's settings, one ConfigDBModel key/value row each. A setting never stored reads as its
 * default. Intervals are milliseconds, the critical distance metres.
 */
public class ConfigUtil {
    /**
     * initialize(context, appKey) stores the server base URL here; getBaseUrl and getDomain read it.
     */
    private static final String BASE_URL = "BASE_URL";
    private static final String RUN_MODE = "RUN_MODE";
    private static final String AUTHORIZATION = "AUTHORIZATION";
    private static final String DRIVER_CODE = "DRIVER_CODE";
    private static final String DEVICE_TOKEN = "DEVICE_TOKEN";
    private static final String LOCATION_UPLOAD_INTERVAL = "LOCATION_UPLOAD_INTERVAL";
    private static final String LOG_UPLOAD_INTERVAL = "LOG_UPLOAD_INTERVAL";
    private static final String CRITICAL_DISTANCE = "CRITICAL_DISTANCE";
    /**
     * The table holds these key strings, not the constant names; changing a string leaves rows
     * stored under the old one unread.
     */
    private static final String SHORT_INTERVAL = "COLLECT_LOCATION_INTERVAL_SHORT";
    private static final String LONG_INTERVAL = "COLLECT_LOCATION_INTERVAL_LONG";
    private static final String COLLECT_INTERVAL = "CURRENT_COLLECT_LOCATION_INTERVAL";

    public static void setRunMode(Context context, String mode) {
        save(context, RUN_MODE, mode);
    }

    /**
     * "MODE_OTHER" until setRunMode stores a mode.
     */
    public static String getMode(Context context) {
        return read(context, RUN_MODE, "MODE_OTHER");
    }

    /**
     * Stored under BASE_URL, so getBaseUrl and getDomain return whatever is passed here.
     */
    public void saveAppKey(Context context, String appKey) {
        save(context, BASE_URL, appKey);
    }

    public String getBaseUrl(Context context) {
        return read(context, BASE_URL, "");
    }

    /**
     * Same value as getBaseUrl; "" until saveAppKey runs.
     */
    public String getDomain(Context context) {
        return getBaseUrl(context);
    }

    public void saveAuthorization(Context context, String authorization) {
        save(context, AUTHORIZATION, authorization);
    }

    public void saveDriverInfo(Context context, String driverCode) {
        save(context, DRIVER_CODE, driverCode);
    }

    public String getDriverCode(Context context) {
        return read(context, DRIVER_CODE, "");
    }

    /**
     * Made once per installation and kept.
     */
    public synchronized String getDeviceToken(Context context) {
        // A null default tells an unset token apart from a stored one.
        String deviceToken = read(context, DEVICE_TOKEN, null);
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString();
            // If this save fails it is only logged, and the next call makes a different token.
            save(context, DEVICE_TOKEN, deviceToken);
        }
        return deviceToken;
    }

    /**
     * Read back by getLocationUploadInterval, which LocationUploadTimer uses as its period.
     */
    public void setSdkUploadInterval(Context context, int interval) {
        save(context, LOCATION_UPLOAD_INTERVAL, String.valueOf(interval));
    }

    public int getLocationUploadInterval(Context context) {
        // 300000 ms is five minutes.
        return readInt(context, LOCATION_UPLOAD_INTERVAL, 300000);
    }

    public void setLogUploadInterval(Context context, int interval) {
        save(context, LOG_UPLOAD_INTERVAL, String.valueOf(interval));
    }

    public int getLogUploadInterval(Context context) {
        // 3600000 ms is one hour.
        return readInt(context, LOG_UPLOAD_INTERVAL, 3600000);
    }

    public void setShipmentDistanceCritical(Context context, int distance) {
        save(context, CRITICAL_DISTANCE, String.valueOf(distance));
    }

    public int getCriticalDistance(Context context) {
        // 100000 m is 100 km.
        return readInt(context, CRITICAL_DISTANCE, 100000);
    }

    public void setCollectLocationIntervalShort(Context context, int interval) {
        save(context, SHORT_INTERVAL, String.valueOf(interval));
    }

    public void setCollectLocationIntervalLong(Context context, int interval) {
        save(context, LONG_INTERVAL, String.valueOf(interval));
    }

    /**
     * 60000 ms is one minute; the long interval below defaults to five minutes.
     */
    public int getShortInterval(Context context) {
        return readInt(context, SHORT_INTERVAL, 60000);
    }

    public int getLongInterval(Context context) {
        return readInt(context, LONG_INTERVAL, 300000);
    }

    public void setCollectInterval(Context context, int interval) {
        save(context, COLLECT_INTERVAL, String.valueOf(interval));
    }

    /**
     * The interval the location collector runs at; 60000 (the Location table's default) until set.
     */
    public int getCollectInterval(Context context) {
        return readInt(context, COLLECT_INTERVAL, 60000);
    }

    /**
     * Example: stored "120000" gives 120000; stored "abc", or a number beyond int range, logs and
     * gives defaultValue.
     */
    private static int readInt(Context context, String key, int defaultValue) {
        String value = read(context, key, null);
        try {
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            LogUtil.e("ALCT", "ConfigUtil --- " + key + " is not a number: " + value);
            return defaultValue;
        }
    }

    /**
     * SelectArg binds the key as a query parameter instead of writing it into the SQL; with
     * several rows for one key, the first row returned is used.
     */
    private static ConfigDBModel find(Dao<ConfigDBModel, Integer> dao, String key) throws Exception {
        List<ConfigDBModel> rows = dao.queryBuilder().where().eq("key", new SelectArg(key)).query();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * A missing row, a null value and an exception all give defaultValue, so callers cannot tell
     * them apart.
     */
    private static String read(Context context, String key, String defaultValue) {
        try {
            ConfigDBModel row = find(DBHelper.getHelper(context).getConfigDao(), key);
            if (row != null && row.getValue() != null) {
                return row.getValue();
            }
        } catch (Exception e) {
            LogUtil.e("ALCT", "ConfigUtil --- read " + key + " failed: " + e.getMessage());
        }
        return defaultValue;
    }

    private static synchronized void save(Context context, String key, String value) {
        try {
            Dao<ConfigDBModel, Integer> dao = DBHelper.getHelper(context).getConfigDao();
            // Updating the found row in place keeps one row per key; only a missing key gets a new
            // row.
            ConfigDBModel row = find(dao, key);
            if (row == null) {
                dao.create(new ConfigDBModel(key, value));
            } else {
                row.setValue(value);
                dao.update(row);
            }
        } catch (Exception e) {
            LogUtil.e("ALCT", "ConfigUtil --- save " + key + " failed: " + e.getMessage());
        }
    }
}
