/*
 * Registers classes with two registries. It maps dotted JavaScript bridge names of the form
 * common.* to executor classes in JsApiRegister, and maps the style keys default and debug to
 * fragment classes in StyleRegister. All of this happens in the one static init method. Each call
 * passes a class, not an instance. Callers must run init before expecting either registry to know
 * these names.
 */
package com.heytap.webview.extension;

import com.heytap.webview.extension.activity.DebugStyleFragment;
import com.heytap.webview.extension.activity.DefaultStyleFragment;
import com.heytap.webview.extension.activity.StyleRegister;
import com.heytap.webview.extension.jsapi.JsApiRegister;
import com.heytap.webview.extension.jsapi.common.executor.CommonAppInfoExecutor;
import com.heytap.webview.extension.jsapi.common.executor.CommonCallExecutor;
import com.heytap.webview.extension.jsapi.common.executor.CommonCloseExecutor;
import com.heytap.webview.extension.jsapi.common.executor.CommonDeviceInfoExecutor;
import com.heytap.webview.extension.jsapi.common.executor.CommonNetworkStateExecutor;
import com.heytap.webview.extension.jsapi.common.executor.CommonOpenExecutor;
import com.heytap.webview.extension.jsapi.common.executor.CommonReportExecutor;
import com.heytap.webview.extension.jsapi.common.executor.CommonSDKVersionExecutor;
import com.heytap.webview.extension.jsapi.common.executor.CommonStatusBarExecutor;
import com.heytap.webview.extension.jsapi.common.executor.CommonSystemSettingExecutor;
import com.heytap.webview.extension.jsapi.common.executor.CommonToastExecutor;

public final class GeneratedRegister {

    /**
     * Holds no state of its own, so calling it twice registers the same keys with the same classes
     * again; what a repeat does depends on how each registry handles a duplicate key.
     */
    public static final void init() {
        // The string is the name page script uses to reach an executor; the key and the class must
        // stay paired exactly as written here.
        JsApiRegister.INSTANCE.registerJsApiExecutor("common.call", CommonCallExecutor.class);
        JsApiRegister.INSTANCE
                .registerJsApiExecutor("common.system_setting", CommonSystemSettingExecutor.class);
        JsApiRegister.INSTANCE
                .registerJsApiExecutor("common.status_bar", CommonStatusBarExecutor.class);
        JsApiRegister.INSTANCE
                .registerJsApiExecutor("common.device_info", CommonDeviceInfoExecutor.class);
        JsApiRegister.INSTANCE.registerJsApiExecutor("common.close", CommonCloseExecutor.class);
        JsApiRegister.INSTANCE
                .registerJsApiExecutor("common.app_info", CommonAppInfoExecutor.class);
        JsApiRegister.INSTANCE
                .registerJsApiExecutor("common.sdk_version", CommonSDKVersionExecutor.class);
        JsApiRegister.INSTANCE.registerJsApiExecutor("common.open", CommonOpenExecutor.class);
        JsApiRegister.INSTANCE
                .registerJsApiExecutor("common.network_state", CommonNetworkStateExecutor.class);
        JsApiRegister.INSTANCE.registerJsApiExecutor("common.report", CommonReportExecutor.class);
        JsApiRegister.INSTANCE.registerJsApiExecutor("common.toast", CommonToastExecutor.class);
        // Style keys go to a separate registry from the bridge names, through a static method
        // rather than the INSTANCE singleton used above.
        StyleRegister.registerFragment("default", DefaultStyleFragment.class);
        StyleRegister.registerFragment("debug", DebugStyleFragment.class);
    }

}
