/*
 * Fetches the user's devices from the server and turns each UserDevice into a DeviceInfoNew for
 * the list screen. loadDevices uses the location query and loadDevicesForRefresh uses the plain
 * list request. Each maps failure types to a DeviceLocateState posted on the caller's LiveData and
 * returns an empty list; otherwise both hand off to buildDeviceList. That method fills the fields,
 * picks coordinates, posts SUCCESS or LOCATION_FAIL, and has sortDevices order the result.
 * selectedDeviceCache is static and persists across all calls.
 */
package com.oplus.findphone.client.api;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.valradex.findphone.constant.SwitchAction;
import com.valradex.findphone.dto.UserDevice;
import com.oplus.findphone.client.FindPhoneApplication;
import com.oplus.findphone.client.ViewModel.DeviceViewModel;
import com.oplus.findphone.client.request.DeviceListRequest;
import com.oplus.findphone.client.request.DeviceLocationRequest;
import com.oplus.findphone.client.device.BaseResult;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.findphone.client.device.DeviceResult;
import com.oplus.findphone.client.statistics.StatisticsEventUtils;
import com.oplus.findphone.client.util.AppUtils;
import com.oplus.findphone.client.util.ClientIdUtils;
import com.oplus.findphone.client.util.DefaultValueUtils;
import com.oplus.findphone.client.util.DistanceUtils;
import com.oplus.findphone.client.util.FlagUtils;
import com.oplus.findphone.client.util.MainThreadLiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeviceListRepository {
    // 设备是否为本机的缓存
    private static Map<String, Boolean> selectedDeviceCache = new HashMap<>();

    /**
     * Only this path handles SEND_LIMIT and sends statistics events: a failure event for
     * SEND_LIMIT and TOKEN_FAIL, and a success event once at least one device is returned.
     */
    public static ArrayList<DeviceInfoNew> loadDevices(LatLng location, MainThreadLiveData<DeviceViewModel.DeviceLocateState> locateState) {
        ArrayList<DeviceInfoNew> deviceList = new ArrayList<>();
        DeviceResult allDevice = new DeviceLocationRequest().queryAllDeviceLocation(FindPhoneApplication.getAppContext());
        if (allDevice.resultType == BaseResult.ResultType.NO_NETWORK) { //检查无网
            locateState.postValue(DeviceViewModel.DeviceLocateState.NETWORK_ERROR);
            return deviceList;
        } else if(allDevice.resultType == BaseResult.ResultType.SEND_LIMIT){//超过次数限制
            locateState.postValue(DeviceViewModel.DeviceLocateState.SEND_COUNT_LIMIT);
            StatisticsEventUtils.sendInstructionResultEvent(FindPhoneApplication.getAppContext(), "erase_instruction_result", false, true);
            return deviceList;
        } else if(allDevice.resultType == BaseResult.ResultType.TOKEN_FAIL){
            locateState.postValue(DeviceViewModel.DeviceLocateState.LOGOUT_BY_NEW_TOKEN);
            StatisticsEventUtils.sendInstructionResultEvent(FindPhoneApplication.getAppContext(), "erase_instruction_result", false, true);
            return deviceList;
        }
        // An empty device list posts NO_DEVICE and returns before any statistics or building.
        if (allDevice.devices.size() == 0) {//没有设备
            locateState.postValue(DeviceViewModel.DeviceLocateState.NO_DEVICE);
            return deviceList;
        }
        StatisticsEventUtils.sendInstructionResultEvent(FindPhoneApplication.getAppContext(), "erase_instruction_result", true, true);
        return buildDeviceList(location, allDevice, deviceList, locateState);
    }

    /**
     * Differs from loadDevices in having no SEND_LIMIT branch and sending no statistics.
     * NO_NETWORK, TOKEN_FAIL and an empty list are reported the same way.
     */
    public static ArrayList<DeviceInfoNew> loadDevicesForRefresh(LatLng location, MainThreadLiveData<DeviceViewModel.DeviceLocateState> locateState) {
        ArrayList<DeviceInfoNew> deviceList = new ArrayList<>();
        DeviceResult allDevice = new DeviceListRequest().getDeviceList(FindPhoneApplication.getAppContext());
        if (allDevice.resultType == BaseResult.ResultType.NO_NETWORK) { //检查无网
            locateState.postValue(DeviceViewModel.DeviceLocateState.NETWORK_ERROR);
            return deviceList;
        } else if(allDevice.resultType == BaseResult.ResultType.TOKEN_FAIL){
            locateState.postValue(DeviceViewModel.DeviceLocateState.LOGOUT_BY_NEW_TOKEN);
            return deviceList;
        }
        if (allDevice.devices.size() == 0) {//没有设备
            locateState.postValue(DeviceViewModel.DeviceLocateState.NO_DEVICE);
            return deviceList;
        }
        return buildDeviceList(location, allDevice, deviceList, locateState);
    }

    /**
     * Skips entries with an empty deviceId and tracks whether any added device got a usable
     * position. The posted state is decided over the whole list. For example, three devices with
     * one located posts SUCCESS; if none is located, or every entry lacks an id, LOCATION_FAIL is
     * posted.
     */
    private static ArrayList<DeviceInfoNew> buildDeviceList(LatLng location, DeviceResult allDevice,
                                               ArrayList<DeviceInfoNew> deviceList, MainThreadLiveData<DeviceViewModel.DeviceLocateState> locateState) {
        boolean hasPosition = false;
        for (UserDevice userDevice : allDevice.devices) {
            String deviceId = userDevice.deviceId;
            if(TextUtils.isEmpty(deviceId)) {
                continue;
            }

            DeviceInfoNew info = new DeviceInfoNew();
            info.imei = userDevice.deviceId;
            info.deviceName = userDevice.deviceName;
            info.notificationType = DefaultValueUtils.getIntOrDefault(userDevice.deviceStatus, -1);
            info.locationStatus = DefaultValueUtils.getIntOrDefault(userDevice.locationStatus, -1);
            int support = (int) userDevice.support;
            info.lockStatus = FlagUtils.isFlag40Set(support) ? 1 : 0;
            info.support = userDevice.deviceType;
            info.onlineStatus = support;
            info.deviceType = DefaultValueUtils.getIntOrDefault(userDevice.onlineStatus, -1);
            info.lastOnlineTime = DefaultValueUtils.getStringOrDefault(userDevice.formatOnlineTime, "");
            info.distance = DefaultValueUtils.getStringOrDefault(userDevice.realTimePoi, "");
            info.locateTime = DefaultValueUtils.getStringOrDefault(userDevice.lastPoi, "");
            // This id comparison is overwritten below: the cached or freshly computed isSamePhone
            // answer is what remains in isCurrentDevice.
            info.isCurrentDevice = TextUtils.equals(userDevice.deviceId, ClientIdUtils.getDeviceId(FindPhoneApplication.getAppContext()));
            // The cache is checked first so isSamePhone runs at most once per id.
            if (selectedDeviceCache.containsKey(deviceId)) {
                info.isCurrentDevice = selectedDeviceCache.get(deviceId);
            }else{
                info.isCurrentDevice = ClientIdUtils.isSamePhone(FindPhoneApplication.getAppContext(), deviceId);
                selectedDeviceCache.put(deviceId, info.isCurrentDevice);
            }

            // Devices whose status equals the ERASE code skip coordinate parsing and keep
            // DeviceInfoNew's initial coordinates.
            if (info.notificationType != SwitchAction.ERASE.getCode()) { // 上一次成功擦除的不解析经纬度
                double[] coordinate = AppUtils.parseCoordinates(userDevice.lastCoordinate);
                if (DistanceUtils.isValidLocation(coordinate)) {// 这个表示上次的位置，非实时位置
                    info.latitude = coordinate[0];
                    info.longitude = coordinate[1];
                }

                // Parsed after the last-known coordinate, so a valid real-time position overwrites
                // it.
                coordinate = AppUtils.parseCoordinates(userDevice.realTimeCoordinate);
                if (DistanceUtils.isValidLocation(coordinate)) {// 有实时位置则优先实时位置，否则默认上次位置
                    info.latitude = coordinate[0];
                    info.longitude = coordinate[1];
                }
            }

            info.deviceState = DistanceUtils.formatDistance(location, info.latitude, info.longitude);
            // A pair above -1000.0 on both axes counts as a position. onlineRemindStatus is set as
            // that mark, and sortDevices groups devices on it.
            if (info.latitude > -1000.0 && info.longitude > -1000.0) {
                info.onlineRemindStatus = true;
                hasPosition = true;
            }
            deviceList.add(info);
        }

        // 设备列表处理完成
        if (!hasPosition) { // 没有任何设备有位置则为定位失败
            locateState.postValue(DeviceViewModel.DeviceLocateState.LOCATION_FAIL);
        } else { // 定位成功
            locateState.postValue(DeviceViewModel.DeviceLocateState.SUCCESS);
        }

        return sortDevices(deviceList);
    }

    /**
     * Builds a new list in three passes, each keeping server order: the first current device only,
     * then other devices with a position, then the rest. For example, [A unlocated, B current, C
     * located] becomes [B, C, A]. Any further device with isCurrentDevice set is not added.
     */
    private static ArrayList<DeviceInfoNew> sortDevices(ArrayList<DeviceInfoNew> data) {
        ArrayList<DeviceInfoNew> devices = new ArrayList<>();
        if (!data.isEmpty()) {
            for (DeviceInfoNew info : data) {
                if (info.isCurrentDevice) {
                    devices.add(info);
                    break;
                }
            }

            for (DeviceInfoNew info : data) {
                if (!info.isCurrentDevice && info.onlineRemindStatus) {
                    devices.add(info);
                }
            }

            for (DeviceInfoNew info : data) {
                if (!info.isCurrentDevice && !info.onlineRemindStatus) {
                    devices.add(info);
                }
            }
        }
        return devices;
    }
}
