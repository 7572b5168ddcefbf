// Stands in for the host shell's plug-in base class.
package core;

public abstract class BasePlugin {
    /** Sends an object to JS as its JSON text, code 0. */
    public void sendResult(Object data, JsCallback callback) {
        PluginUtils.sendResult(0, FileUtils.toJson(data), callback);
    }
}
