// Stands in for the host shell's intent helper.
package core;

import android.content.Intent;
import android.text.TextUtils;

public final class IntentUtils {
    private IntentUtils() {
    }

    /** An intent that lets the user pick openable content of the given MIME type (any when empty). */
    public static Intent createIntent(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
        return intent;
    }
}
