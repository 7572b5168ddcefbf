// Stand-in for the host shell's HTTP request entry point (obfuscated r3.l_2, names as its callers
// spell them): ᐧ(context) gives the entry point, ˉ(method, url) starts a request (u3.c_2).
package r3;

import android.content.Context;

import u3.c_2;

public class l_2 {
    private l_2() {
    }

    public static l_2 ᐧ(Context context) {
        return new l_2();
    }

    /** A request with the HTTP method (GET, POST, PUT, DELETE, HEAD, ...) to an absolute http(s) URL. */
    public c_2 ˉ(String method, String url) {
        return new c_2(method, url);
    }
}
