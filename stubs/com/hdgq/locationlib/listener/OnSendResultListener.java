// Stand-in for the freight-platform location SDK's send listener
// (com.hdgq.locationlib.listener.OnSendResultListener).
package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

public interface OnSendResultListener {
    /** The sent notes, each with the interval before its next send. */
    void onSuccess(List<ShippingNoteInfo> info);

    /** A failed send also hands back the notes it was given. */
    void onFailure(String errorCode, String errorMsg, List<ShippingNoteInfo> info);
}
