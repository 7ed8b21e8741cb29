package com.heytap.usercenter.accountsdk.model;

/**
 * The account's basic profile, as the profile service returns it.
 */
public class BasicUserInfo {
}
