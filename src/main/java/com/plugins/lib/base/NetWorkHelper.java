package com.plugins.lib.base;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class NetWorkHelper {
    private static final String TAG = "NetWorkHelper";

    private NetWorkHelper() {
    }

    /** The code's own strings pass through here; they are shipped plain, so it returns its argument. */
    public static String log1(String s) {
        return s;
    }

    /**
     * POSTs the JSON body on the thread pool. A 2xx answer goes to onRequestSuccess with the body,
     * anything else to onRequestFailed with the HTTP code (-1 when no answer came). The config request
     * passes true and the tag request false; both are posted the same way.
     */
    public static void makeHttpPostRequest(String url, boolean isConfig, JSONObject body, NetWorkListener listener) {
        ThreadPool.addTask(() -> {
            int code = -1;
            String result;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(String.valueOf(body).getBytes(StandardCharsets.UTF_8));
                }
                code = conn.getResponseCode();
                InputStream in = code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    try (InputStream is = in) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = is.read(buf)) > 0; ) bytes.write(buf, 0, n);
                    }
                }
                result = bytes.toString("UTF-8");
                conn.disconnect();
            } catch (Exception e) {
                Log.w(TAG, "POST " + url + " failed: " + e);
                result = String.valueOf(e.getMessage());
            }
            if (code >= 200 && code < 300) {
                listener.onRequestSuccess(result);
            } else {
                listener.onRequestFailed(code, result);
            }
        });
    }
}
