package com.platform.usercenter.sdk.verifysystembasic.utils

import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.platform.usercenter.sdk.verifysystembasic.data.InnerVerifyResultData
import com.platform.usercenter.tools.log.UCLogUtil
import org.json.JSONObject

/**
 * Sends the verify result back to the caller's handler: the message's what is the request code,
 * and its data holds the result JSON under KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT:
 * {"code", "msg", "data": {"ticket", "isCancel"}, "businessId", "requestCode", "operateType"}.
 */
object SendMsgUtil {
    const val KEY_VERIFY_RESULT = "KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT"
    private const val TAG = "SendMsgUtil"

    @JvmStatic
    fun sendVerifyResultMessage(
        messenger: Messenger?, data: InnerVerifyResultData?, businessId: String?,
        requestCode: Int?, operateType: String?
    ) {
        if (messenger == null) {
            UCLogUtil.w(TAG, "no messenger, result dropped")
            return
        }
        val json = JSONObject(JsonUtils.toJson(data ?: InnerVerifyResultData("VERIFY_RESULT_CODE_FAILED")))
        json.put("businessId", businessId)
        json.put("requestCode", requestCode)
        json.put("operateType", operateType)
        val message = Message.obtain()
        message.what = requestCode ?: 0
        message.data = Bundle().apply { putString(KEY_VERIFY_RESULT, json.toString()) }
        try {
            messenger.send(message)
        } catch (e: RemoteException) {
            UCLogUtil.e(TAG, e)
        }
    }
}
