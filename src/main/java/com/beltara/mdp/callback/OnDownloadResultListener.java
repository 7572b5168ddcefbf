package com.beltara.mdp.callback;

/**
 * Result of an SDK call that hands back data (a path, a name list, a response or a status).
 */
public interface OnDownloadResultListener {
    /**
     * What data holds depends on the call; the receiver casts it.
     */
    void onSuccess(Object data);

    void onFailure(String errorCode, String errorMessage);
}
