// Stand-in for the Huawei scan kit's camera-view result listener (com.huawei.hms.hmsscankit.OnResultCallback).
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    /** The codes found in one camera frame. */
    void onResult(HmsScan[] result);
}
