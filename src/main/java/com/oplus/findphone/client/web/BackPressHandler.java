/*
 * Contract for one back-press callback that returns a boolean result.
 */
package com.oplus.findphone.client.web;

public interface BackPressHandler {
    boolean handleBackPressed();
}
