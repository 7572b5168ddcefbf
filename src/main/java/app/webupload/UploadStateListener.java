/*
 * Listener with boolean state-change hooks for the upload UI, plus two hooks around a request that
 * each receive its JsCallback.
 */
package app.webupload;

import core.JsCallback;

public interface UploadStateListener {
    public void onProgressVisibleChanged(boolean visible);

    public void onLoadingChanged(boolean loading);

    public void onEnabledChanged(boolean enabled);

    public void onSelectedChanged(boolean selected);

    public void onRequestStarted(JsCallback response);

    public void onRequestFinished(JsCallback response);
}
