/*
 * Checks how the list of running shipments sets the stored collect interval. With the thresholds
 * from setUp, the shortest running shipment picks either the short interval (10000) or the long
 * one (20000). When no shipment is running, the interval stored earlier stays as it is.
 */
package com.beltara.mdp;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.beltara.mdp.dao.ConfigUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RunningShipmentUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ConfigUtil config = new ConfigUtil();

    @Before
    public void setUp() {
        // These three values fix the expected results below: against a critical distance of 3000,
        // a 5.0 shipment yields the long interval and a 2.5 shipment the short one.
        config.setShipmentDistanceCritical(context, 3000);
        config.setCollectLocationIntervalShort(context, 10000);
        config.setCollectLocationIntervalLong(context, 20000);
    }

    @Test
    public void shortestRunningShipmentChoosesTheCollectInterval() {
        MDPLocationCollectionManager.addRunningShipment(context, "E1", "S1", "2024-05-01", 5.0);
        assertEquals(20000, config.getCollectInterval(context));
        MDPLocationCollectionManager.addRunningShipment(context, "E2", "S2", "2024-05-01", 2.5);
        assertEquals(10000, config.getCollectInterval(context));
        // Removing E2 with an empty second argument leaves only the 5.0 shipment, so the long
        // interval returns.
        MDPLocationCollectionManager.removeRunningShipment(context, "E2", "");
        assertEquals(20000, config.getCollectInterval(context));
    }

    @Test
    public void noRunningShipmentLeavesTheIntervalAsStored() {
        // The value is stored directly, so the assertion proves that clearing and removing on an
        // empty list do not overwrite it.
        config.setCollectInterval(context, 45000);
        MDPLocationCollectionManager.deleteAllRunningShipment(context);
        MDPLocationCollectionManager.removeRunningShipment(context, "E1", "");
        assertEquals(45000, config.getCollectInterval(context));
    }
}
