// Stands in for the host shell's busy-indicator popup.
package com.lt.app;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

public final class PopupHelper {
    private PopupHelper() {
    }

    /** Shows an indeterminate progress popup centred over the view; dismiss the returned window. */
    public static PopupWindow show(View parent) {
        PopupWindow window = new PopupWindow(new ProgressBar(parent.getContext()),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.showAtLocation(parent, Gravity.CENTER, 0, 0);
        return window;
    }
}
