package com.beltara.mdp.d;

import android.content.Context;

import com.beltara.mdp.util.BDLocationUtil;

/**
 * Keeps the Baidu location collection running: once a minute it starts the client again if it has
 * stopped, or restarts it at a changed collect interval.
 */
public class BaiduLocationProcessGuard extends PeriodicRunner {
    private static final BaiduLocationProcessGuard instance = new BaiduLocationProcessGuard();

    public static BaiduLocationProcessGuard getInstance() {
        return instance;
    }

    @Override
    long period(Context context) {
        // 60000 ms = 1 minute. A run costs little, because startRequestLocation returns at once
        // while the client runs at the stored interval.
        return 60000;
    }

    @Override
    void run(Context context) {
        BDLocationUtil.getInstance(context).startRequestLocation();
    }
}
