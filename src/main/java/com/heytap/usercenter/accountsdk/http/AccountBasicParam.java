package com.heytap.usercenter.accountsdk.http;

/**
 * The body of the basic-info request.
 */
public class AccountBasicParam {
}
