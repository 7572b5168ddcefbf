/*
 * Checks that every fix from the client BDLocationUtil starts becomes its last known location, but
 * is queued for upload only once a running shipment exists. feedFix moves the clock past the
 * interval, feeds one GPS fix and drains the main looper so the listener runs before the test
 * reads the results.
 */
package com.beltara.mdp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.beltara.mdp.util.BDLocationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BDLocationUtilTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Fixes come a collect interval (60 s) apart, as the client asked LocationManager for.
     */
    private void feedFix(double latitude, double longitude) {
        // 61 s is one more than the 60 s interval, so each fix comes after the minimum time the
        // updates were requested with.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Both timestamps come from clocks that have just been advanced, so the fix is dated after
        // the 61 s step.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fixIsCachedOnlyWhileAShipmentRuns() {
        // Fine location is granted before start so that the location request can be made.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BDLocationUtil.getInstance(context).startRequestLocation();
        feedFix(30.5, 114.3);
        // No shipment is running yet, so nothing is pending, though the fix is still the last
        // known location.
        assertEquals(0, MDPLocationCollectionManager.getPendingLocationSize(context));
        assertEquals(30.5, BDLocationUtil.getInstance(context).getLastKnowLocation().getLatitude(), 0);

        MDPLocationCollectionManager.addRunningShipment(context, "E1", "S1", "2024-05-01", 12.0);
        feedFix(30.6, 114.4);
        // With the shipment added, the next fix is queued as one pending row.
        assertEquals(1, MDPLocationCollectionManager.getPendingLocationSize(context));
    }
}
