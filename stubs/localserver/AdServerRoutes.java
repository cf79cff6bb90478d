// Stand-in for the in-house ad server (ads, reports) and the UID2 token server: routes on LocalServer.
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

public final class AdServerRoutes {

    /**
     * /ad answers {"code":0,"ads":[...]} with the given ads whose "posid" is the request's, at most
     * "num" of them (all when num is 0); /report takes reports; /v1/token/generate and
     * /v1/token/refresh answer UID2 tokens computed from the request; /track takes VAST tracking
     * hits. "{base}" in the ads stands for the server's own URL.
     */
    public static LocalServer install(LocalServer server, String adsJson) {
        final JSONArray ads;
        try {
            ads = new JSONArray(adsJson.replace("{base}", server.baseUrl()));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        server.route("/ad", request -> {
            String posId = request.param("posid");
            String num = request.param("num");
            int max = num == null || num.isEmpty() ? 0 : Integer.parseInt(num);
            JSONArray matched = new JSONArray();
            for (int i = 0; i < ads.length() && (max <= 0 || matched.length() < max); i++) {
                if (ads.getJSONObject(i).optString("posid").equals(posId)) matched.put(ads.getJSONObject(i));
            }
            return LocalServer.Response.json(new JSONObject().put("code", 0).put("ads", matched).toString());
        });
        server.route("/report", request -> LocalServer.Response.json("{\"code\":0}"));
        server.route("/track", request -> new LocalServer.Response(200, "text/plain", new byte[0]));
        server.route("/v1/token/generate", request -> {
            String key = bearer(request);
            String email = request.param("email");
            String hash = request.param("email_hash");
            if (key.isEmpty()) return error(401, "unauthorized", "no api key");
            if (email == null && hash == null) return error(400, "client_error", "email or email_hash required");
            return token(sha256(email != null ? sha256(email.trim().toLowerCase()) : hash));
        });
        server.route("/v1/token/refresh", request -> {
            String refresh = request.param("refresh_token");
            if (refresh == null || !refresh.startsWith("refresh-")) return error(400, "invalid_token", "unknown refresh token");
            return token(sha256(refresh));
        });
        return server;
    }

    /** Serves a text file (a VAST document) at path, with "{base}" replaced by the server's URL. */
    public static LocalServer serveText(LocalServer server, String path, String contentType, String text) {
        return server.serve(path, contentType, text.replace("{base}", server.baseUrl()).getBytes(StandardCharsets.UTF_8));
    }

    /** The API key of an "Authorization: Bearer <key>" header, or "". */
    private static String bearer(LocalServer.Request request) {
        List<String> values = request.headers.get("Authorization");
        String value = values == null || values.isEmpty() ? "" : values.get(0).trim();
        return value.startsWith("Bearer ") ? value.substring(7).trim() : "";
    }

    private static LocalServer.Response token(String identity) throws Exception {
        long now = System.currentTimeMillis();
        JSONObject body = new JSONObject()
                .put("advertising_token", "token-" + identity.substring(0, 16) + "-" + now)
                .put("refresh_token", "refresh-" + identity.substring(0, 16) + "-" + now)
                .put("identity_expires", now + 3600_000L)
                .put("refresh_expires", now + 30L * 24 * 3600_000L)
                .put("refresh_from", now + 1800_000L);
        return LocalServer.Response.json(new JSONObject().put("status", "success").put("body", body).toString());
    }

    private static LocalServer.Response error(int status, String code, String message) throws Exception {
        byte[] body = new JSONObject().put("status", code).put("message", message).toString()
                .getBytes(StandardCharsets.UTF_8);
        return new LocalServer.Response(status, "application/json", body);
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
