// Stands in for the push SDK's collection consent switch (cn.jiguang.api.utils.JCollectionAuth):
// keeps the user's consent in the push stand-in's state; JPushInterface.init registers only with it.
package cn.jiguang.api.utils;

import android.content.Context;

public final class JCollectionAuth {
    private JCollectionAuth() {
    }

    /** Stores whether the user allows the push service to run (SharedPreferences "jpush", key "auth"). */
    public static void setAuth(Context context, boolean auth) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putBoolean("auth", auth).apply();
    }
}
