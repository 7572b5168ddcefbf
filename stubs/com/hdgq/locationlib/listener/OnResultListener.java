// Stand-in for the freight-platform location SDK's result listener
// (com.hdgq.locationlib.listener.OnResultListener).
package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

public interface OnResultListener {
    /** The call's shipping notes, each with the interval before its next send. */
    void onSuccess(List<ShippingNoteInfo> info);

    void onFailure(String errorCode, String errorMsg);
}
