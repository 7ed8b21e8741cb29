// Stand-in for the usercenter basic library's BaseApiResponse: unwraps a call's envelope into a CoreResponse.
package com.platform.usercenter.basic.core.mvvm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

public abstract class BaseApiResponse<T> {
    protected abstract LiveData<ApiResponse<CoreResponse<T>>> createCall();

    public LiveData<CoreResponse<T>> asLiveData() {
        MediatorLiveData<CoreResponse<T>> result = new MediatorLiveData<>();
        LiveData<ApiResponse<CoreResponse<T>>> call = createCall();
        result.addSource(call, response -> {
            result.removeSource(call);
            if (response.isSuccessful() && response.body != null) {
                result.setValue(response.body);
            } else {
                result.setValue(CoreResponse.error(response.code, response.errorMessage, null));
            }
        });
        return result;
    }
}
