// Stand-in for Google Mobile Ads AdRequest: holds the network extras it is given.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Map<String, Bundle> extras;

    protected AdRequest(Map<String, Bundle> extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("request");
        for (Map.Entry<String, Bundle> e : extras.entrySet()) {
            for (String key : e.getValue().keySet()) s.append(' ').append(key).append('=').append(e.getValue().get(key));
        }
        return s.toString();
    }

    public static final class Builder {
        private final Map<String, Bundle> extras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras.put(adapterClass.getName(), networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras);
        }
    }
}
