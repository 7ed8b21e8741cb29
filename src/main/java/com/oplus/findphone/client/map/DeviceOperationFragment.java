/*
 * Drives the panel of a single device. It reads the device from its arguments, asks the
 * activity-scoped DeviceViewModel for its detail and binds each update, and turns buttons into
 * commands or background requests. Blocking requests run through ExecutorUtils, and every result
 * returns through runOnUi, which drops it once the fragment is detached. The lock flow runs in
 * other activities and hands its result back through the static lock fields, which onResume
 * consumes. Marker, panel and list changes go through the hosting MapActivity, and are skipped
 * when the host is not one.
 */
package com.oplus.findphone.client.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.coloros.findphone.client2.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.oplus.findphone.client.ViewModel.DeviceViewModel;
import com.oplus.findphone.client.device.DeviceDetail;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.findphone.client.device.HistoryLocationAdapter;
import com.oplus.findphone.client.device.HistoryLocationBean;
import com.oplus.findphone.client.lockmode.LockModeOpenActivity;
import com.oplus.findphone.client.request.DeviceLocationHistoryRequest;
import com.oplus.findphone.client.request.DeviceOnlineRemindRequest;
import com.oplus.findphone.client.request.DeviceRevokeEraseRequest;
import com.oplus.findphone.client.util.AppUtils;
import com.oplus.findphone.client.util.DistanceUtils;
import com.oplus.findphone.client.util.ExecutorUtils;
import com.oplus.findphone.client.util.Utilities;
import com.oplus.findphone.client.util.VerifyResultData;
import com.oplus.findphone.client.util.VerifyResultHandler;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessParamConfig;
import com.platform.usercenter.sdk.verifysystembasic.opensdk.AccountVerifyAgent;
import com.valradex.findphone.constant.FindPhoneCommand;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The panel of one device (argument {@code device_info}): its detail, the commands locate, ring,
 * lock, erase and remove, its location history, the online reminder and revoking an erase. The
 * lock flow hands its result back through {@link #setLockInfo(String, boolean)}.
 */
public class DeviceOperationFragment extends Fragment {
    /**
     * Static so the lock screens, which are separate activities, can leave their result here
     * before this fragment resumes; every instance in the process shares it.
     */
    public static String sLockInfo;
    /**
     * Set by setLockInfo and cleared by onResume before it sends, so one pending lock produces one
     * command.
     */
    public static boolean sLockPending;

    private DeviceViewModel viewModel;
    private DeviceInfoNew info;
    private DeviceDetail detail;
    private TextView nameView;
    private TextView stateView;
    private TextView locationView;
    private TextView resultView;
    private View revokeEraseView;
    private CompoundButton remindSwitch;
    private ListView historyList;

    /**
     * @param lockInfo "phone#password" from the lock screens
     * @param pending  whether the panel is to send the lock command when it shows again
     */
    public static void setLockInfo(String lockInfo, boolean pending) {
        sLockInfo = lockInfo;
        sLockPending = pending;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_operation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The argument must be present: info is read unchecked here and in every request below.
        info = requireArguments().getParcelable("device_info");
        // Same activity scope and factory as DeviceListFragment, so both fragments share one
        // DeviceViewModel and its device list.
        viewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(DeviceViewModel.class);
        nameView = view.findViewById(R.id.operation_device_name);
        stateView = view.findViewById(R.id.operation_device_state);
        locationView = view.findViewById(R.id.operation_device_location);
        resultView = view.findViewById(R.id.operation_result);
        revokeEraseView = view.findViewById(R.id.operation_revoke_erase);
        remindSwitch = view.findViewById(R.id.operation_online_remind);
        historyList = view.findViewById(R.id.operation_history_list);
        // The name from the list entry shows at once; bindDetail overwrites it once the detail
        // arrives.
        nameView.setText(info.deviceName);

        view.findViewById(R.id.operation_back).setOnClickListener(v -> close());
        view.findViewById(R.id.operation_locate).setOnClickListener(v -> sendCommand(FindPhoneCommand.LOCATION, null));
        view.findViewById(R.id.operation_ring).setOnClickListener(v -> sendCommand(FindPhoneCommand.RING, null));
        view.findViewById(R.id.operation_lock).setOnClickListener(v -> startLock());
        view.findViewById(R.id.operation_erase).setOnClickListener(v -> sendCommand(FindPhoneCommand.ERASE_DATA, null));
        view.findViewById(R.id.operation_remove).setOnClickListener(v -> removeDevice());
        view.findViewById(R.id.operation_history).setOnClickListener(v -> loadHistory());
        revokeEraseView.setOnClickListener(v -> revokeErase());
        // getItemAtPosition reads from the HistoryLocationAdapter that loadHistory set most
        // recently.
        historyList.setOnItemClickListener((parent, item, position, id) ->
            markPosition((HistoryLocationBean) parent.getItemAtPosition(position)));

        // The detail live data is shared through the activity's view model, so bindDetail skips
        // any detail whose deviceId is not this device's imei.
        viewModel.deviceDetail.observe(getViewLifecycleOwner(), this::bindDetail);
        viewModel.loadDeviceDetail(info);
        MapActivity map = map();
        if (map != null) {
            // This device's own marker is hidden while its panel is open; close puts all devices
            // back through showAllDevices.
            map.removeDeviceMarker(info);
            map.changeDevicePanel(BottomSheetBehavior.STATE_HALF_EXPANDED);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on returning from the lock screens. The flag is cleared first so a later
        // resume does not resend. For example, after setLockInfo("phone#password", true) the next
        // resume sends LOCK with that lockInfo exactly once.
        if (sLockPending) {
            sLockPending = false;
            sendCommand(FindPhoneCommand.LOCK, sLockInfo);
        }
    }

    private MapActivity map() {
        return getActivity() instanceof MapActivity ? (MapActivity) getActivity() : null;
    }

    private void bindDetail(DeviceDetail deviceDetail) {
        // Null or another device's detail is ignored, so a detail meant for a different panel
        // cannot overwrite this one.
        if (deviceDetail == null || !TextUtils.equals(deviceDetail.deviceId, info.imei)) {
            return;
        }
        detail = deviceDetail;
        nameView.setText(detail.deviceName);
        // An onlineStatus of 1 means online; any other value shows as offline, in the dimmed
        // colour.
        stateView.setText(detail.onlineStatus == 1 ? R.string.device_online : R.string.device_offline);
        stateView.setTextColor(requireContext().getColor(detail.onlineStatus == 1 ? R.color.theme_color : R.color.black_alpha_55));
        // The real-time POI wins, then the last POI, then the no-location text. The distance
        // follows after two spaces when it is not empty: with realTimePoi empty, lastPoi "A" and
        // distance "2km", the text is "A  2km".
        String poi = !TextUtils.isEmpty(detail.realTimePoi) ? detail.realTimePoi : detail.lastPoi;
        String location = TextUtils.isEmpty(poi) ? getString(R.string.no_location_tips) : poi;
        locationView.setText(TextUtils.isEmpty(detail.distance) ? location : location + "  " + detail.distance);
        // Only an eraseStatus of -1 hides the revoke entry; any other value shows it.
        boolean erasing = detail.eraseStatus != -1;
        revokeEraseView.setVisibility(erasing ? View.VISIBLE : View.GONE);
        // The listener is removed before setChecked so that binding the stored status does not
        // fire setOnlineRemind and send a request; it is attached again afterwards.
        remindSwitch.setOnCheckedChangeListener(null);
        remindSwitch.setChecked(detail.onlineRemindStatus);
        remindSwitch.setOnCheckedChangeListener((button, checked) -> setOnlineRemind(checked));
        MapActivity map = map();
        if (map != null) {
            map.updateSingleDevice(detail);
        }
    }

    /**
     * Sends a command for this device; a success reloads the detail, a failure shows why (the map
     * handles a lost token or the send limit through the locate state).
     */
    private void sendCommand(FindPhoneCommand command, String lockInfo) {
        Map<String, Object> cmds = new HashMap<>();
        cmds.put("token", Utilities.sLoginToken);
        cmds.put("deviceId", info.imei);
        // The command goes as its code in decimal text; lockInfo is added only for the lock
        // command.
        cmds.put("instructionType", String.valueOf(command.getCode()));
        if (lockInfo != null) {
            cmds.put("lockInfo", lockInfo);
        }
        // The callback may arrive off the main thread, hence runOnUi. On success the detail is
        // reloaded so the panel shows the device's new state.
        viewModel.sendCommand(cmds, result -> runOnUi(() -> {
            resultView.setText(result ? R.string.command_sent : R.string.command_failed);
            if (result) {
                viewModel.loadDeviceDetail(info);
            }
        }));
    }

    private void startLock() {
        Intent intent = new Intent(requireContext(), LockModeOpenActivity.class);
        // Without a loaded detail the lock screen starts with no extras.
        if (detail != null) {
            intent.putExtra("need_show_pwd", detail.screenLockPwdType);
            intent.putExtra("need_show_reinforce", detail.supportReinforce2());
            intent.putExtra("device_type", detail.deviceType);
        }
        startActivity(intent);
    }

    /**
     * Removing a device is a verified action: the account verifies the user first, and the ticket
     * it gives goes with the delete request.
     */
    private void removeDevice() {
        VerifyBusinessParamConfig config = new VerifyBusinessParamConfig.Builder().businessId("delete_device")
                .userToken(Utilities.sLoginToken).deviceId(info.imei).requestCode(1).create();
        AccountVerifyAgent.startOperateVerify(requireActivity(), config, new VerifyResultHandler<Context>(requireActivity()) {
            @Override
            protected void onVerifyResult(VerifyResultData verifyResultData) {
                // Nothing happens if the fragment is gone or no ticket came back, as on a
                // cancelled or failed verification.
                if (isAdded() && verifyResultData != null && !TextUtils.isEmpty(verifyResultData.ticket)) {
                    deleteDevice(verifyResultData.ticket);
                }
            }
        });
    }

    private void deleteDevice(String actionTicket) {
        // On failure the panel stays open and shows the failure text.
        viewModel.checkDevice(info.imei, actionTicket, result -> runOnUi(() -> {
            if (!result) {
                resultView.setText(R.string.command_failed);
                return;
            }
            MapActivity map = map();
            // The map entry is removed only when a detail was loaded, because removeSingleDevice
            // takes the detail.
            if (map != null && detail != null) {
                map.removeSingleDevice(detail);
            }
            close();
            // close redraws the map from the current list before refreshDevices reloads it from
            // the server.
            viewModel.refreshDevices();
        }));
    }

    private void loadHistory() {
        // The application context is taken here on the main thread; calling requireContext later
        // on the worker could throw after detach, and this context does not hold the activity.
        Context context = requireContext().getApplicationContext();
        ExecutorUtils.execute(() -> {
            List<HistoryLocationBean> history = new DeviceLocationHistoryRequest().getLocationHistory(context, info.imei);
            runOnUi(() -> {
                // A null or empty history both show the same message, and the list keeps its
                // previous state.
                if (history == null || history.isEmpty()) {
                    resultView.setText(R.string.no_location_history);
                    return;
                }
                // requireContext here runs only after runOnUi's isAdded check.
                historyList.setAdapter(new HistoryLocationAdapter(requireContext(), history));
                historyList.setVisibility(View.VISIBLE);
            });
        });
    }

    private void markPosition(HistoryLocationBean bean) {
        double[] coordinate = AppUtils.parseCoordinates(bean.coordinate);
        MapActivity map = map();
        // Only a valid coordinate is marked, with index 0 and 1 passed in that order; earlier
        // marks are cleared first, so one history point shows at a time.
        if (map != null && DistanceUtils.isValidLocation(coordinate)) {
            map.clearMarkPositions();
            map.doMarkPosition(coordinate[0], coordinate[1]);
        }
    }

    private void setOnlineRemind(boolean on) {
        Context context = requireContext().getApplicationContext();
        ExecutorUtils.execute(() -> {
            String result = new DeviceOnlineRemindRequest().fetchRemindInfo(context, info.imei, on ? "open" : "close");
            // Any non-null answer counts as sent; the switch stays where the user left it either
            // way.
            runOnUi(() -> resultView.setText(result != null ? R.string.command_sent : R.string.command_failed));
        });
    }

    private void revokeErase() {
        Context context = requireContext().getApplicationContext();
        ExecutorUtils.execute(() -> {
            boolean result = new DeviceRevokeEraseRequest().revokeDeviceErase(context, info.imei);
            runOnUi(() -> {
                resultView.setText(result ? R.string.command_sent : R.string.command_failed);
                if (result) {
                    // Reloading after success lets bindDetail update the revoke entry from the new
                    // eraseStatus.
                    viewModel.loadDeviceDetail(info);
                }
            });
        });
    }

    private void close() {
        MapActivity map = map();
        if (map != null) {
            // The map is reset to show all devices before the panel pops back to the device list.
            map.clearCurrentDetail();
            map.clearMarkPositions();
            if (viewModel.devices.getValue() != null) {
                map.showAllDevices(viewModel.devices.getValue());
            }
        }
        NavHostFragment.findNavController(this).popBackStack();
    }

    private void runOnUi(Runnable action) {
        // Without an activity the result is dropped. isAdded is checked again on the UI thread
        // because the fragment can detach between posting and running.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (isAdded()) {
                    action.run();
                }
            });
        }
    }
}
