// Stand-in for the host shell's HTTP request builder (obfuscated u3.c_2, names as its callers spell
// them): time-out, headers, query parameters, a JSON, text, form or multipart body, upload progress.
package u3;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class c_2 extends d_2 {
    public c_2(String method, String url) {
        super(method, url);
    }

    /** Connect and read time-out in milliseconds. */
    public c_2 ˋ(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /** The object as a JSON body (Gson). */
    public d_2 ˊ(Object value) {
        body = new Gson().toJson(value).getBytes(StandardCharsets.UTF_8);
        bodyType = "application/json; charset=UTF-8";
        return this;
    }

    /** A text body (text/plain unless a Content-Type header is set). */
    public c_2 ʾ(String text) {
        body = text.getBytes(StandardCharsets.UTF_8);
        bodyType = "text/plain; charset=UTF-8";
        return this;
    }

    public c_2 setHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** A query parameter added to the URL. */
    public c_2 י(String name, String value) {
        query.append(query.length() == 0 ? "" : "&").append(encode(name, value));
        return this;
    }

    /** A field of a URL-encoded form body. */
    public c_2 ـ(String name, String value) {
        form.append(form.length() == 0 ? "" : "&").append(encode(name, value));
        return this;
    }

    /** A field of a multipart form body. */
    public c_2 ʿ(String name, String value) {
        parts.add(new Object[]{name, null, value});
        return this;
    }

    /** A file of a multipart form body (application/octet-stream). */
    public c_2 ᐧ(String name, File file) {
        return ˆ(name, null, file);
    }

    /** A file of a multipart form body with its MIME type. */
    public c_2 ˆ(String name, String mimeType, File file) {
        parts.add(new Object[]{name, mimeType, file});
        return this;
    }

    /** Told of the body bytes sent while uploading. */
    public c_2 ʽ(Progress progress) {
        this.progress = progress;
        return this;
    }
}
