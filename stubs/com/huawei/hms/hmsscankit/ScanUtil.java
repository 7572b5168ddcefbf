// Stand-in for the Huawei scan kit's entry points (com.huawei.hms.hmsscankit.ScanUtil): the
// full-screen scan (ScanActivity, result in the extra RESULT) and decoding a bitmap, both with
// ZXing reading the bitmap's pixels.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.util.Collections;
import java.util.Map;

public class ScanUtil {
    /** The result Intent's extra holding the HmsScan of a full-screen scan. */
    public static final String RESULT = "SCAN_RESULT";

    private static final Map<DecodeHintType, Object> HINTS =
            Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);

    /** Starts the full-screen scan; the activity gets its result under requestCode. ZXing tries all its formats. */
    public static void startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        activity.startActivityForResult(new Intent(activity, ScanActivity.class), requestCode);
    }

    /** The codes found in the bitmap (none: an empty array). */
    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        return decode(bitmap, null);
    }

    /** Decodes the part of the bitmap inside area (the whole bitmap when area is null). */
    static HmsScan[] decode(Bitmap bitmap, Rect area) {
        Rect r = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (area != null && !r.intersect(area)) {
            return new HmsScan[0];
        }
        int w = r.width();
        int h = r.height();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, r.left, r.top, w, h);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        try {
            return new HmsScan[]{new HmsScan(new MultiFormatReader().decode(image, HINTS).getText())};
        } catch (NotFoundException e) {
            return new HmsScan[0];
        }
    }
}
