package com.heytap.webview.extension.jsapi

/**
 * Maps "product.method" to the executor class that answers it. A new executor is made for each
 * call.
 */
object JsApiRegister {
    private val executors = HashMap<String, Class<out IJsApiExecutor>>()

    @Synchronized
    fun registerJsApiExecutor(name: String, executor: Class<out IJsApiExecutor>) {
        executors[name] = executor
    }

    @Synchronized
    fun getJsApiExecutor(name: String): Class<out IJsApiExecutor>? = executors[name]
}
