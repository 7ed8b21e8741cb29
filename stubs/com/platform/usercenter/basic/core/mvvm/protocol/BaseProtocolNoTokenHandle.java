// Stand-in for the usercenter basic library's BaseProtocolNoTokenHandle: a call that needs no token refresh.
package com.platform.usercenter.basic.core.mvvm.protocol;

import androidx.lifecycle.LiveData;

import com.platform.usercenter.basic.core.mvvm.CoreResponse;

public abstract class BaseProtocolNoTokenHandle<T> {
    public abstract LiveData<CoreResponse<T>> createCall();
}
