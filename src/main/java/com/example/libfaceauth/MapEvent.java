/*
 * Carries one string map as an EventBus event, holding the given map itself rather than a copy.
 */
package com.example.libfaceauth;

import java.util.Map;

public class MapEvent {
    private final Map<String, String> map;

    public MapEvent(Map<String, String> map) {
        this.map = map;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
