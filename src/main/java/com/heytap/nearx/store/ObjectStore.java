/*
 * Holds arbitrary objects by string key in an unsynchronized HashMap; entries can be added or
 * cleared.
 */
package com.heytap.nearx.store;

import java.util.HashMap;

public class ObjectStore {
    private HashMap<String, Object> map;

    public ObjectStore() {
        map = new HashMap<>();
    }

    public void put(String key, Object value) {
        map.put(key, value);
    }

    public void clear() {
        map.clear();
    }

}
