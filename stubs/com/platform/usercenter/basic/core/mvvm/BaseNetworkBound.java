// Stand-in for the usercenter basic library's BaseNetworkBound: loading, then the call's result as a Resource.
package com.platform.usercenter.basic.core.mvvm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolNoTokenHandle;

public class BaseNetworkBound<T> {
    private final MediatorLiveData<Resource<T>> mResult = new MediatorLiveData<>();

    public BaseNetworkBound(BaseProtocolNoTokenHandle<T> handle) {
        mResult.setValue(Resource.loading(null));
        LiveData<CoreResponse<T>> call = handle.createCall();
        mResult.addSource(call, response -> {
            mResult.removeSource(call);
            if (response != null && response.isSuccess) {
                mResult.setValue(Resource.success(response.data));
            } else if (response != null) {
                mResult.setValue(Resource.error(response.getCode(), response.getMessage(), response.data));
            } else {
                mResult.setValue(Resource.error(-1, "empty response", null));
            }
        });
    }

    public LiveData<Resource<T>> asLiveData() {
        return mResult;
    }
}
