/*
 * Exposes four verification server calls (client config, country info, supported countries and
 * verify completion) as LiveData of Resource. Each method wraps the matching
 * RemoteVerifySysBasicDataSource call in a BaseNetworkBound built around an anonymous
 * BaseProtocolNoTokenHandle. Data moves from the remote source's CoreResponse LiveData, through
 * that wrapper, into the returned Resource stream. The repository keeps no state of its own beyond
 * the remote source reference, and it passes every argument through unchanged.
 */
package com.platform.usercenter.sdk.verifysystembasic.repository

import androidx.lifecycle.LiveData
import com.platform.usercenter.basic.core.mvvm.BaseNetworkBound
import com.platform.usercenter.basic.core.mvvm.CoreResponse
import com.platform.usercenter.basic.core.mvvm.Resource
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolNoTokenHandle
import com.platform.usercenter.sdk.verifysystembasic.data.CountriesInfoResult
import com.platform.usercenter.sdk.verifysystembasic.data.SupportCountriesResult
import com.platform.usercenter.sdk.verifysystembasic.data.request.VerifyCompleteBean
import com.platform.usercenter.sdk.verifysystembasic.data.request.VerifyConfigBean
import com.platform.usercenter.sdk.verifysystembasic.repository.remote.RemoteVerifySysBasicDataSource

class VerifySysBasicRepository(private var mRemote: RemoteVerifySysBasicDataSource) :
    IVerifySysBasicRepository {
    /**
     * Every argument, null included, goes to the remote source in the same order. The remote
     * method's extra parameters (biometric state, lock-screen state and SDK version) are left at
     * their defaults, so they are evaluated when that remote call runs.
     */
    override fun queryVerifyClientConfig(
        mk: String?,
        ms: String?,
        appId: String?,
        businessId: String?,
        deviceId: String?,
        ssoId: String?,
        userToken: String?,
        processToken: String?,
        captchaCode: String?,
        checkEnvStr: String?
    ): LiveData<Resource<VerifyConfigBean.Result>> {
        // The remote call sits inside createCall, so the request is issued whenever
        // BaseNetworkBound invokes that callback. asLiveData then hands back the resulting
        // Resource stream.
        return BaseNetworkBound(object : BaseProtocolNoTokenHandle<VerifyConfigBean.Result>() {
            override fun createCall(): LiveData<CoreResponse<VerifyConfigBean.Result>> {
                return mRemote.queryVerifyClientConfig(
                    mk,
                    ms,
                    appId,
                    businessId,
                    deviceId,
                    ssoId,
                    userToken,
                    processToken,
                    captchaCode,
                    checkEnvStr
                )
            }
        }).asLiveData()
    }

    /**
     * Takes no arguments because the remote source builds its own default request body for this
     * call.
     */
    override fun queryCountryInfo(): LiveData<Resource<CountriesInfoResult>> {
        return BaseNetworkBound(object : BaseProtocolNoTokenHandle<CountriesInfoResult>() {
            override fun createCall(): LiveData<CoreResponse<CountriesInfoResult>> {
                return mRemote.queryCountryInfo()
            }
        }).asLiveData()
    }
    /**
     * Follows the same wrapping pattern as queryCountryInfo. Only the result type and the remote
     * method differ.
     */
    override fun querySupportCountriesList(): LiveData<Resource<SupportCountriesResult>> {
        return BaseNetworkBound(object : BaseProtocolNoTokenHandle<SupportCountriesResult>() {
            override fun createCall(): LiveData<CoreResponse<SupportCountriesResult>> {
                return mRemote.querySupportCountriesList()
            }
        }).asLiveData()
    }

    /**
     * Mirrors queryVerifyClientConfig without ssoId. The parameter order must match
     * RemoteVerifySysBasicDataSource.completeVerifyInfo, because all arguments are positional.
     */
    override fun completeVerifyInfo(
        mk: String?,
        ms: String?,
        appId: String?,
        businessId: String?,
        deviceId: String?,
        userToken: String?,
        processToken: String?,
        captchaCode: String?,
        checkEnvStr: String?): LiveData<Resource<VerifyCompleteBean.Result>> {
        return BaseNetworkBound(object : BaseProtocolNoTokenHandle<VerifyCompleteBean.Result>() {
            override fun createCall(): LiveData<CoreResponse<VerifyCompleteBean.Result>> {
                return mRemote.completeVerifyInfo(
                    mk,
                    ms,
                    appId,
                    businessId,
                    deviceId,
                    userToken,
                    processToken,
                    captchaCode,
                    checkEnvStr
                )
            }
        }).asLiveData()
    }

}
