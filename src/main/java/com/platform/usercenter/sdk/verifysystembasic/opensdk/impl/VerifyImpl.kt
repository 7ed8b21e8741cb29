/*
 * Prepares the verify SDK's process-wide environment and starts the verification screen. init sets
 * up BaseApp, a session factory with an initial session, server and H5 URLs from the environment
 * constant, dependency injection, the trace pipeline and biometric status. startVerifyForResult
 * then records the device id, configures Uws and OpenSdkClient from param, and starts
 * VerifySystemBasicMainActivity with param and a Messenger that wraps the handler. init must come
 * first: before it runs, getSessionId returns an empty string, and the trace interceptor reads
 * BaseApp.mContext.
 */
package com.platform.usercenter.sdk.verifysystembasic.opensdk.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Messenger
import android.text.TextUtils
import com.heytap.statistics.NearMeStatistics
import com.platform.usercenter.BaseApp
import com.platform.usercenter.ac.env.AccountUrlProvider
import com.platform.usercenter.sdk.verifysystembasic.biometric.AuthenticateUtil
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessParamConfig
import com.platform.usercenter.sdk.verifysystembasic.di.VerifySystemAppInject
import com.platform.usercenter.sdk.verifysystembasic.open.OpenSdkClient
import com.platform.usercenter.sdk.verifysystembasic.open.OpenSdkConfig
import com.platform.usercenter.sdk.verifysystembasic.opensdk.BiometricAgent
import com.platform.usercenter.sdk.verifysystembasic.static_.UwsBasicInfoServiceImpl
import com.platform.usercenter.sdk.verifysystembasic.static_.UwsStatisticServiceImpl
import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySystemBasicMainActivity
import com.platform.usercenter.sdk.verifysystembasic.utils.ApkInfoUtil
import com.platform.usercenter.tools.ApkInfoHelper
import com.platform.usercenter.tools.device.OpenIDHelper
import com.platform.usercenter.tools.device.UCDeviceInfoUtil
import com.platform.usercenter.tools.env.EnvConstantManager
import com.platform.usercenter.tools.log.UCLogUtil
import com.platform.usercenter.tools.os.UCOSVersionUtil
import com.platform.usercenter.tools.os.UCRuntimeEnvironment
import com.platform.usercenter.tools.os.Version
import com.platform.usercenter.tools.statistics.ISession
import com.platform.usercenter.tools.statistics.ISessionFactory
import com.platform.usercenter.tools.statistics.SessionFactory
import com.platform.usercenter.tools.statistics.SessionId
import com.platform.usercenter.trace.rumtime.AutoTrace
import com.platform.usercenter.trace.rumtime.ITraceInterceptor
import com.platform.usercenter.trace.rumtime.IUploadFactory
import com.platform.usercenter.uws.UwsAgent
import com.platform.usercenter.uws.service.interfaces.IUwsBasicInfoService
import com.platform.usercenter.uws.service.interfaces.IUwsStatisticService

class VerifyImpl : VerifyAgentInterface {
    /**
     * Passed as the system id to NearMeStatistics.onCommon for every uploaded trace event.
     */
    private val sysId = 3012

    private var mSessionFactory: ISessionFactory? = null

    /**
     * Set once in init and used as the base session each time getSessionId builds a new one.
     */
    private var mPreviousSession: ISession? = null

    override fun init(context: Context) {
        BaseApp.init(context.applicationContext)
        mSessionFactory = SessionFactory()
        mPreviousSession = mSessionFactory?.build(SessionId())
        // The same environment value feeds both the server URL and the web URL, and the exp flag
        // comes from UCRuntimeEnvironment.
        var t = EnvConstantManager.getInstance().ENV();
        val provider =
            AccountUrlProvider.Builder().serverUrl(t).webUrl(t).exp(UCRuntimeEnvironment.sIsExp)
                .create()
        VerifySystemAppInject.init(
            context.applicationContext,
            provider.serverUrl,
            provider.h5StaticUrl,
            EnvConstantManager.getInstance().DEBUG()
        )
        // The session id is computed once here and captured by the interceptor, so every trace
        // event carries this one id.
        initStatic(getSessionId())
        // Starts biometric status setup now, so later BiometricAgent checks find it already done.
        BiometricAgent.initBiometricStatus()
    }

    override fun startVerifyForResult(
        activity: Context, param: VerifyBusinessParamConfig,
        handler: Handler
    ) {
        // Null is stored as an empty string, so the toString below and UwsBasicInfoServiceImpl get
        // a non-null value. This shared field is overwritten on every launch.
        if (param.deviceId == null) {
            AuthenticateUtil.deviceId = ""
        } else {
            AuthenticateUtil.deviceId = param.deviceId
        }
        // getSessionId builds a new session from mPreviousSession on each call, separately from
        // the id that initStatic captured.
        initUws(activity, AuthenticateUtil.deviceId.toString(), getSessionId())
        UCLogUtil.i("startVerifyForResult#isOpen=" + param.isOpen)
        // OpenSdkClient is configured again on every launch from this param's brand, region, exp
        // and open flags.
        OpenSdkClient.get().init(
            OpenSdkConfig.Builder().curBrand(param.curBrand)
                .curRegion(param.curRegion).isExp(param.isExp)
                .isOpen(param.isOpen).create()
        )
        val intent = Intent(activity, VerifySystemBasicMainActivity::class.java)
        // setFlags(FLAG_ACTIVITY_NEW_TASK) must set in context of no activity
        if (activity !is Activity) {
            // Assigning flags replaces any set earlier, and the task is also kept out of recents.
            // CLEAR_TOP is added afterwards, so it survives this assignment.
            intent.flags =
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // If the activity already exists in the task, the activities above it are finished and
        // that instance is reused.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("key_verify_param", param)
        // Wrapping the handler in a Messenger lets the started activity send results back to the
        // handler's thread.
        intent.putExtra("key_messenger", Messenger(handler))
        activity.startActivity(intent)
    }

    /**
     * Registers an interceptor that builds the common fields for each event, and an uploader that
     * sends events to NearMeStatistics.
     */
    private fun initStatic(sessionId: String) {
        AutoTrace.Builder().addTraceInterceptor(object : ITraceInterceptor {

            override fun intercept(rawMap: Map<String, String>): Map<String, String> {
                // rawMap is not copied into the new map, so the interceptor's result holds only
                // the fields set below.
                val updateMap: MutableMap<String, String> = LinkedHashMap()
                updateMap["session_id"] = sessionId
                // If the requesting package is empty, the host app's own package name is used.
                updateMap["reqpkg"] = if (TextUtils.isEmpty(ApkInfoUtil.getReqPkgName())) {
                    BaseApp.mContext.packageName
                } else {
                    ApkInfoUtil.getReqPkgName()
                }
                //获取包内版本号
                val version = ApkInfoHelper.getVersionName(BaseApp.mContext)
                updateMap["app_version"] = version
                // OpenID header fields are added only on Android Q and above.
                if (Version.hasQ()) {
                    val openID = OpenIDHelper.getOpenIdHeader(BaseApp.mContext)
                    updateMap.putAll(openID)
                }
                val imei = UCDeviceInfoUtil.getOSIMEI(BaseApp.mContext)
                // A null IMEI is stored as an empty string.
                updateMap["IMEI"] = if (imei == null) "" else imei
                updateMap["os_version"] = UCDeviceInfoUtil.getOsVersionRelease()
                updateMap["rom_version"] = UCOSVersionUtil.getOsVersion()
                updateMap["AndroidVersion"] = UCDeviceInfoUtil.getOsVersionSDK()
                updateMap["regionMask"] = UCDeviceInfoUtil.getRegionMark()
                updateMap["curRegion"] = UCOSVersionUtil.getCurRegion()
                // curRegion and region always carry the same value.
                updateMap["region"] = UCOSVersionUtil.getCurRegion()

                // The key is the literal text "StatisticsHelper.K_ISEXP", and its value is the
                // string "true" or "false".
                updateMap["StatisticsHelper.K_ISEXP"] = if (UCRuntimeEnvironment.sIsExp) "true" else "false"
                // A timestamp field is added only in debug builds.
                if (EnvConstantManager.getInstance().DEBUG()) {
                    updateMap["timestamp"] = System.currentTimeMillis().toString() + ""
                }
                return updateMap
            }
        }).uploadFactory(object : IUploadFactory {
            // Each event is recorded under its log_tag and event_id taken from the map, either of
            // which may be null, and an upload is started for every event.
            override fun upload(updateMap: MutableMap<String, String>) {
                val logTag = updateMap["log_tag"]
                val eventID = updateMap["event_id"]
                val map = HashMap(updateMap)
                NearMeStatistics.onCommon(BaseApp.mContext, sysId, logTag, eventID, map)
                NearMeStatistics.startUpload(BaseApp.mContext)
            }
        }).create()
    }

    /**
     * Returns an empty string when the factory is missing, when build returns null, or when
     * unique() returns null. For example, any call before init gives an empty string.
     */
    private fun getSessionId(): String {
        if (null != mSessionFactory) {
            val currentSessionId = mSessionFactory!!.build(mPreviousSession)
            if (null != currentSessionId) {
                val sessionId = currentSessionId.unique()
                if (null != sessionId) {
                    return sessionId
                }
            }
        }
        return ""
    }

    private fun initUws(context: Context, deviceId: String, sessionId: String) {
        val productId: String = ApkInfoUtil.getProductStr(context)
        // With a UC host, the Uws default services are kept. Otherwise this SDK supplies its own
        // basic-info and statistic services, carrying the device id and session id.
        if (ApkInfoUtil.hostIsUc(context)) {
            UwsAgent.Builder(context).setDebug(EnvConstantManager.getInstance().DEBUG())
                .setProductId(productId).create()
        } else {
            UwsAgent.Builder(context).setDebug(EnvConstantManager.getInstance().DEBUG())
                .setProductId(productId)
                .setBasicInfoService(UwsBasicInfoServiceImpl(deviceId) as IUwsBasicInfoService)
                .setStatisticService(
                    UwsStatisticServiceImpl(sessionId) as IUwsStatisticService
                )
                .create()
        }
    }
}
