/*
 * Listener for integer progress updates and a result of two strings and a flag.
 */
package com.oplus.findphone.client.web;

public interface WebEventListener {
    void onProgress(int i);

    void onResult(String str, String str2, boolean z);
}
