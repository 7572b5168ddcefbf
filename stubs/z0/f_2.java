// Stands in for the host shell's dialog (obfuscated z0.f_2) and its builder z0.f_2.e_2, on
// Android's Dialog: a title, a progress bar, a custom view and a negative button, as the callers
// (the Agreement plug-in and app.webupload.WebUploader) use them.
package z0;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

public class f_2 extends Dialog {
    /** A tap on a dialog button; the dialog closes after it. */
    public interface ButtonCallback {
        void onClick(f_2 dialog, b_2 which);
    }

    private ProgressBar progressBar;
    private TextView progressText;

    private f_2(e_2 b) {
        super(b.context);
        Context context = b.context;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        if (b.title != 0) {
            TextView title = new TextView(context);
            title.setText(b.title);
            layout.addView(title);
        }
        if (b.progress) {
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(b.indeterminate);
            progressBar.setMax(b.max);
            layout.addView(progressBar);
            if (b.showMinMax) {
                progressText = new TextView(context);
                layout.addView(progressText);
                ᵎ(0);
            }
        }
        if (b.customView != null) {
            View view = b.customView;
            if (b.wrapInScrollView) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(view);
                view = scroll;
            }
            layout.addView(view);
        }
        if (b.negativeText != 0) {
            Button negative = new Button(context);
            negative.setText(b.negativeText);
            negative.setOnClickListener(v -> {
                if (b.onNegative != null) {
                    b.onNegative.onClick(this, b_2.NEGATIVE);
                }
                dismiss();
            });
            layout.addView(negative);
        }
        setContentView(layout);
        setCancelable(b.cancelable);
        setCanceledOnTouchOutside(b.canceledOnTouchOutside);
        setOnDismissListener(b.dismissListener);
    }

    /** Sets the progress bar's value (out of the builder's max). */
    public void ᵎ(int progress) {
        progressBar.setProgress(progress);
        if (progressText != null) {
            progressText.setText(progress + "/" + progressBar.getMax());
        }
    }

    /** Builds a dialog; every setter returns the builder. */
    public static class e_2 {
        private final Context context;
        private int title;
        private boolean progress;
        private boolean indeterminate;
        private int max;
        private boolean showMinMax;
        private View customView;
        private boolean wrapInScrollView;
        private int negativeText;
        private ButtonCallback onNegative;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private DialogInterface.OnDismissListener dismissListener;

        public e_2(Context context) {
            this.context = context;
        }

        /** Title text. */
        public e_2 ʿ(int titleRes) {
            title = titleRes;
            return this;
        }

        /** A progress bar: indeterminate or out of max, with "value/max" shown when showMinMax. */
        public e_2 ᴵ(boolean indeterminate, int max, boolean showMinMax) {
            progress = true;
            this.indeterminate = indeterminate;
            this.max = max;
            this.showMinMax = showMinMax;
            return this;
        }

        /** Whether back closes the dialog. */
        public e_2 ʼ(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Whether a touch outside closes the dialog. */
        public e_2 ʽ(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /** The dialog's own content view, optionally in a ScrollView. */
        public e_2 ˉ(View view, boolean wrapInScrollView) {
            customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        /** Negative button text. */
        public e_2 ˎ(int textRes) {
            negativeText = textRes;
            return this;
        }

        /** Called with (dialog, b_2.NEGATIVE) when the negative button is tapped. */
        public e_2 ˑ(ButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public e_2 ˊ(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        /** Builds the dialog without showing it. */
        public f_2 ʻ() {
            return new f_2(this);
        }

        /** Builds and shows the dialog. */
        public f_2 ᵎ() {
            f_2 dialog = ʻ();
            dialog.show();
            return dialog;
        }
    }
}
