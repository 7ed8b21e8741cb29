// Stand-in for the usercenter basic library's BaseApiResponseAndErrorData: the caller maps the typed envelope.
package com.platform.usercenter.basic.core.mvvm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

public abstract class BaseApiResponseAndErrorData<T, E> {
    protected abstract LiveData<ApiResponse<CoreResponseAndError<T, E>>> createCall();

    protected abstract CoreResponse<T> parseCoreResponse(CoreResponseAndError<T, E> response);

    public LiveData<CoreResponse<T>> asLiveData() {
        MediatorLiveData<CoreResponse<T>> result = new MediatorLiveData<>();
        LiveData<ApiResponse<CoreResponseAndError<T, E>>> call = createCall();
        result.addSource(call, response -> {
            result.removeSource(call);
            if (!response.isSuccessful()) {
                result.setValue(CoreResponse.error(response.code, response.errorMessage, null));
                return;
            }
            CoreResponse<T> parsed = parseCoreResponse(response.body);
            result.setValue(parsed != null ? parsed : CoreResponse.error(-1, "empty response", null));
        });
        return result;
    }
}
