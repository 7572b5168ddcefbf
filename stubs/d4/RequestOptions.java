// Stands in for the host shell's JS request options (obfuscated d4.RequestOptions): what the page
// asks app.webupload.WebUploader to send, filled from the JS arguments (Gson).
package d4;

import java.util.Map;

public class RequestOptions {
    public String url;
    /** GET, POST, PUT, DELETE or HEAD; null is GET */
    public String method;
    /** query parameters, or the form body of a POST or PUT */
    public Map<String, Object> params;
    /** a text body of a POST or PUT without params */
    public String body;
    public Map<String, Object> headers;
    /** the multipart field name of an uploaded file */
    public String name;
    /** "stream" for a Base64 result, else text */
    public String dataType;
    /** the MIME type of the files offered for upload */
    public String chooseMime;
    /** the file chooser's menu entries */
    public String[] menuItems;
    /** whether a busy indicator shows while the request runs; null is true */
    public Boolean indicator;
}
