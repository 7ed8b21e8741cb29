package com.oplus.nearx.cloudconfig.api;

public interface CloudConfigApi extends ErrorHandler, EventSink {
}
