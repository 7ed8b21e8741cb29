/*
 * Extends ErrorHandler and EventSink with debug and config-state queries, an immediate update
 * check, and service registration, lookup and proxy creation by class.
 */
package com.oplus.nearx.cloudconfig.api;

import kotlin.Pair;

public interface CloudConfigApi extends ErrorHandler, EventSink {

    boolean isDebug();

    /** The product id and its config version. */
    Pair<String, Integer> getConfigState();

    boolean checkUpdateNow();

    <T> void registerService(Class<T> clazz, T o);

    <T> T getService(Class<T> clazz);

    <T> T createServiceProxy(Class<T> service);
}
