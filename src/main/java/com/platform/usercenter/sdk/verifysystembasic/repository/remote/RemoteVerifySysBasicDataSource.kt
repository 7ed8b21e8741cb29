/*
 * Builds request beans for the verification API and turns each raw ApiResponse LiveData into
 * CoreResponse LiveData through anonymous BaseApiResponse or BaseApiResponseAndErrorData
 * subclasses. The two verify calls use the error-data variant and override parseCoreResponse. That
 * override maps a body that is successful or carries data to a success response, and maps a server
 * error to an error response whose Result holds only the typed error data. The country queries
 * send a default Request with no fields set. Parsing a config response also sets a biometric flag
 * in AuthenticateUtil.
 */
package com.platform.usercenter.sdk.verifysystembasic.repository.remote

import androidx.lifecycle.LiveData
import com.platform.usercenter.basic.core.mvvm.ApiResponse
import com.platform.usercenter.basic.core.mvvm.BaseApiResponse
import com.platform.usercenter.basic.core.mvvm.BaseApiResponseAndErrorData
import com.platform.usercenter.basic.core.mvvm.CoreResponse
import com.platform.usercenter.basic.core.mvvm.CoreResponseAndError
import com.platform.usercenter.sdk.verifysystembasic.api.VerifySysBasicApi
import com.platform.usercenter.sdk.verifysystembasic.biometric.AuthenticateUtil
import com.platform.usercenter.sdk.verifysystembasic.data.CountriesInfoResult
import com.platform.usercenter.sdk.verifysystembasic.data.SupportCountriesResult
import com.platform.usercenter.sdk.verifysystembasic.data.request.VerifyCompleteBean
import com.platform.usercenter.sdk.verifysystembasic.data.request.VerifyConfigBean
import com.platform.usercenter.sdk.verifysystembasic.data.request.VerifyGetCountryBean
import com.platform.usercenter.sdk.verifysystembasic.data.request.VerifyGetSupportCountryBean

class RemoteVerifySysBasicDataSource(private var mApi: VerifySysBasicApi) {



    /**
     * The default values for isBiometricClear and isLockScreenClear are read from AuthenticateUtil
     * at each call that omits them. validateSdkVersion defaults to a fixed string sent with the
     * request.
     */
    fun queryVerifyClientConfig(
        mk: String?,
        ms: String?,
        appId: String?,
        businessId: String?,
        deviceId: String?,
        ssoId: String?,
        userToken: String? = null,
        processToken: String? = null,
        captchaCode: String? = null,
        checkEnvStr: String? = null,
        isBiometricClear: Boolean? = AuthenticateUtil.isBiometricClear(),
        isLockScreenClear: Boolean? = AuthenticateUtil.isLockScreenClear(),
        validateSdkVersion: String? = "1.0.6"
    ): LiveData<CoreResponse<VerifyConfigBean.Result>> {
        return object :
            BaseApiResponseAndErrorData<VerifyConfigBean.Result, VerifyConfigBean.ErrorData>() {
            override fun createCall(): LiveData<ApiResponse<CoreResponseAndError<VerifyConfigBean.Result, VerifyConfigBean.ErrorData>>> {
                // This positional constructor takes ssoId right after appId, which differs from
                // this method's parameter order (businessId, deviceId, then ssoId). Check the
                // order against VerifyConfigBean.Request before adding or moving any argument.
                val request = VerifyConfigBean.Request(
                    mk,
                    ms,
                    appId,
                    ssoId,
                    businessId,
                    deviceId,
                    userToken,
                    processToken,
                    captchaCode,
                    checkEnvStr,
                    isBiometricClear,
                    isLockScreenClear,
                    validateSdkVersion
                )
                return mApi.queryVerifyClientConfig(
                    request
                )
            }

            override fun parseCoreResponse(e: CoreResponseAndError<VerifyConfigBean.Result, VerifyConfigBean.ErrorData>?): CoreResponse<VerifyConfigBean.Result>? {
                // This runs first on every parse, so the flag is set to true even when e is null
                // or carries an error.
                AuthenticateUtil.setNotChangedBiometric(true)
                // A response counts as success when isSuccess is true or data is present. For
                // example, isSuccess=false with non-null data still yields a success response.
                // isSuccess is then copied back as false, so callers can tell the difference.
                if(e != null && (e.isSuccess || e.data != null)) {
                    val response = CoreResponse.success(e?.data)
                    e?.let {
                        response.isSuccess = e.isSuccess
                    }
                    return response
                } else if (e?.error != null) {
                    return CoreResponse.error(
                        e.error.code,
                        e.error.message,
                        e.error.errorData?.let { VerifyConfigBean.Result().apply { errorData = e.error.errorData } })
                }
                // Returned when e is null, or when it has no success flag, no data and no error.
                return null
            }
        }.asLiveData()
    }

    fun queryCountryInfo(): LiveData<CoreResponse<CountriesInfoResult>> {
        // Uses the plain BaseApiResponse with no parseCoreResponse override, unlike the two verify
        // calls. A new default request is built on every createCall.
        return object : BaseApiResponse<CountriesInfoResult>() {

            override fun createCall(): LiveData<ApiResponse<CoreResponse<CountriesInfoResult>>> {
                return mApi.queryCountryInfo(
                    VerifyGetCountryBean.Request()
                )
            }
        }.asLiveData()
    }

    fun querySupportCountriesList(): LiveData<CoreResponse<SupportCountriesResult>> {
        // The request is built once, when this method is called. Any repeated createCall on the
        // returned object therefore reuses the same instance.
        val param = VerifyGetSupportCountryBean.Request()
        return object : BaseApiResponse<SupportCountriesResult>() {
            override fun createCall(): LiveData<ApiResponse<CoreResponse<SupportCountriesResult>>> {
                return mApi.querySupportCountriesList(
                    param
                )
            }
        }.asLiveData()
    }

    /**
     * Sends no ssoId, biometric state or SDK version, so it does not touch AuthenticateUtil.
     */
    fun completeVerifyInfo(
        mk: String?,
        ms: String?,
        appId: String?,
        businessId: String?,
        deviceId: String?,
        userToken: String? = null,
        processToken: String? = null,
        captchaCode: String? = null,
        checkEnvStr: String? = null
    ): LiveData<CoreResponse<VerifyCompleteBean.Result>> {
        return object :
            BaseApiResponseAndErrorData<VerifyCompleteBean.Result, VerifyCompleteBean.ErrorData>() {
            override fun createCall(): LiveData<ApiResponse<CoreResponseAndError<VerifyCompleteBean.Result, VerifyCompleteBean.ErrorData>>> {
                val request = VerifyCompleteBean.Request(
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
                return mApi.completeVerifyInfo(
                    request
                )
            }

            /**
             * Uses the same success and error mapping as the config parse, including
             * isSuccess=false with data giving a success response, but it does not set the
             * AuthenticateUtil flag.
             */
            override fun parseCoreResponse(e: CoreResponseAndError<VerifyCompleteBean.Result, VerifyCompleteBean.ErrorData>?): CoreResponse<VerifyCompleteBean.Result>? {
                if(e != null && (e.isSuccess || e.data != null)) {
                    val response = CoreResponse.success(e?.data)
                    e?.let {
                        response.isSuccess = e.isSuccess
                    }
                    return response
                } else if (e?.error != null) {
                    return CoreResponse.error(
                        e.error.code,
                        e.error.message,
                        e.error.errorData?.let { VerifyCompleteBean.Result().apply { errorData = it } })
                }
                // Returned when neither success, data nor an error is present.
                return null
            }
        }.asLiveData()
    }
}
