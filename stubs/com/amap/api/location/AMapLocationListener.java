// Stand-in for the AMap location SDK's listener (com.amap.api.location.AMapLocationListener).
package com.amap.api.location;

public interface AMapLocationListener {
    /** A fix, or an error (getErrorCode() != 0), on the main thread. */
    void onLocationChanged(AMapLocation location);
}
