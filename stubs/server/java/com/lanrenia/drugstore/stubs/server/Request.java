package com.lanrenia.drugstore.stubs.server;

import java.util.HashMap;
import java.util.Map;

/**
 * One request to the stand-in shop server: query string and form fields merged into params,
 * the Token header, and the uploaded "file" part of a multipart request.
 */
public class Request {

    final String method;
    final String path;
    final Map<String, String> params = new HashMap<>();
    final String token;
    String fileName;
    byte[] fileBytes;

    Request(String method, String path, String token) {
        this.method = method;
        this.path = path;
        this.token = token == null ? "" : token;
    }

    /** The parameter as sent, "" when absent. */
    String str(String key) {
        String value = params.get(key);
        return value == null ? "" : value.trim();
    }

    /** The parameter as an int; Kotlin floats such as "4.0" are cut to their whole part. */
    int integer(String key, int fallback) {
        String value = str(key);
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    int page() {
        return integer("page", 1);
    }
}
