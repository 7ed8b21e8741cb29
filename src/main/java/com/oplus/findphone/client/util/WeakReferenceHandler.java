package com.oplus.findphone.client.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its target weakly, so a queued message doesn't keep an activity or fragment
 * alive. Messages that arrive after the target is gone are dropped.
 */
public abstract class WeakReferenceHandler<T> extends Handler {
    private final WeakReference<T> reference;

    public WeakReferenceHandler(Looper looper, T reference) {
        super(looper);
        this.reference = new WeakReference<>(reference);
    }

    public WeakReferenceHandler(T reference) {
        this(Looper.getMainLooper(), reference);
    }

    @Override
    public void handleMessage(Message msg) {
        T target = reference.get();
        if (target != null) {
            handleMessage2(msg, target);
        }
    }

    protected abstract void handleMessage2(Message msg, T target);
}
