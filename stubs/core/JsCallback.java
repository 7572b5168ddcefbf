// Stands in for the host shell's JS callback (the program that loads these plug-ins): what is sent
// here is what the page's JavaScript receives.
package core;

/**
 * One JS callback. The host's dispatcher makes one per JS call; a test or the host example can
 * pass a lambda.
 */
public interface JsCallback {
    /**
     * @param code      0 for success, anything else is an error code
     * @param data      the text the JS side gets (JSON, a message, or null)
     * @param keepAlive true when more results will follow on the same callback
     */
    void onResult(int code, String data, boolean keepAlive);
}
