/*
 * Runs a blocking GET on the calling thread, with 15-second connect and read timeouts and optional
 * headers. It reads the whole body into bytes and a UTF-8 string. Statuses below 400 read the
 * input stream and the rest the error stream. Any status other than 200 sets errorMessage. The
 * connection is disconnected in every case.
 */
package com.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Plain GET over HttpURLConnection. Never throws: a failure gives status -1 and errorMessage. */
public final class HttpClient {
    public static class HttpResponse {
        /**
         * These defaults are what a request returns when it fails before any response: -1 and
         * empty body and bytes, never null. errorMessage stays null only on a 200.
         */
        public int statusCode = -1;
        public String body = "";
        public byte[] bytes = new byte[0];
        public String errorMessage;
    }

    public static HttpResponse request(String url, Map<String, String> headers) {
        HttpResponse response = new HttpResponse();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            response.statusCode = connection.getResponseCode();
            // getErrorStream can be null when the server sent no body, hence the null check.
            InputStream in = response.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read blocks until it has at least one byte or reaches end of stream (-1), so the
                // loop runs to the end of the body.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                response.bytes = out.toByteArray();
                response.body = new String(response.bytes, StandardCharsets.UTF_8);
            }
            // A 2xx other than 200, such as 204, still gets "http 204". ImageLoader treats only
            // 200 as success.
            if (response.statusCode != 200) {
                response.errorMessage = "http " + response.statusCode;
            }
        } catch (Exception e) {
            // statusCode is not reset here, so a failure after getResponseCode keeps the real
            // status alongside the exception text.
            response.errorMessage = String.valueOf(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }
}
