package com.heytap.webview.extension.activity;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a style name to the fragment class that shows pages of that style.
 */
public final class StyleRegister {
    private static final Map<String, Class<? extends Fragment>> FRAGMENTS = new HashMap<>();

    private StyleRegister() {
    }

    public static synchronized void registerFragment(String name, Class<? extends Fragment> fragment) {
        FRAGMENTS.put(name, fragment);
    }

    public static synchronized Class<? extends Fragment> getFragment(String name) {
        return FRAGMENTS.get(name);
    }
}
