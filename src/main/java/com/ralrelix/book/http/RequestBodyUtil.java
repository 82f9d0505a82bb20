/*
 * Builds an OkHttp form body from a string map, adding each entry in the map's own iteration
 * order; an empty map gives a body with no fields.
 */
package com.ralrelix.book.http;

import java.util.Map;

import okhttp3.FormBody;

public class RequestBodyUtil {

    /** Builds a UTF-8 form body (application/x-www-form-urlencoded) from the parameters. */
    public static FormBody createRequestFormBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }
}
