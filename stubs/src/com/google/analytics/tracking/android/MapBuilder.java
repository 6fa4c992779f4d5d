/*
 * Builds hit maps only through its factory methods; GA v3's MapBuilder also has a public set for
 * further fields, which this stub lacks.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Analytics v3's MapBuilder: builds the hit's parameter map. */
public class MapBuilder {
    private final Map<String, String> map = new HashMap<String, String>();

    private MapBuilder put(String key, Object value) {
        map.put(key, value == null ? null : String.valueOf(value));
        return this;
    }

    public static MapBuilder createAppView() {
        return new MapBuilder().put("&t", "appview");
    }

    public static MapBuilder createTransaction(String id, String affiliation, Double revenue, Double tax,
                                               Double shipping, String currency) {
        return new MapBuilder().put("&t", "transaction").put("&ti", id).put("&ta", affiliation)
                .put("&tr", revenue).put("&tt", tax).put("&ts", shipping).put("&cu", currency);
    }

    public static MapBuilder createItem(String id, String name, String sku, String category, Double price,
                                        Long quantity, String currency) {
        return new MapBuilder().put("&t", "item").put("&ti", id).put("&in", name).put("&ic", sku)
                .put("&iv", category).put("&ip", price).put("&iq", quantity).put("&cu", currency);
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(map);
    }
}
