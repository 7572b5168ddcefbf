/*
 * Checks that a boot-completed broadcast launches PluginContext by default, and that BootReceiver
 * starts nothing once feature_94 in the "host" preferences is false.
 */
package com.lt.plugin.autoboot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootLaunchesTheAppWhenFeature94IsOn() {
        // The broadcast is addressed to the app's own package. Idling the main looper delivers it
        // before the started activity is read.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("core.PluginContext", launch.getComponent().getClassName());
    }

    @Test
    public void bootDoesNothingWhenFeature94IsOff() {
        // The flag is written before onReceive is called directly, so the receiver reads it as
        // false.
        app.getSharedPreferences("host", Context.MODE_PRIVATE).edit().putBoolean("feature_94", false).apply();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
