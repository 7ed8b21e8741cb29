package com.platform.usercenter.UserCenter_uws;

/**
 * The UWS library's own registrations with the web container. The library's pages answer their
 * "uws.*" calls through UwsWebExtFragment's methods, so no executor class is registered here.
 */
public final class GeneratedRegister {

    public static final void init() {
    }

}
