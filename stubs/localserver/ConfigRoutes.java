// Stand-in for the config and tag server (meta-data url_ad and url_tag): routes on the local server.
package localserver;

import org.json.JSONObject;

/**
 * POST /config answers the config it was given, once the request carries the device facts (400 otherwise);
 * POST /tag answers {"data": tags} for a request that names its ThinkingData distinct id (400 otherwise).
 */
public final class ConfigRoutes {
    public static final String CONFIG = "/config";
    public static final String TAG = "/tag";

    private ConfigRoutes() {
    }

    public static LocalServer install(LocalServer server, String config, JSONObject tags) {
        server.route(CONFIG, request -> {
            JSONObject body = new JSONObject(request.body);
            if (!body.has("os") || !body.has("sdk_ver")) return bad("device facts missing");
            return LocalServer.Response.json(config);
        });
        server.route(TAG, request -> {
            JSONObject body = new JSONObject(request.body);
            if (body.optString("taDistinctId").isEmpty()) return bad("taDistinctId missing");
            return LocalServer.Response.json(new JSONObject().put("data", tags).toString());
        });
        return server;
    }

    private static LocalServer.Response bad(String why) {
        return new LocalServer.Response(400, "text/plain", why.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
