/*
 * Sends one value to lifecycle-bound observers. observe and setValue must run on the main thread,
 * and postValue may be called from any thread because it forwards the value there. Each observe
 * call wraps the observer in its own MutableLiveData tied to the owner, so delivery follows that
 * owner's lifecycle. An ON_DESTROY hook drops the observer's map entry.
 */
package com.oplus.findphone.client.util;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.concurrent.ConcurrentHashMap;

public class MainThreadLiveData<T> {
    private T value;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ConcurrentHashMap<Observer<? super T>, MutableLiveData<T>> observers = new ConcurrentHashMap<>();

    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        checkMainThread("observe");
        final Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        lifecycle.addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                observers.remove(observer);
                lifecycle.removeObserver(this);
            }
        });

        // A fresh wrapper holds no value, so a new observer hears only the next setValue, not the
        // value already stored.
        MutableLiveData<T> wrapper = new MutableLiveData<>();
        wrapper.observe(owner, observer);
        observers.put(observer, wrapper);
    }

    public T getValue() {
        return this.value;
    }

    public void setValue(T value) {
        checkMainThread("setValue");
        this.value = value;
        for (MutableLiveData<T> wrapper : observers.values()) {
            wrapper.setValue(value);
        }
    }

    private void setValueInternal(Object value) {
        setValue((T) value);
    }

    public void postValue(T value) {
        handler.post(() -> setValueInternal(value));
    }

    private void checkMainThread(String methodName) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("UnFlowLiveData, Cannot invoke " + methodName + " on a background"
                    + " thread");
        }
    }
}
