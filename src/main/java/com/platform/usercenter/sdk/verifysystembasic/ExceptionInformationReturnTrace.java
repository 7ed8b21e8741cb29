/*
 * Builds an unmodifiable map of tracking fields that report error information. Fixed event,
 * method, page mode, type and log tag values are combined with the caller's result id, message and
 * scene.
 */
package com.platform.usercenter.sdk.verifysystembasic;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @Desc 错误信息上报
 **/
public class ExceptionInformationReturnTrace {

    private ExceptionInformationReturnTrace() {
    }

    public static Map<String, String> information(String resultId, String meaasage, String scene) {
        Map<String, String> map = new HashMap<>(8);
        map.put("event_id", "information");
        map.put("method_id", "information");
        map.put("result_id", resultId);
        map.put("page_mode", "native_page");
        map.put("type", "view");
        // The message is stored under the key spelled "meaasage", so any reader of this map must
        // use that exact key.
        map.put("meaasage", meaasage);
        map.put("log_tag", "exception_information_return");
        map.put("scene", scene);
        return Collections.unmodifiableMap(map);
    }

}
