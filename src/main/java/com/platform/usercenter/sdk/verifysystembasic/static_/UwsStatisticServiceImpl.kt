/*
 * Builds one statistics event for each onStatistic call from session, app, device, OS and region
 * fields, then caller extras, then the requesting package. It hands the event to NearMeStatistics
 * under sysId 3012 and starts an upload. printLog only forwards messages to the info log.
 */
package com.platform.usercenter.sdk.verifysystembasic.static_

import android.text.TextUtils

import com.heytap.statistics.NearMeStatistics
import com.platform.usercenter.BaseApp
import com.platform.usercenter.sdk.verifysystembasic.utils.ApkInfoUtil
import com.platform.usercenter.tools.ApkInfoHelper
import com.platform.usercenter.tools.device.OpenIDHelper
import com.platform.usercenter.tools.device.UCDeviceInfoUtil
import com.platform.usercenter.tools.log.UCLogUtil
import com.platform.usercenter.tools.os.UCOSVersionUtil
import com.platform.usercenter.tools.os.UCRuntimeEnvironment
import com.platform.usercenter.tools.os.Version
import com.platform.usercenter.uws.service.interfaces.IUwsStatisticService

/**
 * UWS sdk 埋点实现类。
 */

class UwsStatisticServiceImpl(var sessionId: String) : IUwsStatisticService {
    companion object {
        const val TAG = "UwsStatisticServiceImpl"
    }

    /**
     * Fixed system id sent with every event to NearMeStatistics.onCommon.
     */
    private val sysId: Int

    init {
        sysId = 3012
    }

    override fun onStatistic(eventId: String?, eventName: String?, extra: Map<String, String>?, flag: Boolean) {
        val baseMap = LinkedHashMap<String, String>()
        baseMap["session_id"] = sessionId

        val versionName = ApkInfoHelper.getVersionName(BaseApp.mContext)
        baseMap["app_version"] = versionName

        // Open ID header entries are merged into the same flat map, but only when Version.hasQ()
        // is true.
        if (Version.hasQ()) {
            baseMap.putAll(OpenIDHelper.getOpenIdHeader(BaseApp.mContext))
        }
        val imei = UCDeviceInfoUtil.getOSIMEI(BaseApp.mContext)
        baseMap["IMEI"] = imei

        val osVersion = UCDeviceInfoUtil.getOsVersionRelease()
        baseMap["os_version"] = osVersion
        val romVersion = UCOSVersionUtil.getOsVersion()
        baseMap["rom_version"] = romVersion

        val androidVersion = UCDeviceInfoUtil.getOsVersionSDK()
        baseMap["AndroidVersion"] = androidVersion

        baseMap["regionMask"] = UCDeviceInfoUtil.getRegionMark()

        baseMap["curRegion"] = UCOSVersionUtil.getCurRegion()
        // The same current-region value goes under both curRegion and region.
        baseMap["region"] = UCOSVersionUtil.getCurRegion()
        baseMap["StatisticsHelper.K_ISEXP"] = if (UCRuntimeEnvironment.sIsExp) "true" else "false"
        // Extras come after the base fields, so a caller key with the same name replaces the base
        // value; a null map is skipped.
        if (null != extra) {
            baseMap.putAll(extra)
        }

        // Set after extras, so a caller cannot override it; falls back to this app's own package
        // name when reqPkgName is null or empty.
        baseMap["reqpkg"] = if (TextUtils.isEmpty(ApkInfoUtil.reqPkgName)) BaseApp.mContext.packageName else ApkInfoUtil.reqPkgName

        // Copied into a plain HashMap before handing off, so the LinkedHashMap insertion order is
        // not kept.
        val real = HashMap<String, String>(baseMap)
        NearMeStatistics.onCommon(BaseApp.mContext, sysId, eventId, eventName, real)
        NearMeStatistics.startUpload(BaseApp.mContext)
    }

    override fun printLog(message: String?) {
        UCLogUtil.i(TAG, message)
    }
}
