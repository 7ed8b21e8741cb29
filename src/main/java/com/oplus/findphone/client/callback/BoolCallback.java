/*
 * Callback interface that delivers a single boolean outcome to its implementer.
 */
package com.oplus.findphone.client.callback;

public interface BoolCallback {
    void onResult(boolean result);
}
