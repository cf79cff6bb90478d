/*
 * Gets and refreshes an advertising identity token over HTTP and keeps the latest one in a shared
 * instance. Both email methods store the listener and key, then run a background request. On a 200
 * response, parseTokenJson builds a UidTokenBean and caches its JSON under UID_KEY; the token
 * fields are then updated and the listener is told on the main thread. Other responses and parse
 * failures reach the listener through notifyFailure. getUid2ADX returns the held token and starts
 * a refresh once it has expired. The listener from the latest email call receives the results of
 * all later requests, refreshes included.
 */
package com.sdk.imp.uid;

import android.net.Uri;
import android.text.TextUtils;

import com.sdk.imp.internal.loader.AdExpireCache;
import com.sdk.utils.HttpClient;
import com.sdk.utils.MainThread;
import com.sdk.utils.ThreadUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.sdk.utils.JsonStrings;

public class UidHelper {
    public static final String UID_KEY = "uid_key";
    private static UidHelper instance;
    /**
     * Key sent with every request; refreshUidToken reuses the one from the latest email call, and
     * it is empty if none was made.
     */
    private String identity = "";
    private String queryParam = "";
    private String email = "";
    /**
     * Returned by getUid2ADX and set by whichever came last: a successful response or
     * setCustomUid.
     */
    private String advertisingToken = "";
    /**
     * Null until the first successful response; supplies the refresh token and expiry time to
     * getUid2ADX.
     */
    private UidTokenBean tokenBean;
    private UIDLoaderListener listener;

    private UidHelper() {

    }

    /** The UID2 server: the system property "sdk.uid2_base_url", else the public service. */
    private static String baseUrl() {
        return System.getProperty("sdk.uid2_base_url", "https://prod.uidapi.com");
    }

    /**
     * Lazily creates the one shared instance. The refresh task reads its key from this instance.
     */
    public static UidHelper getInstance() {
        if (instance == null) {
            synchronized (UidHelper.class) {
                if (instance == null) {
                    instance = new UidHelper();
                }
            }
        }
        return instance;
    }

    /**
     *使用 SHA-256 加密哈希
     */
    public String getSHA256(String value) {
        // Returns the digest as 64 lowercase hex characters, or an empty string if SHA-256 or
        // UTF-8 is unavailable. A null value throws NullPointerException, which is not caught
        // here.
        byte[] digest;
        try {
            MessageDigest digester = MessageDigest.getInstance("SHA-256");
            digester.update(value.getBytes("UTF-8"));
            digest = digester.digest();
            return toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     *返回一个统一的 ID 令牌
     * 如果令牌为空，则返回空字符串
     */
    public String getUid2ADX() {
        // identity_expires is compared with currentTimeMillis, so it is read as epoch
        // milliseconds. The refresh runs asynchronously, so this call still returns the old token.
        // Each call made before a response arrives starts another refresh.
        if (tokenBean != null) {
            //identity_expires 过期
            if (tokenBean == null || (System.currentTimeMillis() >= tokenBean.getIdentity_expires())) {
                refreshUidToken(tokenBean.getRefresh_token());
            }
        }

        return TextUtils.isEmpty(advertisingToken) ? "" : advertisingToken;
    }

    /**
     * email：电子邮件地址，identity：密钥
     */
    public void getUidByEmail(String email, String identity, UIDLoaderListener listener) {
        // These fields are written on the calling thread before the background task is queued.
        this.listener = listener;
        this.identity = identity;
        this.queryParam = "email";
        this.email = email;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The query parameter, its value and the key are this call's, even when another
                // request was made before the task runs.
                String url = baseUrl() + "/v1/token/generate?{queryParameter}={queryParameterValue}"
                        .replace("{queryParameter}", "email")
                        .replace("{queryParameterValue}", Uri.encode(email));
                Map<String, String> requestProperty = new HashMap<>();
                requestProperty.put("Authorization", JsonStrings.start(" Bearer ").append(identity).toString());
                HttpClient.HttpResponse response = HttpClient.request(url, requestProperty);
                // Only exactly 200 counts as success; for any other code, the body is read as an
                // error object.
                if (response.statusCode == 200) {
                    // If a 200 response does not yield a token, parseTokenJson has already
                    // reported the failure, and the token held so far stays.
                    UidTokenBean parsed = parseTokenJson(response.body);
                    if (parsed != null) {
                        tokenBean = parsed;
                        advertisingToken = tokenBean.getAdvertising_token();
                        notifySuccess(tokenBean);
                    }
                } else {
                    // parseError never returns null, so a failure is always reported.
                    UidError error = parseError(response.body);
                    notifyFailure(error);
                }
            }
        });
    }

    /**
     *使用 SHA-256 哈希后的 email 获取令牌
     */
    public void getUidByEmailSHA256(String email, String identity, UIDLoaderListener listener) {
        this.listener = listener;
        this.identity = identity;
        // The value is sent as given and is not hashed here; getSHA256 can produce the hex digest.
        this.queryParam = "email_hash";
        this.email = email;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                String url = baseUrl() + "/v1/token/generate?{queryParameter}={queryParameterValue}"
                        .replace("{queryParameter}", "email_hash")
                        .replace("{queryParameterValue}", Uri.encode(email));
                Map<String, String> requestProperty = new HashMap<>();
                requestProperty.put("Authorization", JsonStrings.start(" Bearer ").append(identity).toString());
                HttpClient.HttpResponse response = HttpClient.request(url, requestProperty);
                if (response.statusCode == 200) {
                    UidTokenBean parsed = parseTokenJson(response.body);
                    if (parsed != null) {
                        tokenBean = parsed;
                        advertisingToken = tokenBean.getAdvertising_token();
                        notifySuccess(tokenBean);
                    }
                } else {
                    notifyFailure(parseError(response.body));
                }
            }
        });
    }

    /**
     *使用刷新令牌重新获取令牌
     */
    public void refreshUidToken(String refreshToken) {
        // An empty refresh token fails right away on the calling thread, not through notifyFailure
        // on the main thread.
        if (TextUtils.isEmpty(refreshToken)) {
            if (listener != null) {
                listener.onFailed(new UidError(UidError.Failed, "Please call getUidByEmail() or getUidByEmailSHA256() firse!"));
            }
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                String url = baseUrl() + "/v1/token/refresh?refresh_token={queryParameterValue}"
                        .replace("{queryParameterValue}", Uri.encode(refreshToken));
                Map<String, String> requestProperty = new HashMap<String, String>();
                requestProperty.put("Authorization", JsonStrings.start(" Bearer ").append(identity).toString());
                HttpClient.HttpResponse response = HttpClient.request(url, requestProperty);
                if (response.statusCode == 200) {
                    UidTokenBean parsed = parseTokenJson(response.body);
                    if (parsed != null) {
                        tokenBean = parsed;
                        advertisingToken = tokenBean.getAdvertising_token();
                        notifySuccess(tokenBean);
                    }
                } else {
                    // Refresh failures report the client's error message rather than parsing the
                    // response body.
                    notifyFailure(new UidError(UidError.Failed, response.errorMessage));
                }
            }
        });
    }

    /**
     * 设置自定义 UID
     */
    public void setCustomUid(String uid) {
        // A null or empty uid is ignored, and the next successful token response overwrites this
        // value.
        if (!TextUtils.isEmpty(uid)) {
            advertisingToken = uid;
        }
    }

    /**
     *进行 json 解析 返回 TokenBean 对象
     */
    private UidTokenBean parseTokenJson(String json) {
        // Every failure path here notifies the listener.
        if (TextUtils.isEmpty(json)) {
            notifyFailure(new UidError(UidError.JSON_ERROR, "json string is empty"));
            return null;
        }
        String message = "";
        try {
            JSONObject jObject = new JSONObject(json);
            String status = jObject.optString("status");
            // Any status other than "success" becomes the UidError, carrying the server's status
            // and message.
            if (status.equals("success")) {
                JSONObject jsonObject = jObject.optJSONObject("body");
                if (jsonObject != null) {
                    String advertising_token = jsonObject.optString("advertising_token");
                    String refresh_token = jsonObject.optString("refresh_token");
                    // optLong returns 0 when a key is missing, so an absent identity_expires makes
                    // getUid2ADX treat the token as expired at once.
                    long identity_expires = jsonObject.optLong("identity_expires");
                    long refresh_expires = jsonObject.optLong("refresh_expires");
                    long refresh_from = jsonObject.optLong("refresh_from");
                    UidTokenBean tokenBean = new UidTokenBean(advertising_token, refresh_token, identity_expires, refresh_expires, refresh_from);
                    // The token is cached here, before the caller installs it in the instance
                    // fields.
                    AdExpireCache.put(UID_KEY, tokenBean.toJsonString());
                    return tokenBean;
                }
                notifyFailure(new UidError(UidError.JSON_ERROR, "body is empty"));
            } else {
                message = jObject.optString("message");
                notifyFailure(new UidError(status, message));
            }
        } catch (JSONException e) {
            notifyFailure(new UidError(UidError.JSON_ERROR, e.getMessage()));
        }
        return null;
    }

    /**
     *json error 解析
     */
    private UidError parseError(String response) {
        // A non-JSON body gives Failed with an empty message; missing fields give empty strings,
        // because optString defaults to "".
        if (TextUtils.isEmpty(response)) {
            return new UidError(UidError.JSON_ERROR, "json string is empty");
        } else {
            try {
                JSONObject jObject = new JSONObject(response);
                String msg = jObject.optString("message");
                String status = jObject.optString("status");
                return new UidError(status, msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new UidError(UidError.Failed, "");
    }


    /**
     * The listener is read when the main-thread task runs, so a listener set in the meantime
     * receives the result.
     */
    private void notifySuccess(UidTokenBean tokenBean) {
        MainThread.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(tokenBean);
                }
            }
        });
    }

    private void notifyFailure(UidError error) {
        MainThread.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed(error);
                }
            }
        });
    }

    private String toHex(byte[] byteArray) {
        StringBuffer hex = new StringBuffer();

        //每个字节转为两位16进制字符
        for (int i = 0; i < byteArray.length; i++) {
            // Masking with 0xff maps a signed byte to 0..255: byte -1 becomes "ff", and byte 10
            // becomes "a", which is padded to "0a".
            String hexString = Integer.toHexString(byteArray[i] & 0xff);
            if (hexString.length() == 1) {
                hex.append("0");
            }
            hex.append(hexString);
        }
        return hex.toString();
    }
}
