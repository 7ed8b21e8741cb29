/*
 * Holds a result category that subclasses such as DeviceResult inherit; resultType stays null
 * until assigned.
 */
package com.oplus.findphone.client.device;

public class BaseResult {

    public ResultType resultType;

    public enum ResultType {
        SUCCESS,
        NO_NETWORK,
        SEND_LIMIT,
        TOKEN_FAIL,
        SERVER_ERROR,
        NOT_FOUND,
    }
}
