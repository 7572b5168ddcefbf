// Stands in for the host shell's hook by which com.lt.app.App lets a plug-in set itself up.
package com.lt.plugin;

import android.app.Application;

public interface IPluginApplicationInit {
    /** Called first, for every listed plug-in, when the application is created. */
    default void init(Application application) {
    }

    /** Called after every listed plug-in's init. */
    default void onAppInit(Application application) {
    }
}
