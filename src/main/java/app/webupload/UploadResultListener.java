/*
 * Single-method callback that hands an UploadResult to its implementer.
 */
package app.webupload;

import g4.UploadResult;

public interface UploadResultListener {
    void onResult(UploadResult result);
}
