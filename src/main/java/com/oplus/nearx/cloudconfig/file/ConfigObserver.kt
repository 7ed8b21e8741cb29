/*
 * Turns one config's trace state into a result stream for a subscriber. query registers this
 * observer with the ConfigTrace, so that state changes arrive through invoke. It then subscribes
 * to stateObservable on the main scheduler and builds a result with the adapter on each emission.
 * Every emission goes through fireEvent, which also marks the observer as subscribed. Disposing
 * the stream unregisters it from the trace, which undoes the register done in query.
 */
package com.oplus.nearx.cloudconfig.file

import com.oplus.nearx.cloudconfig.CloudConfigInstance
import com.oplus.nearx.cloudconfig.observable.FileResult
import com.oplus.nearx.cloudconfig.observable.FileSource
import com.oplus.nearx.cloudconfig.observable.Schedulers
import com.oplus.nearx.cloudconfig.observable.StateObserver
import com.oplus.nearx.cloudconfig.message.ConfigStates
import com.oplus.nearx.cloudconfig.message.ConfigTrace
import com.oplus.nearx.cloudconfig.message.QueryParams
import java.util.concurrent.atomic.AtomicBoolean

private class ConfigObserver<T>(private val cloudConfig: CloudConfigInstance, configCode: String) :
    BaseObserver<T>(cloudConfig, configCode), (Int) -> Unit, StateObserver {
    /**
     * Set by the first fireEvent. While it is false and the SDK is initialized, invoke treats the
     * incoming callback as the first one for this observer.
     */
    private val subscribed = AtomicBoolean(false)
    private val configTrace: ConfigTrace = cloudConfig.trace(configCode)
    /**
     * On subscription, a result is replayed at once only when the current state already allows it;
     * otherwise the subscriber waits for invoke.
     */
    private val stateObservable: FileResult<String> = FileResult.create(object : FileSource<String> {
        override fun subscribe(subscriber: (String) -> Unit) {
            // 处理第一次订阅的逻辑
            // 如果SDK已初始化，且配置已成功或失败，则fire一次结果给业务方。否则的话等待onConfigStateChanged触发。
            val state = configTrace.state
            // Once initialized, only a success or failed state is replayed; any other state waits
            // for a later callback.
            if (cloudConfig.isInitialized) {
                if (ConfigStates.isSuccess(state) || ConfigStates.isFailed(state)) {
                    fireEvent("onConfigSubscribed, fireEvent user localResult " + configTrace.describe())
                }
            } else if (ConfigStates.isInitializing(state) || ConfigStates.isFailed(state)) {
                // 如果配置已经回调过，则直接触发一次。
                fireEvent("onConfigSubscribed, fireEvent with netResult " + state)
            } else {
                cloudConfig.logger.verbose(this@ConfigObserver.getTag(), "onConfigSubscribed, wait for Init ...")
            }
        }
    }, object : () -> Unit {
        // Dispose action: stops the trace from calling invoke after the stream is gone.
        override fun invoke() {
            configTrace.unregister(this@ConfigObserver)
            cloudConfig.logger.verbose(this@ConfigObserver.getTag(), "onDisposed, unregister current observable ... ")
        }
    })

    /**
     * Called by the trace on each state change. It always fires for an initializing state or a
     * state for which isCurrentState is true. After init, the first callback fires on failure, or
     * on success unless isFireUntilFetched is set; anything else is only logged. Example:
     * initialized, subscribed false, a success state and isFireUntilFetched true reach the logging
     * branch.
     */
    override fun invoke(state: Int) {
        if (ConfigStates.isInitializing(state) || configTrace.isCurrentState(state)) {
            fireEvent("onConfigChanged, fireEvent with state: " + configTrace.describe() + "...")
        } else if (cloudConfig.isInitialized && !subscribed.get()) {
            // SDK已初始化时，如果subscribed还为false，则为当前监听首次调用。
            if (ConfigStates.isSuccess(state) && !cloudConfig.isFireUntilFetched) {
                fireEvent("onConfigLoaded, fireEvent for first time, state: " + configTrace.describe())
            } else if (ConfigStates.isFailed(state)) {
                fireEvent("onConfigFailed, fireEvent for first time, state: " + configTrace.describe(true))
            } else {
                cloudConfig.logger.verbose(getTag(), "onConfigStateChanged,  need not fireEvent, state: " + configTrace.describe())
            }
        } else {
            cloudConfig.logger.verbose(getTag(), "onConfigStateChanged,  needn't fireEvent, state: " + configTrace.describe())
        }
    }

    /**
     * Registration comes first so that later state changes reach invoke; the value of subscribe is
     * cast unchecked to R.
     */
    override fun <R> query(queryParams: QueryParams, adapter: ResultAdapter): R {
        configTrace.register(this)
        return stateObservable.observeOn(Schedulers.main()).subscribe { _ ->
            val result = buildResult<R>(queryParams, adapter) ?: run {
                onError(IllegalStateException("未匹配到符合条件的数据"))
                null
            }
            result
        } as R
    }

    private fun fireEvent(logMsg: String) {
        // 交给父类处理事件恢复逻辑。
        // 此处，需要避免进行状态判断
        stateObservable.emit(value)
        // Set after the emit, so from then on invoke skips its first-call branch.
        subscribed.set(true)
        cloudConfig.logger.verbose(getTag(), logMsg)
    }

    override fun onError(e: Throwable) {
        stateObservable.onError(e)
    }
}
