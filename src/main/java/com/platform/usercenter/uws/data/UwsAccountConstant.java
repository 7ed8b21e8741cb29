/*
 * Holds string key names for account fields: auth token, country, secondary token, ssoid and
 * account name.
 */
package com.platform.usercenter.uws.data;

public class UwsAccountConstant {

    public static final String AUTH_TOKEN_KEY = "authToken";

    public static final String COUNTRY_KEY = "country";

    public static final String SECONDARY_TOKEN_KEY = "secondaryToken";

    public static final String SSOID_KEY = "ssoid";

    public static final String ACCOUNT_NAME_KEY = "accountName";

}
