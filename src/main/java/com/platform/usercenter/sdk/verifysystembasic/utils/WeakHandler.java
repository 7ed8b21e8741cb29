/*
 * Wraps a main-looper Handler that passes each message to a weakly held callback, and exposes that
 * handler for posting and a way to cancel pending work by token.
 */
package com.platform.usercenter.sdk.verifysystembasic.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its callback weakly, so a pending message keeps no observer alive.
 */
public final class WeakHandler {
    private final Handler mHandler;

    public WeakHandler(Handler.Callback callback) {
        final WeakReference<Handler.Callback> ref = new WeakReference<>(callback);
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Once the callback has been collected, messages are dropped silently, so the
                // caller must keep its own strong reference to it.
                Handler.Callback target = ref.get();
                if (target != null) {
                    target.handleMessage(msg);
                }
            }
        };
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void removeCallbacksAndMessages(Object token) {
        mHandler.removeCallbacksAndMessages(token);
    }
}
