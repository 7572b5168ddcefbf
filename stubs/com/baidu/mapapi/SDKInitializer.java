// Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer): keeps the
// application context and the chosen coordinate type.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context applicationContext;
    private static CoordType coordType;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
