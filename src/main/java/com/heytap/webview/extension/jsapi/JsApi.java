package com.heytap.webview.extension.jsapi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a JavaScript API as "product.method". On an executor class it tells the bridge whether the
 * call runs on the UI thread; on a fragment method it makes that method answer the call.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface JsApi {
    String method();

    String product() default "common";

    boolean uiThread() default false;
}
