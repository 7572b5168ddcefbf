// Stands in for the host shell's Application: it keeps the app context and lets the listed
// plug-ins (string-array resource "plugins") set themselves up.
package com.lt.app;

import android.app.Application;
import android.content.Context;

import com.lt.plugin.IPluginApplicationInit;

import java.util.ArrayList;
import java.util.List;

import cn.zhonghuiwuliu.saas.R;

public class App extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /** Calls init of every listed plug-in that implements IPluginApplicationInit, then their onAppInit. */
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        List<IPluginApplicationInit> inits = new ArrayList<>();
        for (String className : getResources().getStringArray(R.array.plugins)) {
            try {
                Class<?> type = Class.forName(className);
                if (IPluginApplicationInit.class.isAssignableFrom(type)) {
                    inits.add((IPluginApplicationInit) type.getDeclaredConstructor().newInstance());
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("plugin " + className, e);
            }
        }
        for (IPluginApplicationInit plugin : inits) {
            plugin.init(this);
        }
        for (IPluginApplicationInit plugin : inits) {
            plugin.onAppInit(this);
        }
    }
}
