package com.platform.usercenter.sdk.verifysystembasic.data;

import java.util.List;
import java.util.Map;

/**
 * The server's countries by section key: each entry {"countryCode", "countryCallingCode", "countryName"}.
 */
public class CountriesInfoResult {
    public Map<String, List<Map<String, String>>> countryList;
}
