/*
 * Contract for one verification flow, run through doVerifySysWork with a type string.
 */
package com.platform.usercenter.sdk.verifysystembasic.observer.strategy

interface IStrategyType {
    /**
     * 执行当前策略对应的认证流程
     */
    fun doVerifySysWork(type:String?)

}
