/*
 * Tests the Scan plugin's scan call through PluginContext on a fixed screen size. With empty
 * arguments it starts a full-screen ScanActivity for request 801 and answers with that activity's
 * result. With a height it embeds a ScanView strip above or below the WebView, moves the WebView's
 * margin to make room, and answers each code read from frames fed to the strip's RemoteView. frame
 * draws a QR code with ZXing into a white bitmap so decoding can be tested without a camera, and
 * the action argument drives light, pause, resume, status and remove on the embedded view.
 */
package com.lt.plugin.scan;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanActivity;

import core.PluginContext;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.zhonghuiwuliu.saas.R;

/** Screen 640 x 960 px at density 2: a 100 dp strip is 200 - 1 = 199 px. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-xhdpi")
public class ScanTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private ActivityController<PluginContext> controller;
    private PluginContext host;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(PluginContext.class).setup();
        host = controller.get();
    }

    private void call(String args) throws Exception {
        host.call("Scan", "scan", new JSONObject(args), (code, data, keepAlive) -> results.add(data));
    }

    /** A white w x h bitmap with a 150 px QR code of text (none when null) at (20, y). */
    private static Bitmap frame(int w, int h, int y, String text) throws Exception {
        // Row-major ARGB pixels: the pixel at (x, y) sits at index y * w + x.
        int[] px = new int[w * h];
        Arrays.fill(px, Color.WHITE);
        if (text != null) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 150, 150);
            for (int i = 0; i < 150; i++) {
                for (int j = 0; j < 150; j++) {
                    // m.get takes (x, y), so j is the column and i the row, and the code's
                    // top-left lands at (20, y). Callers must keep y + 150 within h and w at least
                    // 170, or the index runs past the array.
                    px[(y + i) * w + 20 + j] = m.get(j, i) ? Color.BLACK : Color.WHITE;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private Bitmap screen(int y, String text) throws Exception {
        DisplayMetrics metrics = host.getResources().getDisplayMetrics();
        return frame(metrics.widthPixels, metrics.heightPixels, y, text);
    }

    private RemoteView camera() {
        // The embedded ScanView is the container's first child, and its RemoteView is the
        // ScanView's first child.
        return (RemoteView) ((ViewGroup) host.getContainer().getChildAt(0)).getChildAt(0);
    }

    private ViewGroup.MarginLayoutParams webMargins() {
        return (ViewGroup.MarginLayoutParams) host.getWebView().getLayoutParams();
    }

    @Test
    public void fullScreenScanAnswersWithTheScanActivitysResult() throws Exception {
        call("{}");
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The full-screen scanner is started for a result with request code 801.
        assertEquals(801, started.requestCode);
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, started.intent).setup().get();
        ((RemoteView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0))
                .onPreviewFrame(frame(200, 200, 20, "full"));
        // A frame that decodes finishes the scanner at once.
        assertTrue(scanner.isFinishing());
        // Passing the scanner's result back answers "full". The next two calls answer "" for a
        // cancelled result and for RESULT_OK with an empty intent.
        shadowOf(host).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        call("{}");
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        call("{}");
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        // the activity-result callback was cleared after the result
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(asList("full", "", ""), results);
    }

    @Test
    public void topStripScansItsAreaAndPausesOneSecondUnder200Ms() throws Exception {
        // Keys are unquoted, a lenient form that org.json's JSONObject accepts.
        call("{height:100,interval:150}");
        assertTrue(host.getContainer().getChildAt(0) instanceof ScanView);
        // For a top strip only the top margin is set; the bottom margin stays 0.
        assertEquals(199, webMargins().topMargin);
        assertEquals(0, webMargins().bottomMargin);
        // A code at y 300 lies below the 199 px strip and is not read.
        camera().onPreviewFrame(screen(300, "top"));
        Bitmap inStrip = screen(20, "top");
        camera().onPreviewFrame(inStrip);
        // The second frame straight after a read falls in the pause. With an interval under 200 ms
        // the pause lasts one second: the frame at 999 ms is still skipped and the one at 1000 ms
        // is read.
        camera().onPreviewFrame(inStrip);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(999));
        camera().onPreviewFrame(inStrip);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        camera().onPreviewFrame(inStrip);
        assertEquals(asList("top", "top"), results);
    }

    @Test
    public void bottomStripKeepsIntervalsFrom200Ms() throws Exception {
        call("{height:100,position:'bottom',interval:500}");
        assertEquals(0, webMargins().topMargin);
        assertEquals(199, webMargins().bottomMargin);
        camera().onPreviewFrame(screen(20, "bottom"));
        // 960 - 175 places the 150 px code inside the bottom 199 px of the screen.
        Bitmap inStrip = screen(960 - 175, "bottom");
        camera().onPreviewFrame(inStrip);
        // An interval of 200 ms or more is used as given, so a second read 500 ms later succeeds.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        camera().onPreviewFrame(inStrip);
        assertEquals(asList("bottom", "bottom"), results);
    }

    @Test
    public void actionsLightPauseResumeStatusRemove() throws Exception {
        call("{height:100}");
        Bitmap inStrip = screen(20, "act");
        call("{action:'light'}");
        call("{action:'pause'}");
        // status answers with the scanning and light flags: light was switched on, and scanning is
        // false while paused, so the frame that follows is not read.
        call("{action:'status'}");
        camera().onPreviewFrame(inStrip);
        call("{action:'resume'}");
        call("{action:'status'}");
        camera().onPreviewFrame(inStrip);
        // remove takes the strip out of the container and resets the WebView's top margin.
        call("{action:'remove'}");
        assertEquals(1, host.getContainer().getChildCount());
        assertEquals(0, webMargins().topMargin);
        assertEquals(asList("{\"scanning\":false,\"light\":true}", "{\"scanning\":true,\"light\":true}", "act"), results);
    }

    @Test
    public void noCameraPermissionOrFeatureOff() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        call("{}");
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        // After a denied camera request, a toast is shown and the call answers an empty string.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.scan_no_camera_permission), ShadowToast.getTextOfLatestToast());
        // With feature_8 set to false in the host preferences, scan only shows a toast and gives
        // no answer, so results still holds just the one empty string.
        app.getSharedPreferences("host", Context.MODE_PRIVATE).edit().putBoolean("feature_8", false).commit();
        call("{}");
        assertEquals("scan: not supported", ShadowToast.getTextOfLatestToast());
        assertEquals(asList(""), results);
    }

    @Test
    public void decodeBitmapGivesTheCodesText() throws Exception {
        assertEquals("bitmap", new Scan().decodeBitmap(host, frame(200, 200, 20, "bitmap")));
        // A frame with no code decodes to an empty string.
        assertEquals("", new Scan().decodeBitmap(host, frame(200, 200, 20, null)));
    }

    @Test
    public void lifecycleReachesTheEmbeddedView() throws Exception {
        call("{height:100}");
        Bitmap inStrip = screen(20, "life");
        // While the activity is paused the embedded view reads nothing; after resume it reads the
        // same frame.
        controller.pause();
        camera().onPreviewFrame(inStrip);
        controller.resume();
        camera().onPreviewFrame(inStrip);
        assertEquals(asList("life"), results);
    }
}
