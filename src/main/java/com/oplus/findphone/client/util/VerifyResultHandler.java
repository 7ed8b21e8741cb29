/*
 * Turns a verification result message into a VerifyResultData and passes it to the subclass's
 * onVerifyResult. It runs on the main looper unless another looper is given. The result arrives
 * under one bundle key, either as a JSON string or, when no string is there, as a Parcelable.
 */
package com.oplus.findphone.client.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

public abstract class VerifyResultHandler<T extends Context> extends WeakReferenceHandler<T> {
    public VerifyResultHandler(Looper looper, T context) {
        super(looper, context);
    }

    public VerifyResultHandler(T target) {
        this(Looper.getMainLooper(), target);
    }

    @Override
    protected void handleMessage2(Message message, T t) {
        if (message != null) {
            Bundle bundle = message.getData();
            // Setting the class loader lets the bundle rebuild the Parcelable result class when it
            // is read.
            bundle.setClassLoader(getClass().getClassLoader());
            dispatchResult(bundle);
        }
    }

    private void dispatchResult(Bundle bundle) {
        String json = bundle.getString("KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT");
        if (TextUtils.isEmpty(json)) {
            dispatchParcelable(bundle);
        } else {
            onVerifyResult(VerifyResultData.fromJson(json));
        }
    }

    private void dispatchParcelable(Bundle bundle) {
        onVerifyResult((VerifyResultData) bundle.getParcelable("KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT"));
    }

    protected abstract void onVerifyResult(VerifyResultData verifyResultData);
}
