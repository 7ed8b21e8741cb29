/*
 * Callback that signals an action has finished, carrying no result data.
 */
package com.oplus.findphone.client.callback;

public interface ActionCallback {

   void onComplete();
}
