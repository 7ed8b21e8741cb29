/*
 * A shared event channel. postEvent logs the event and posts it to a LiveData that observers get
 * from getEventLiveData. postValue may be called from any thread; if several posts arrive before
 * the main thread handles them, observers receive only the last one.
 */
package com.oplus.findphone.client.ViewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.oplus.findphone.client.util.LogUtils;

public class OperationEventViewModel extends ViewModel {

    private final MutableLiveData<LocationEvent> eventLiveData = new MutableLiveData<>();

    public void postEvent(LocationEvent event) {
        LogUtils.logDebugOnly("OperationEventViewModel", "postEvent event = " + event);
        eventLiveData.postValue(event);
    }

    public MutableLiveData<LocationEvent> getEventLiveData() {
        return eventLiveData;
    }
}
