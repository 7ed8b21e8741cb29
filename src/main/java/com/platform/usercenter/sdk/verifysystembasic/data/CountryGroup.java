package com.platform.usercenter.sdk.verifysystembasic.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The picker's rows in order, and the row where each section starts.
 */
public class CountryGroup {
    public LinkedHashMap<String, Integer> indexMap = new LinkedHashMap<>();
    public ArrayList<CountryHeader> countries;
}
