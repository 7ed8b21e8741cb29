/*
 * Turns each verify request into the repository's LiveData, with every argument passed through
 * unchanged and no result kept here. gatherInfo instead builds a JSON string of device facts on a
 * background thread and hands it out through its own LiveData. Nothing here orders the calls, so a
 * caller that needs checkEnvStr must wait for the gathered value before it queries.
 */
package com.platform.usercenter.sdk.verifysystembasic.viewmodel

import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.platform.usercenter.basic.core.mvvm.AppExecutors
import com.platform.usercenter.basic.core.mvvm.ProtocolHelper
import com.platform.usercenter.basic.core.mvvm.Resource
import com.platform.usercenter.sdk.verifysystembasic.data.CountriesInfoResult
import com.platform.usercenter.sdk.verifysystembasic.data.SupportCountriesResult
import com.platform.usercenter.sdk.verifysystembasic.data.request.VerifyCompleteBean
import com.platform.usercenter.sdk.verifysystembasic.data.request.VerifyConfigBean
import com.platform.usercenter.sdk.verifysystembasic.repository.IVerifySysBasicRepository
import org.json.JSONObject
import java.util.Locale
import java.util.TimeZone

/**
 * The verify calls of one screen, passed straight to the repository, and the environment gathering
 * whose result goes with the verify request as checkEnvStr.
 */
class VerifySysBasicViewModel(
    private val mRepository: IVerifySysBasicRepository,
    private val mProtocolHelper: ProtocolHelper
) : ViewModel() {

    /** The environment features, delivered once gathered off the main thread. */
    class GatherInfoTask(val liveData: LiveData<String>)

    /**
     * Each call makes a new LiveData and a new background job, so observers see no value until
     * that job has posted one.
     */
    fun gatherInfo(): GatherInfoTask {
        val liveData = MutableLiveData<String>()
        AppExecutors.getInstance().diskIO().execute {
            // Six keys in this order: brand, model, osVersion, sdkInt (a number, not a string),
            // locale as a BCP 47 tag such as en-US, and timeZone as an ID such as Europe/Paris.
            val env = JSONObject()
            env.put("brand", Build.BRAND)
            env.put("model", Build.MODEL)
            env.put("osVersion", Build.VERSION.RELEASE)
            env.put("sdkInt", Build.VERSION.SDK_INT)
            env.put("locale", Locale.getDefault().toLanguageTag())
            env.put("timeZone", TimeZone.getDefault().id)
            // postValue is needed because this runs on a disk-IO thread, where setValue would
            // throw.
            liveData.postValue(env.toString())
        }
        return GatherInfoTask(liveData)
    }

    /**
     * Returns the repository's LiveData as it is; ssoId is sent only by this call and not by
     * completeVerifyInfo.
     */
    fun queryVerifyClientConfig(
        mk: String?, ms: String?, appId: String?, businessId: String?, deviceId: String?, ssoId: String?,
        userToken: String?, processToken: String?, captchaCode: String?, checkEnvStr: String?
    ): LiveData<Resource<VerifyConfigBean.Result>> = mRepository.queryVerifyClientConfig(
        mk, ms, appId, businessId, deviceId, ssoId, userToken, processToken, captchaCode, checkEnvStr
    )

    fun completeVerifyInfo(
        mk: String?, ms: String?, appId: String?, businessId: String?, deviceId: String?,
        userToken: String?, processToken: String?, captchaCode: String?, checkEnvStr: String?
    ): LiveData<Resource<VerifyCompleteBean.Result>> = mRepository.completeVerifyInfo(
        mk, ms, appId, businessId, deviceId, userToken, processToken, captchaCode, checkEnvStr
    )

    fun queryCountryInfo(): LiveData<Resource<CountriesInfoResult>> = mRepository.queryCountryInfo()

    fun querySupportCountriesList(): LiveData<Resource<SupportCountriesResult>> =
        mRepository.querySupportCountriesList()
}
