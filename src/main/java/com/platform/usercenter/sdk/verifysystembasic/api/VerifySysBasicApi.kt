/*
 * Retrofit declarations of the four POST calls the verify flow makes: client config, country
 * details, supported-country list and the completion report. Each call sends its request bean as
 * the body and returns LiveData that the call adapter fills with an ApiResponse.
 */
package com.platform.usercenter.sdk.verifysystembasic.api

import androidx.lifecycle.LiveData
import com.platform.usercenter.basic.core.mvvm.ApiResponse
import com.platform.usercenter.basic.core.mvvm.CoreResponse
import com.platform.usercenter.basic.core.mvvm.CoreResponseAndError
import com.platform.usercenter.sdk.verifysystembasic.data.CountriesInfoResult
import com.platform.usercenter.sdk.verifysystembasic.data.SupportCountriesResult
import com.platform.usercenter.sdk.verifysystembasic.data.request.VerifyCompleteBean
import com.platform.usercenter.sdk.verifysystembasic.data.request.VerifyConfigBean
import com.platform.usercenter.sdk.verifysystembasic.data.request.VerifyGetCountryBean
import com.platform.usercenter.sdk.verifysystembasic.data.request.VerifyGetSupportCountryBean
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The verify server's calls, relative to VerifyClientConfig's server URL.
 */
interface VerifySysBasicApi {
    /**
     * The paths have no leading slash, so Retrofit resolves them under the base URL's path rather
     * than from the host root. The config and complete calls carry typed error data next to the
     * result, while the two country calls carry only the result.
     */
    @POST("api/verify-system/client/config")
    fun queryVerifyClientConfig(@Body request: VerifyConfigBean.Request):
            LiveData<ApiResponse<CoreResponseAndError<VerifyConfigBean.Result, VerifyConfigBean.ErrorData>>>

    @POST("api/verify-system/country/info")
    fun queryCountryInfo(@Body request: VerifyGetCountryBean.Request): LiveData<ApiResponse<CoreResponse<CountriesInfoResult>>>

    @POST("api/verify-system/country/support-list")
    fun querySupportCountriesList(@Body request: VerifyGetSupportCountryBean.Request):
            LiveData<ApiResponse<CoreResponse<SupportCountriesResult>>>

    @POST("api/verify-system/client/complete")
    fun completeVerifyInfo(@Body request: VerifyCompleteBean.Request):
            LiveData<ApiResponse<CoreResponseAndError<VerifyCompleteBean.Result, VerifyCompleteBean.ErrorData>>>
}
