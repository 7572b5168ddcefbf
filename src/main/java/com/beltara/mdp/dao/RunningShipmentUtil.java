/*
 * Helpers around RunningShipmentDBModelDao that catch and log database errors instead of throwing
 * them. calculateCollectInterval reads the shortest running distance and stores either the short
 * or the long interval from ConfigUtil as the collect interval. The other methods save, count and
 * delete shipment rows, and saveShipments turns server response items into rows.
 */
package com.beltara.mdp.dao;

import android.content.Context;

import com.beltara.mdp.entity.RunningShipmentDBModel;
import com.beltara.mdp.response.RunningShipmentResponse;
import com.beltara.mdp.response.RunningShipmentsResponse;
import com.beltara.mdp.util.LogUtil;

import java.sql.SQLException;

public class RunningShipmentUtil {
    public RunningShipmentUtil() {
    }

    public static void calculateCollectInterval(Context context) {
        LogUtil.i("ALCT", "Begin calculateCollectInterval");

        RunningShipmentUtil instance = new RunningShipmentUtil();
        // A failure inside getShortestDistance also yields 0, so it takes the same early return as
        // an empty table and the stored interval stays as it was.
        double shipmentDistance = instance.getShortestDistance(context);

        if (shipmentDistance == 0) {
            LogUtil.w("ALCT", "calculateCollectInterval, shipmentDistance is 0, not reset");
            return;
        }

        // Get critical distance.
        int interval;
        int critical = new ConfigUtil().getCriticalDistance(context);
        // The distance is multiplied by 1000 before the comparison. For example, with critical
        // 5000, a distance of 2.5 gives 2500 and selects the short interval, while 6.0 gives 6000
        // and selects the long one. A product equal to critical also selects the long interval.
        if (shipmentDistance * 1000 < critical) {
            interval = new ConfigUtil().getShortInterval(context);
            LogUtil.i("ALCT", "short shipment, interval is " + interval);
        } else {
            interval = new ConfigUtil().getLongInterval(context);
            LogUtil.i("ALCT", "long shipment, interval is " + interval);
        }

        // Save interval.
        LogUtil.i("ALCT", "Begin to save CURRENT_COLLECT_LOCATION_INTERVAL, inteval is " + interval + ", critical is " + critical);
        new ConfigUtil().setCollectInterval(context, interval);
    }

    public static boolean hasRunningShipment(Context context) {
        LogUtil.i("ALCT", "getRunningShipment");
        boolean result = false;
        try {
            // A failed count leaves result false, so an error reads as no running shipment.
            long size = new RunningShipmentDBModelDao(context).countShipments();
            if (size > 0) {
                result = true;
            }
        } catch (Exception e) {
            LogUtil.i("ALCT", "getRunningShipment failed, error is " + e.getMessage());
        }
        return result;
    }

    public static void saveRunningShipment(Context context, RunningShipmentDBModel shipment) {
        if (shipment == null) {
            return;
        }

        LogUtil.i("ALCT", "save running shipment: " + shipment);

        // Only SQLException is caught here, while the other helpers catch every Exception.
        try {
            new RunningShipmentDBModelDao(context).saveShipment(shipment);
        } catch (SQLException e) {
            LogUtil.i("ALCT", "save shipment failed, model is " + shipment + ", error message is " + e.getMessage());
        }
    }

    public static void deleteAllShipments(Context context) {
        try {
            new RunningShipmentDBModelDao(context).deleteAllShipments();
        } catch (Exception e) {
            LogUtil.i("ALCT", "delete all shipments failed, error message is " + e.getMessage());
        }
    }

    public double getShortestDistance(Context context) {
        double shortestDistance = 0;
        try {
            // Returns the smallest distance, 0 when there is none, and 0 again on any error.
            shortestDistance = new RunningShipmentDBModelDao(context).queryShortestDistance();
        } catch (Exception e) {
            LogUtil.i("ALCT", "queryShortestDistance failed, error message is " + e.getMessage());
        }
        return shortestDistance;
    }

    public void deleteShipment(Context context, String enterpriseCode, String shipmentCode) {
        LogUtil.i("ALCT", "delete running shipment, enterpriseCode is " + enterpriseCode + ", customerShipmentCode is " + shipmentCode);
        try {
            // The DAO reads the mode from ConfigUtil to decide which column shipmentCode is
            // matched against.
            new RunningShipmentDBModelDao(context).deleteShipment(enterpriseCode, shipmentCode);
        } catch (Exception e) {
            LogUtil.i("ALCT", "delete shipment" + enterpriseCode + "|" + shipmentCode + " failed, error message is " + e.getMessage());
        }
    }

    public void saveShipments(Context context, RunningShipmentsResponse runningShipments) {
        if (runningShipments == null) {
            return;
        }

        // getData() returning null would throw here; only an empty list returns
        // quietly.
        if (runningShipments.getData().size() == 0) {
            return;
        }

        for (RunningShipmentResponse shipment : runningShipments.getData()) {
            // Each response item becomes a new row model. saveShipment then skips items whose key
            // already exists, so a repeated sync adds only new shipments.
            RunningShipmentDBModel shipmentDBModel = new RunningShipmentDBModel(shipment.getShipmentCode(),
                    shipment.getCustomerShipmentCode(), shipment.getPickupDate(), shipment.getEnterpriseCode(), shipment.getDistance());
            // Errors are caught per item, so one failed save does not stop the rest of the list.
            try {
                new RunningShipmentDBModelDao(context).saveShipment(shipmentDBModel);
            } catch (Exception e) {
                LogUtil.i("ALCT", "save shipment failed, model is " + shipmentDBModel + ", error message is " + e.getMessage());
            }
        }
    }
}
