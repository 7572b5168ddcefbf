// Stands in for the host shell's upload result (obfuscated g4.UploadResult), which
// app.webupload.UploadResultListener receives; no member of it is called.
package g4;

public class UploadResult {
}
