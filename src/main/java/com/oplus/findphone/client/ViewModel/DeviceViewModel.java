/*
 * Holds device-list and device-detail state for the UI and runs the repository calls off the main
 * thread. refreshDevices runs a locate query on a worker thread and publishes the list. It then
 * starts a second list fetch on the executor, whose non-empty result replaces the list again.
 * loadDeviceDetail publishes one DeviceDetail to both deviceDetail and detailState. The
 * repositories report outcomes through the shared locateState, so observers see LOCATING and then
 * a result or error state. currentLocation is set from outside and passed to each query for
 * distance formatting.
 */
package com.oplus.findphone.client.ViewModel;

import androidx.lifecycle.ViewModel;

import com.baidu.mapapi.model.LatLng;
import com.oplus.findphone.client.api.DeviceListRepository;
import com.oplus.findphone.client.api.DeviceRepository;
import com.oplus.findphone.client.callback.BoolCallback;
import com.oplus.findphone.client.device.BaseResult;
import com.oplus.findphone.client.device.DeviceDetail;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.findphone.client.util.ExecutorUtils;
import com.oplus.findphone.client.util.MainThreadLiveData;
import com.oplus.findphone.client.util.WorkerThreadUtils;

import java.util.ArrayList;
import java.util.Map;

public class DeviceViewModel extends ViewModel {

    public enum DeviceLocateState {
        LOCATING, //正在定位
        LOGOUT_BY_NEW_TOKEN, // token失效 登出
        SEND_COUNT_LIMIT, //发送次数达到上限
        // 以下为设备定位结果
        SERVER_ERROR, //服务器异常  设备详情页使用
        NETWORK_ERROR, //无网
        OTHER_FAIL, //其他失败情况
        NOT_FOUND, //设备未找到 设备详情页使用
        SUCCESS, //查询成功
        NO_DEVICE, //没有设备
        LOCATION_FAIL //没有设备经纬度
    }
    /**
     * Only ever given non-empty lists, so a failed or empty query leaves the previous list in
     * place and is reported only through locateState.
     */
    public MainThreadLiveData<ArrayList<DeviceInfoNew>> devices = new MainThreadLiveData<>();
    public MainThreadLiveData<DeviceDetail> deviceDetail = new MainThreadLiveData<>();
    public MainThreadLiveData<DeviceLocateState> locateState = new MainThreadLiveData<>();
    /**
     * Receives the same DeviceDetail object as deviceDetail, which lets two observers react to one
     * fetch separately.
     */
    public MainThreadLiveData<DeviceDetail> detailState = new MainThreadLiveData<>();
    private LatLng currentLocation;

    public void refreshDevices() {
        WorkerThreadUtils.runOnWorkerThread(this::queryDevices);
    }

    /**
     * LOCATING is posted before the network call; loadDevices posts the final state. Only a
     * non-empty result triggers the follow-up fetch through queryDevicesAsync.
     */
    private void queryDevices() {
        locateState.postValue(DeviceLocateState.LOCATING);
        ArrayList<DeviceInfoNew> deviceList = DeviceListRepository.loadDevices(this.currentLocation, locateState);
        if(deviceList.size() > 0){
            devices.postValue(deviceList);
            queryDevicesAsync();
        }
    }

    /**
     * Fetches through the plain list request rather than the locate request, and drops empty
     * results, so a failed refresh doesn't clear a list already shown.
     */
    public void queryDevicesAsync() {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<DeviceInfoNew> deviceList =  DeviceListRepository.loadDevicesForRefresh(currentLocation, locateState);
                if(deviceList.size() > 0){
                    devices.postValue(deviceList);
                }
            }
        });
    }

    public void loadDeviceDetail(DeviceInfoNew info) {
        ExecutorUtils.execute(() -> fetchDeviceDetail(info));
    }

    /**
     * queryDeviceDetail posts its own failure state and returns null on every failure, so only
     * successful details reach the two LiveData fields.
     */
    private void fetchDeviceDetail(DeviceInfoNew info) {
        DeviceDetail deviceDetail = DeviceRepository.queryDeviceDetail(
                currentLocation, info, this.locateState);
        if(deviceDetail != null){
            this.deviceDetail.postValue(deviceDetail);
            this.detailState.postValue(deviceDetail);
        }
    }

    public void setCurrentLocation(LatLng currentLocation) {
        this.currentLocation = currentLocation;
    }

    // 发送指令
    public void sendCommand(Map<String, Object> cmds, BoolCallback callback){
        ExecutorUtils.execute(() -> handleCommandResult(cmds, callback));
    }

    /**
     * Only NO_NETWORK, SEND_LIMIT and TOKEN_FAIL are mirrored into locateState; other failures
     * post nothing. The callback is invoked from inside the executor task and gets true only for
     * SUCCESS.
     */
    private void handleCommandResult(Map cmds, BoolCallback callback){
        BaseResult result = DeviceRepository.queryDeviceInfo(cmds);
        if(result.resultType == BaseResult.ResultType.NO_NETWORK){//无网
            this.locateState.postValue(DeviceLocateState.NETWORK_ERROR);
        } else if(result.resultType == BaseResult.ResultType.SEND_LIMIT){//超过次数限制
            this.locateState.postValue(DeviceLocateState.SEND_COUNT_LIMIT);
        } else if(result.resultType == BaseResult.ResultType.TOKEN_FAIL){
            this.locateState.postValue(DeviceLocateState.LOGOUT_BY_NEW_TOKEN);
        }
        callback.onResult(result.resultType == BaseResult.ResultType.SUCCESS);
    }

    // 解绑/删除设备
    public void checkDevice(String oldDeviceId, String newDeviceId, BoolCallback callback) {
        ExecutorUtils.execute(() -> checkDeviceResult(oldDeviceId, newDeviceId, callback));
    }

    /**
     * Static because it uses no ViewModel state; the callback gets true only when the delete
     * result is SUCCESS.
     */
    private static void checkDeviceResult(String oldDeviceId, String newDeviceId, BoolCallback callback) {
        BaseResult result = DeviceRepository.queryDeviceInfoByIds(oldDeviceId, newDeviceId);
        callback.onResult(result.resultType == BaseResult.ResultType.SUCCESS);
    }
}
