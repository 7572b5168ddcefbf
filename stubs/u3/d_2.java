// Stand-in for the host shell's HTTP request (obfuscated u3.d_2, names as its callers spell them):
// what a request sends, and ٴ() / ˑ() that send it with HttpURLConnection on a worker thread
// and give the response body as text (UTF-8) or as a stream (read in full) through a g3.f_2.
package u3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import g3.f_2;

/**
 * Bodies: multipart form (fields and files) when any part was added, else a URL-encoded form when
 * any form field was, else the JSON or text body. GET and HEAD send no body. A status of 400 or
 * more fails the request with "HTTP code message".
 */
public class d_2 {
    /** Upload progress: body bytes sent and the body's length, called on the worker thread. */
    public interface Progress {
        void onProgress(long uploaded, long total);
    }

    final String method;
    final String url;
    int timeout = 30000;
    final Map<String, String> headers = new LinkedHashMap<>();
    final StringBuilder query = new StringBuilder();
    final StringBuilder form = new StringBuilder();
    /** {name, value} fields and {name, mime type, File} files of a multipart body */
    final List<Object[]> parts = new ArrayList<>();
    byte[] body;
    String bodyType;
    Progress progress;
    private volatile HttpURLConnection connection;

    d_2(String method, String url) {
        this.method = method;
        this.url = url;
    }

    /** Sends the request; the body comes as text. */
    public f_2<String> ٴ() {
        return new f_2<>(() -> new String(send(), StandardCharsets.UTF_8), this::disconnect);
    }

    /** Sends the request; the body comes as a stream. */
    public f_2<InputStream> ˑ() {
        return new f_2<>(() -> new ByteArrayInputStream(send()), this::disconnect);
    }

    static String encode(String name, String value) {
        try {
            return URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void disconnect() {
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    private byte[] send() throws IOException {
        String target = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection c = connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            c.setRequestMethod(method);
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                c.setRequestProperty(h.getKey(), h.getValue());
            }
            List<Object> pieces = new ArrayList<>(); // byte[] and File
            String type = pieces(pieces);
            if (!pieces.isEmpty() && !"GET".equals(method) && !"HEAD".equals(method)) {
                if (type.startsWith("multipart") || c.getRequestProperty("Content-Type") == null) {
                    c.setRequestProperty("Content-Type", type);
                }
                long total = 0;
                for (Object p : pieces) {
                    total += p instanceof File ? ((File) p).length() : ((byte[]) p).length;
                }
                c.setDoOutput(true);
                c.setFixedLengthStreamingMode(total);
                write(c.getOutputStream(), pieces, total);
            }
            int status = c.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " " + c.getResponseMessage());
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            c.disconnect();
        }
    }

    /** Fills the body's pieces and gives its content type. */
    private String pieces(List<Object> pieces) {
        if (!parts.isEmpty()) {
            String boundary = UUID.randomUUID().toString();
            for (Object[] p : parts) {
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
                if (p[2] instanceof File) {
                    head += "; filename=\"" + ((File) p[2]).getName() + "\"\r\nContent-Type: "
                            + (p[1] == null ? "application/octet-stream" : p[1]);
                    pieces.add((head + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    pieces.add(p[2]);
                    pieces.add("\r\n".getBytes(StandardCharsets.UTF_8));
                } else {
                    pieces.add((head + "\r\n\r\n" + p[2] + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
            }
            pieces.add(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            return "multipart/form-data; boundary=" + boundary;
        }
        if (form.length() > 0) {
            pieces.add(form.toString().getBytes(StandardCharsets.UTF_8));
            return "application/x-www-form-urlencoded";
        }
        if (body != null) {
            pieces.add(body);
        }
        return bodyType;
    }

    private void write(OutputStream out, List<Object> pieces, long total) throws IOException {
        long sent = 0;
        byte[] buf = new byte[64 * 1024];
        try (OutputStream o = out) {
            for (Object p : pieces) {
                InputStream in = p instanceof File ? new FileInputStream((File) p) : new ByteArrayInputStream((byte[]) p);
                try (InputStream i = in) {
                    for (int n; (n = i.read(buf)) > 0; ) {
                        o.write(buf, 0, n);
                        sent += n;
                        if (progress != null) {
                            progress.onProgress(sent, total);
                        }
                    }
                }
            }
        }
    }
}
