/*
 * Builds an unmodifiable map of string tracking fields for entering the calibration flow. Fixed
 * event, method, page mode, type and log tag values are combined with the three values the caller
 * passes in.
 */
package com.platform.usercenter.sdk.verifysystembasic;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CalibrationSystemTrace {

    private CalibrationSystemTrace() {
    }

    /**
     * Null arguments are kept as null values, since HashMap accepts them.
     */
    public static Map<String, String> enterTheProcess(String resultId, String eventResult, String scene) {
        Map<String, String> map = new HashMap<>(8);
        map.put("event_id", "enter_the_process");
        map.put("method_id", "enter_the_process");
        map.put("result_id", resultId);
        map.put("page_mode", "native_page");
        map.put("event_result", eventResult);
        map.put("type", "view");
        map.put("log_tag", "calibration_system");
        map.put("scene", scene);
        return Collections.unmodifiableMap(map);
    }

}
