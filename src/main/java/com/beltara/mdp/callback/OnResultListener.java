package com.beltara.mdp.callback;

/**
 * Result of an SDK call that hands back no data.
 */
public interface OnResultListener {
    /**
     * Called instead of onFailure; the call gives nothing back.
     */
    void onSuccess();

    void onFailure(String errorCode, String errorMessage);
}
