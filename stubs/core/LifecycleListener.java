// Stands in for the host shell's activity lifecycle listener, called by PluginContext.
package core;

public interface LifecycleListener {
    void onStart(PluginContext context);

    void onResume(PluginContext context);

    void onPause(PluginContext context);

    void onStop(PluginContext context);

    void onDestroy(PluginContext context);
}
