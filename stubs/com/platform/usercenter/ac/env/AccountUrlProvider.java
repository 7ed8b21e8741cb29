// Stand-in for the account environment library's AccountUrlProvider: every environment points at the URLs set here.
package com.platform.usercenter.ac.env;

public final class AccountUrlProvider {
    /** The verify server; a local stand-in is started and set here. */
    public static volatile String sServerUrl = "http://127.0.0.1:8080/";
    /** The H5 static pages' host. */
    public static volatile String sWebUrl = "http://127.0.0.1:8080/";

    public final String serverUrl;
    public final String h5StaticUrl;

    private AccountUrlProvider(String serverUrl, String h5StaticUrl) {
        this.serverUrl = serverUrl;
        this.h5StaticUrl = h5StaticUrl;
    }

    public static final class Builder {
        public Builder serverUrl(int env) {
            return this;
        }

        public Builder webUrl(int env) {
            return this;
        }

        public Builder exp(boolean isExp) {
            return this;
        }

        public AccountUrlProvider create() {
            return new AccountUrlProvider(sServerUrl, sWebUrl);
        }
    }
}
