/*
 * Loads a single device's detail, and sends commands or delete requests through request classes.
 * queryDeviceDetail maps failure result types to DeviceLocateState values on the caller's LiveData
 * and returns null. On success, fillDeviceDetail copies the server fields, picks coordinates,
 * formats the distance and reads per-command statuses. fillExtraInfo and resolveOperatorName turn
 * an operator code into a display name. queryDeviceInfo and queryDeviceInfoByIds just return the
 * request's BaseResult for the caller to interpret.
 */
package com.oplus.findphone.client.api;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.coloros.findphone.client2.R;
import com.valradex.findphone.constant.FindPhoneCommand;
import com.valradex.findphone.constant.SwitchAction;
import com.valradex.findphone.dto.DeviceWrapper;
import com.oplus.findphone.client.FindPhoneApplication;
import com.oplus.findphone.client.ViewModel.DeviceViewModel;
import com.oplus.findphone.client.model.DeviceDetailModel.InstructionListModel;
import com.oplus.findphone.client.request.DeviceCommandRequest;
import com.oplus.findphone.client.request.DeviceDeleteRequest;
import com.oplus.findphone.client.request.DeviceDetailRequest;
import com.oplus.findphone.client.device.BaseResult;
import com.oplus.findphone.client.device.DeviceDetail;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.findphone.client.util.AppUtils;
import com.oplus.findphone.client.util.DefaultValueUtils;
import com.oplus.findphone.client.util.DistanceUtils;
import com.oplus.findphone.client.util.LogUtils;
import com.oplus.findphone.client.util.MainThreadLiveData;

import java.util.List;
import java.util.Map;

public class DeviceRepository {
    /**
     * Any result other than SUCCESS returns null. NOT_FOUND, NO_NETWORK, TOKEN_FAIL and
     * SERVER_ERROR also post their state first; other types return without posting.
     * isCurrentDevice comes from the passed info, not from the server.
     */
    public static DeviceDetail queryDeviceDetail(LatLng currentLatLng, DeviceInfoNew info, MainThreadLiveData<DeviceViewModel.DeviceLocateState> locateState) {
        DeviceDetail deviceDetail = new DeviceDetail();
        DeviceWrapper deviceWrapper =new DeviceDetailRequest().getDeviceDetail(FindPhoneApplication.getAppContext(), info);
        if (deviceWrapper.resultType == BaseResult.ResultType.NOT_FOUND) {
            locateState.postValue(DeviceViewModel.DeviceLocateState.NOT_FOUND);
            return null;
        } else if(deviceWrapper.resultType == BaseResult.ResultType.NO_NETWORK) { //检查无网
            locateState.postValue(DeviceViewModel.DeviceLocateState.NETWORK_ERROR);
            return null;
        } else if(deviceWrapper.resultType == BaseResult.ResultType.TOKEN_FAIL) { //token过期
            locateState.postValue(DeviceViewModel.DeviceLocateState.LOGOUT_BY_NEW_TOKEN);
            return null;
        } else if(deviceWrapper.resultType == BaseResult.ResultType.SERVER_ERROR) { // 获取不到 deviceDetail，则返回null
            locateState.postValue(DeviceViewModel.DeviceLocateState.SERVER_ERROR);
            return null;
        }
        if (deviceWrapper.resultType != BaseResult.ResultType.SUCCESS) {
            return null;
        }

        fillDeviceDetail(currentLatLng, deviceWrapper, deviceDetail, info.isCurrentDevice);

        // SUCCESS is posted only when a coordinate above -1000.0 was set. A successful fetch
        // without a position posts nothing, so locateState keeps its previous value.
        if (deviceDetail.latitude > -1000.0 && deviceDetail.longitude > -1000.0) {
            locateState.postValue(DeviceViewModel.DeviceLocateState.SUCCESS);
        }

        return deviceDetail;
    }

    /**
     * Sends the command map through DeviceCommandRequest; callers decide what each resultType
     * means.
     */
    public static BaseResult queryDeviceInfo(Map<String, Object> param) {
        return new DeviceCommandRequest().sendDeviceCommand(FindPhoneApplication.getAppContext(), param);
    }

    /**
     * Sends both ids to DeviceDeleteRequest and returns its result unchanged.
     */
    public static BaseResult queryDeviceInfoByIds(String oldDeviceId, String newDeviceId) {
        return new DeviceDeleteRequest().deleteDevice(FindPhoneApplication.getAppContext(), oldDeviceId, newDeviceId);
    }

    /**
     * Dereferences deviceWrapper.deviceInfo without a check, so it relies on a SUCCESS wrapper
     * carrying deviceInfo.
     */
    private static void fillDeviceDetail(LatLng currentLatLng, DeviceWrapper deviceWrapper, DeviceDetail deviceDetail, boolean currentDevice) {
        deviceDetail.deviceId = deviceWrapper.deviceInfo.getDeviceId();
        deviceDetail.deviceName = deviceWrapper.deviceInfo.getDeviceName();
        deviceDetail.isCurrentDevice = currentDevice;
        deviceDetail.deviceType = deviceWrapper.deviceInfo.getDeviceType();
        deviceDetail.deviceStatus = deviceWrapper.deviceInfo.getDeviceStatus();
        // True only when the server value is exactly 1.
        deviceDetail.onlineRemindStatus = deviceWrapper.deviceInfo.getOnlineRemindStatus() == 1;
        deviceDetail.onlineStatus = deviceWrapper.deviceInfo.getOnlineStatus();
        deviceDetail.realTimePoi = deviceWrapper.deviceInfo.getRealTimePoi();
        deviceDetail.lastPoi = deviceWrapper.deviceInfo.getLastPoi();
        deviceDetail.screenLockPwdType = deviceWrapper.deviceInfo.getScreenLockPwdType();
        deviceDetail.lastOnlineTime = deviceWrapper.deviceInfo.getFormatOnlineTime();
        deviceDetail.support = deviceWrapper.deviceInfo.getSupport();

        // 填充extraInfo
        fillExtraInfo(deviceWrapper, deviceDetail);

        // Same rule as the list: an erased device skips coordinates, and a valid real-time
        // position overrides the last-known one.
        if (deviceWrapper.deviceInfo.getDeviceStatus() != SwitchAction.ERASE.getCode()) {
            double[] coordinate = AppUtils.parseCoordinates(deviceWrapper.deviceInfo.getLastCoordinate());
            if (DistanceUtils.isValidLocation(coordinate)) {// 这个表示上次的位置，非实时位置
                deviceDetail.latitude = coordinate[0];
                deviceDetail.longitude = coordinate[1];
            }

            coordinate = AppUtils.parseCoordinates(deviceWrapper.deviceInfo.getRealTimeCoordinate());
            if (DistanceUtils.isValidLocation(coordinate)) {// 有实时位置则优先实时位置，否则默认上次位置
                deviceDetail.latitude = coordinate[0];
                deviceDetail.longitude = coordinate[1];
            }
        }

        deviceDetail.distance = DistanceUtils.formatDistance(currentLatLng, deviceDetail.latitude, deviceDetail.longitude);
        deviceDetail.locationStatus = DefaultValueUtils.getIntOrDefault(deviceWrapper.deviceInfo.getLocationStatus(), -1);
        // Each command status starts at -1, so a command absent from the instruction list reads as
        // -1.
        deviceDetail.ringStatus = -1;
        deviceDetail.lockStatus = -1;
        deviceDetail.eraseStatus = -1;

        List<InstructionListModel> instructionList = deviceWrapper.deviceInfo.getInstructionList();
        if (instructionList != null) {
            // A later entry of the same type overwrites an earlier one, so the last one in server
            // order wins; types other than RING, LOCK and ERASE_DATA are only logged.
            for (InstructionListModel model : instructionList) {
                FindPhoneCommand code = FindPhoneCommand.fromCode(model.getInstructionType());
                if (code == FindPhoneCommand.RING) { // 响铃
                    deviceDetail.ringStatus = model.getInstructionStatus();
                } else if (code == FindPhoneCommand.LOCK) { // 锁定
                    deviceDetail.lockStatus = model.getInstructionStatus();
                } else if (code == FindPhoneCommand.ERASE_DATA) { // 抹除
                    deviceDetail.eraseStatus = model.getInstructionStatus();
                } else {
                    String tag = "DeviceDetailRepository";
                    String msg = "type = " + code.name();
                    LogUtils.logWarning(tag, msg);
                }
            }
        }
        deviceDetail.extraFlags = deviceWrapper.deviceInfo.getUserDeviceSize();
    }

    /**
     * fill extra info
     *
     * @param deviceWrapper device detail wrapper
     * @param deviceDetail detail to fill
     */
    private static void fillExtraInfo(DeviceWrapper deviceWrapper, DeviceDetail deviceDetail) {
        try {
            // If getExtraDeviceInfo returns null, extraDeviceInfo is stored as null and the next
            // line throws; the catch logs that instead of failing the detail.
            deviceDetail.extraDeviceInfo = deviceWrapper.deviceInfo.getExtraDeviceInfo();
            String operator = deviceWrapper.deviceInfo.getExtraDeviceInfo().operator;
            // The operator is rewritten only when networkType is 3 and an operator code is
            // present. For example, operator "46001" with generation "LTE" becomes the
            // china_unicom string followed by " LTE". In every other case the raw value is kept.
            if (deviceDetail.extraDeviceInfo.networkType == 3 && !TextUtils.isEmpty(operator)) {
                String simDes = deviceWrapper.deviceInfo.getExtraDeviceInfo().generation;
                deviceDetail.extraDeviceInfo.operator = resolveOperatorName(operator, simDes);
            }
        } catch (Exception e) {
            LogUtils.logError("DeviceDetailRepository", "getExtraDeviceInfo happen an e = " + e);
        }
    }

    /**
     * Maps the listed codes in three groups to the china_mobile, china_unicom and china_telecom
     * strings; any other code yields data_network. A switch on a String rejects null, and the only
     * caller passes a non-empty operator.
     */
    private static String resolveOperatorName(String operator, String simDes) {
        String operatorName;
        switch (operator) {
            // 移动
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
            case "46013":
            {
                operatorName = FindPhoneApplication.getAppContext().getString(R.string.china_mobile);
                break;
            }
            // 联通
            case "46001":
            case "46006":
            case "46009":
            case "46010":
            {
                operatorName = FindPhoneApplication.getAppContext().getString(R.string.china_unicom);
                break;
            }
            // 电信
            case "46003":
            case "46005":
            case "46011":
            case "46012":
            {
                operatorName = FindPhoneApplication.getAppContext().getString(R.string.china_telecom);
                break;
            }
            default: {
                operatorName = FindPhoneApplication.getAppContext().getString(R.string.data_network);
                break;
            }
        }

        // 除了数据网络不填sim卡信息
        if (!TextUtils.equals(FindPhoneApplication.getAppContext().getString(R.string.data_network), operatorName)) {
            operatorName = operatorName + " " + simDes;
        }
        return operatorName;
    }
}
