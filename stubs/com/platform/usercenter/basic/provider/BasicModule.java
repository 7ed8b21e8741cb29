// Stand-in for the usercenter basic library's BasicModule: the qualifier name of its Retrofit.
package com.platform.usercenter.basic.provider;

public final class BasicModule {
    public static final String WEB_LOG = "web_log_retrofit";

    private BasicModule() {
    }
}
