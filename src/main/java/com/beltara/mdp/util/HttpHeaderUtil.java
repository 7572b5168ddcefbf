package com.beltara.mdp.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Request headers of the MDP server calls.
 */
public class HttpHeaderUtil {
    private HttpHeaderUtil() {
    }

    public static Map<String, String> createDefaultHeaders() {
        // Each call gives a new mutable map, so a caller may add headers without affecting other
        // calls.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");
        headers.put("Accept", "application/json");
        return headers;
    }

    /**
     * The token goes out as stored (TokenUtil keeps it with its "Bearer " prefix).
     */
    public static Map<String, String> createAuthorizedHeaders(String token) {
        Map<String, String> headers = createDefaultHeaders();
        // For a null token, only the default headers go out, with no Authorization header.
        if (token != null) {
            headers.put("Authorization", token);
        }
        return headers;
    }
}
