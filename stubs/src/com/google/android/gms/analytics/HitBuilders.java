package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Analytics' HitBuilders: builds an app-view hit's parameter map. */
public class HitBuilders {
    public static class AppViewBuilder {
        private final Map<String, String> map = new HashMap<String, String>();

        public AppViewBuilder() {
            map.put("&t", "screenview");
        }

        public AppViewBuilder setCustomDimension(int index, String dimension) {
            map.put("&cd" + index, dimension);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(map);
        }
    }
}
