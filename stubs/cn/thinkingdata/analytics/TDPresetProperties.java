// Stand-in for ThinkingData's preset properties: the device's time-zone offset and ids.
package cn.thinkingdata.analytics;

import android.os.Build;

import org.json.JSONObject;

import java.util.TimeZone;

public class TDPresetProperties {
    public final double zoneOffset;
    private final String deviceId;

    TDPresetProperties(String deviceId) {
        this.deviceId = deviceId;
        zoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
    }

    public JSONObject toEventPresetProperties() {
        JSONObject json = new JSONObject();
        try {
            json.put("#zone_offset", zoneOffset);
            json.put("#device_id", deviceId);
            json.put("#os", "Android");
            json.put("#device_model", Build.MODEL);
        } catch (Exception ignored) {
        }
        return json;
    }
}
