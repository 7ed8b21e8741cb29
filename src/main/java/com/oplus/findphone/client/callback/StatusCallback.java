/*
 * Callback interface that receives a text content together with an integer status code.
 */
package com.oplus.findphone.client.callback;

public interface StatusCallback {
    void onStatus(String content, int status);
}
