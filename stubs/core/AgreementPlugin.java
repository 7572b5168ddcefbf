// Stands in for the host shell's privacy-agreement plug-in interface.
package core;

import android.content.Context;

public interface AgreementPlugin {
    /** Shows the agreement; the callback gets whether the user agreed. */
    void showAgreement(Context context, ResultCallback<Boolean> callback);

    /** Called by the host whenever the agreement state is set (PluginUtils.setAgreed). */
    void finishPendingAgreement(boolean isAgreed);
}
