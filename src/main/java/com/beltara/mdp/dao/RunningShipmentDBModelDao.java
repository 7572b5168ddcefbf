/*
 * Stores running shipments through an ORMLite DAO. The key of a shipment depends on the configured
 * mode: in MODE_HUOYUNTONG it is enterpriseCode plus shipmentCode, otherwise enterpriseCode plus
 * customerShipmentCode. findShipment, saveShipment and deleteShipment all follow that same choice.
 * Methods pass SQLException on to the caller, and queryShortestDistance returns the smallest
 * stored distance, or 0.0 for an empty table.
 */
package com.beltara.mdp.dao;

import android.content.Context;

import com.beltara.mdp.entity.RunningShipmentDBModel;
import com.beltara.mdp.util.LogUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class RunningShipmentDBModelDao {
    private Dao<RunningShipmentDBModel, Integer> dao;

    /**
     * Kept so the mode can be read again on each keyed query, so a mode change applies from the
     * next call.
     */
    private Context context;

    public RunningShipmentDBModelDao(Context context) {
        this.context = context;
        try {
            dao = DBHelper.getHelper(context).getRunningShipmentDao();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    private void logAllShipments() throws SQLException {
        // Reads every row only to write debug log lines, so each save also reads the whole table.
        List<RunningShipmentDBModel> runningShipments = dao.queryForAll();
        if (runningShipments != null) {
            for (RunningShipmentDBModel runningShipment : runningShipments) {
                LogUtil.d("ALCT", "queryAll... runningShipment: " + runningShipment);
            }
        } else {
            LogUtil.d("ALCT", "no runningShipment in local db.");
        }
    }

    public void deleteAllShipments() throws SQLException {
        LogUtil.i("ALCT", "Delete all shipments");
        ConnectionSource connectionSource = dao.getConnectionSource();
        // Deletes every row while the table itself stays.
        TableUtils.clearTable(connectionSource, RunningShipmentDBModel.class);
    }

    public void saveShipment(RunningShipmentDBModel shipment) throws SQLException {
        // The insert is skipped when a row with the same key already exists; the stored row is not
        // updated with the new values.
        RunningShipmentDBModel existed = findShipment(shipment);
        if (existed == null) {
            dao.create(shipment);
        } else {
            LogUtil.i("ALCT", "shipment exists in local db: " + existed);
        }
        // Runs after both branches, so the whole table is logged even when the insert is skipped.
        logAllShipments();
    }

    public long countShipments() throws SQLException {
        long count = dao.countOf();
        LogUtil.i("ALCT", "Count runningShipment table, size is " + count);
        return count;
    }

    public void deleteShipment(String enterpriseCode, String shipmentCode) throws SQLException {
        DeleteBuilder<RunningShipmentDBModel, Integer> runningShipmentDBModelIntegerDeleteBuilder = dao.deleteBuilder();
        // Unless the mode is MODE_HUOYUNTONG, the shipmentCode argument is matched against
        // customerShipmentCode. For example, in another mode deleteShipment("E1", "C9") removes
        // rows with enterpriseCode E1 and customerShipmentCode C9. Every matching row is removed,
        // not only the first.
        if("MODE_HUOYUNTONG".equals(ConfigUtil.getMode(context))){
            runningShipmentDBModelIntegerDeleteBuilder.where().eq("enterpriseCode", enterpriseCode).and().eq("shipmentCode", shipmentCode);
        } else {
            runningShipmentDBModelIntegerDeleteBuilder.where().eq("enterpriseCode", enterpriseCode).and().eq("customerShipmentCode", shipmentCode);
        }
        int n = dao.delete(runningShipmentDBModelIntegerDeleteBuilder.prepare());
        LogUtil.i("ALCT", "Affected row numbers: " + n);
    }

    public RunningShipmentDBModel findShipment(RunningShipmentDBModel shipment) throws SQLException {
        QueryBuilder<RunningShipmentDBModel, Integer> builder = dao.queryBuilder();
        if ("MODE_HUOYUNTONG".equals(ConfigUtil.getMode(context))) {
            // The limit of 1 returns at most one row, even if several rows share the key.
            builder.limit(1L).where()
                    .eq("enterpriseCode", shipment.getEnterpriseCode()).and()
                    .eq("shipmentCode", shipment.getShipmentCode());
        } else {
            builder.limit(1L).where()
                    .eq("enterpriseCode", shipment.getEnterpriseCode()).and()
                    .eq("customerShipmentCode", shipment.getCustomerShipmentCode());
        }

        List<RunningShipmentDBModel> runningShipments = dao.query(builder.prepare());

        if (runningShipments != null && runningShipments.size() > 0) {
            return runningShipments.get(0);
        } else {
            return null;
        }
    }

    public double queryShortestDistance() throws SQLException {
        QueryBuilder<RunningShipmentDBModel, Integer> builder = dao.queryBuilder();
        // Ascending distance with a limit of 1 picks the smallest value. For example, stored
        // distances 12.0 and 3.5 give 3.5.
        builder.limit(1L).orderBy("distance", true);
        List<RunningShipmentDBModel> runningShipments = dao.query(builder.prepare());

        if (runningShipments != null && runningShipments.size() > 0) {
            RunningShipmentDBModel runningShipment = runningShipments.get(0);
            return runningShipment.getDistance();
        } else {
            // 0.0 stands for an empty table, and callers cannot tell it apart from a stored
            // distance of 0.
            return 0.0;
        }

    }

}
