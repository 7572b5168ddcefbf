/*
 * Launches the app through FileUtils.launchApp when the receiver fires, but does nothing unless
 * PluginUtils.hasFeature(94) is true.
 */
package com.lt.plugin.autoboot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import core.FileUtils;
import core.PluginUtils;

/**
 * 监听系统开机完成事件
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PluginUtils.hasFeature(94))
            return;
        FileUtils.launchApp(context, null);
    }
}
