package com.platform.usercenter.uws.core.exception;

/**
 * A UWS service could not answer an H5 page's request.
 */
public class UwsHandleException extends Exception {
    public UwsHandleException(String message) {
        super(message);
    }
}
