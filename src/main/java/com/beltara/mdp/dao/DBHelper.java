/*
 * Opens the mdp_sdk.db SQLite file through ORMLite and hands out DAOs for its four entity tables.
 * getHelper caches one helper for the current application context, and callers such as ConfigUtil
 * fetch it on each access. onCreate makes any missing tables; onUpgrade drops all four and makes
 * them again, so a version change discards every stored row.
 */
package com.beltara.mdp.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.beltara.mdp.entity.ConfigDBModel;
import com.beltara.mdp.entity.LocationDBModel;
import com.beltara.mdp.entity.RunningShipmentDBModel;
import com.beltara.mdp.entity.TokenDBModel;
import com.beltara.mdp.util.LogUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The SDK's SQLite database (ORMLite): one helper per application context.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "mdp_sdk.db";
    /**
     * Raising this makes the next open run onUpgrade, which drops every table in TABLES with its
     * data.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * onCreate and onUpgrade both walk this array; an entity left out of it gets no table.
     */
    private static final Class<?>[] TABLES = {LocationDBModel.class, TokenDBModel.class,
            RunningShipmentDBModel.class, ConfigDBModel.class};

    private static DBHelper instance;

    private final Context context;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * A new helper is made when the application context changes (a new process or test run).
     */
    public static synchronized DBHelper getHelper(Context context) {
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // Contexts are compared by identity, so calls with the same application context reuse one
        // helper.
        if (instance == null || instance.context != appContext) {
            instance = new DBHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                // An exception ends the loop, so tables after the failing one are not created; the
                // error is only logged.
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            LogUtil.e("ALCT", "DBHelper --- create tables failed: " + e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // With true, errors are ignored, so a table that does not exist does not stop the
                // others from being dropped.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            LogUtil.e("ALCT", "DBHelper --- drop tables failed: " + e.getMessage());
        }
        // Runs even when a drop failed; createTableIfNotExists then skips any table still present.
        onCreate(database, connectionSource);
    }

    public Dao<LocationDBModel, Integer> getLocationDao() throws SQLException {
        return getDao(LocationDBModel.class);
    }

    public Dao<TokenDBModel, Integer> getTokenDao() throws SQLException {
        return getDao(TokenDBModel.class);
    }

    public Dao<RunningShipmentDBModel, Integer> getRunningShipmentDao() throws SQLException {
        return getDao(RunningShipmentDBModel.class);
    }

    public Dao<ConfigDBModel, Integer> getConfigDao() throws SQLException {
        return getDao(ConfigDBModel.class);
    }
}
