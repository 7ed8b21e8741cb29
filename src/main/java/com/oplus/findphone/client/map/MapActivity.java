/*
 * Runs the device-finding map screen. It shows a Baidu map with one marker per device, a
 * bottom-sheet panel holding the navigation fragments, and a second bottom sheet for choosing the
 * map type. Loading ends in showDeviceLocation only when three signals have all arrived: a
 * one-second delay that sets mapLoaded, a SUCCESS state from the DeviceViewModel, and a first
 * location fix from the LocationClient. After that, a flag stops the camera from being recentred
 * again. Device lists from the view model flow into showAllDevices, which keeps markerMap, keyed
 * by imei, in step with the overlays on the map. Public methods let callers narrow the map to one
 * device, drop markers or clear temporary position dots.
 */
package com.oplus.findphone.client.map;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.coloros.findphone.client2.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.heytap.nearx.uikit.b.a.ResponsiveLayoutState;
import com.heytap.nearx.uikit.b.a.ScreenLayout;
import com.heytap.nearx.uikit.internal.widget.popupwindow.PopupListItem;
import com.heytap.nearx.uikit.widget.PopupListWindow;
import com.oplus.findphone.client.BaseAppCompatActivity;
import com.oplus.findphone.client.FindPhoneApplication;
import com.oplus.findphone.client.LoginActivity;
import com.oplus.findphone.client.MoreSettingActivity;
import com.oplus.findphone.client.ViewModel.DeviceViewModel;
import com.oplus.findphone.client.device.DeviceDetail;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.findphone.client.statistics.StatisticsEventUtils;
import com.oplus.findphone.client.statistics.StatisticsUtils;
import com.oplus.findphone.client.util.AppUtils;
import com.oplus.findphone.client.util.LogUtils;
import com.oplus.findphone.client.view.LoadingLayout;
import com.oplus.findphone.client.web.BaseWebExtActivity;
import com.oplus.findphone.client.web.ImageUrlBuilder;
import com.oplus.findphone.client.web.WebJumpHelper;
import com.oplus.sauaar.c.d_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MapActivity extends BaseAppCompatActivity implements View.OnClickListener,
    BDLocationListener, BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapTouchListener , BaiduMap.OnMarkerClickListener{

    private static final String TAG = "MapActivity";
    private LoadingLayout loadingLayout;
    private DeviceViewModel deviceViewModel;
    private MapView mapView;
    private BaiduMap baiduMap;
    private ImageView imgMore;
    private ImageView imgMapFocus, imgMapMode;
    /**
     * Set when the views are built; a LOCATION_FAIL state shows the empty page only once more than
     * 10000 ms have passed since this time.
     */
    private long startTime;
    /**
     * Device the panel is focused on; while non-null, showAllDevices keeps only the marker whose
     * imei equals its deviceId. Cleared by clearCurrentDetail and in onDestroy.
     */
    private DeviceDetail currentDetail;
    private PopupListWindow popupWindow;
    /**
     * Set to true by the one-second delayed task in initViews, not by onMapLoaded; one of the
     * three conditions showDeviceLocation waits for.
     */
    private boolean mapLoaded = false;
    /**
     * Set when the locate state reports SUCCESS; another of the conditions showDeviceLocation
     * waits for.
     */
    private boolean deviceLoaded = false;
    /**
     * Device markers keyed by imei, the same value DeviceDetail.deviceId is compared against; each
     * marker also carries that key in its extra info under markerKey so onMarkerClick can map back
     * to the device.
     */
    private HashMap<String, Marker> markerMap = new HashMap<>();
    private LocationClient locationClient;
    /**
     * Last accepted fix from onReceiveLocation, null until the first one; coordinates at or below
     * -1000 are treated throughout as no position.
     */
    private LatLng currentLatLng = null;
    /**
     * Once true, showDeviceLocation returns early, so the loading view is hidden and the camera
     * moved at most once per instance; the checkout_device button sets it too.
     */
    private boolean locationDone = false;
    /**
     * Counts onStart calls; the first start skips a refresh because onCreate already requested
     * one.
     */
    private int startCount = 0;
    /**
     * Set when the user leaves the loading screen through checkout_device; later LOCATION_FAIL
     * states are then ignored so the empty view does not cover the map.
     */
    private boolean checkoutDevice = false;
    /**
     * Start of the loading phase; the elapsed time is sent with the page-enter statistics event.
     */
    private long loadStartTime = 0;
    /**
     * Temporary dots from doMarkPosition, kept apart from markerMap so device pruning never
     * touches them; only clearMarkPositions removes them.
     */
    private ArrayList<Marker> positionMarkers = new ArrayList<>();
    private FrameLayout fragmentPanel;
    private ConstraintLayout mapModeLayout;
    /**
     * True from a map-mode button click until the panel reaches STATE_HIDDEN, so only that hide
     * opens the map-type sheet.
     */
    private boolean fromMapMode;
    /**
     * fragmentBehavior drives the panel with the navigation fragments, mapModeBehavior the
     * map-type sheet; their state callbacks in initViews hand the screen between them.
     */
    private BottomSheetBehavior<FrameLayout> fragmentBehavior;
    private BottomSheetBehavior<ConstraintLayout> mapModeBehavior;
    /**
     * Touch-down point for onTouch; touchMoved turns true once the finger travels farther than
     * touchSlop and stays so until the next ACTION_DOWN.
     */
    private float downX;
    private float downY;
    private float touchSlop;
    private boolean touchMoved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logLifeCycle(TAG, "onCreate--->");
        setContentView(R.layout.activity_map);
        // NewInstanceFactory builds the view model through its no-argument constructor, scoped to
        // this activity.
        deviceViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(DeviceViewModel.class);
        initViews();
        // LiveData observers registered here get values only once the activity is started, by
        // which point initMap below has created baiduMap and locationClient.
        observeDeviceState();
        checkSauSelfUpdate();
        initMap(savedInstanceState);
    }

    private void checkSauSelfUpdate() {
        LogUtils.logDebugOnly(TAG, "checkSauSelfUpdate");
        // Builds a d_2.a_2 with this activity and an alert dialog theme, passes it a colour from
        // the UI kit resources and calls the chained a() methods; nothing from the result is kept.
        d_2.a_2 builder = new d_2.a_2(
                this, com.heytap.nearx.uikit.R.style.NXTheme_ColorSupport_Dialog_Alert);
        builder.a(getResources().getColor(com.heytap.nearx.uikit.R.color.nxColorGreenBlack)).a().a();
    }

    @Override
    public void onBackPressed() {
        LogUtils.logDebugOnly(TAG, "onBackPressed " + mapModeBehavior.getState());
        // Back first closes the map-type sheet; hiding it triggers the mapModeBehavior callback
        // that brings the device panel back to half expanded. While the loading view is visible
        // the activity is finished directly instead of the default handling.
        if(mapModeBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN){
            setMapModeState(true, BottomSheetBehavior.STATE_HIDDEN);
        }else{
            if(loadingLayout.getVisibility() == View.VISIBLE){
                finish();
            }else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the new configuration so ResponsiveLayoutState can update the fold state and
        // column count observed in initViews.
        ResponsiveLayoutState.getInstance(this).onConfigurationChanged(newConfig);
    }

    private void initViews() {
        setFullScreenWindow();
        loadingLayout = findViewById(R.id.loading_layout);
        fragmentPanel = findViewById(R.id.fragment_panel);
        mapModeLayout = findViewById(R.id.map_mode_layout);
        fragmentBehavior = BottomSheetBehavior.from(fragmentPanel);
        // The device panel starts half expanded and the map-type sheet hidden; the callbacks
        // registered below swap between the two.
        fragmentBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        mapModeBehavior = BottomSheetBehavior.from(mapModeLayout);
        mapModeBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        // 展开状态下给容器设置圆角裁剪
        final ScreenLayout.FoldState state =
                ResponsiveLayoutState.getInstance(this).getFoldState().getValue();
        CoordinatorLayout coordinatorLayout = findViewById(androidx.navigation.ui.R.id.coordinator);
        // Rounded clipping is decided once, from the fold state at creation; a later fold change
        // does not add or remove it here.
        if (ScreenLayout.FoldState.UNFOLD.equals(state)) {
            coordinatorLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int left = 0;
                    int top = 0;
                    int right = view.getWidth();
                    int bottom = view.getHeight();
                    float radius = getResources().getDimension(R.dimen.size_20);
                    outline.setRoundRect(left, top, right, bottom, radius);
                }
            });
            coordinatorLayout.setClipToOutline(true);
        }

        ResponsiveLayoutState.getInstance(this).getColumnCount().observe(this,  new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                onUiConfigChanged(integer);
            }

            public void onUiConfigChanged(Integer config) {
                LogUtils.logDebugOnly(TAG, "NearResponsiveUIConfig onChanged =" + config);
                // A single-column layout gets a half-expanded height of 0.45 of the parent, wider
                // layouts 0.48.
                if (1 == config) {
                    fragmentBehavior.setHalfExpandedRatio(0.45F);
                } else {
                    fragmentBehavior.setHalfExpandedRatio(0.48F);
                }
            }
        });

        imgMore = findViewById(R.id.img_more);

        imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRapidClick debounces taps; the scale listener is attached on the first
                // accepted click, so the press animation applies from the next touch on.
                if (!AppUtils.isRapidClick()) {
                    showMorePopup();
                    bindTouchScale(v);
                }
            }
        });
        imgMapFocus = findViewById(R.id.img_map_focus);
        imgMapMode = findViewById(R.id.img_map_mode);
        imgMapMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logDebugOnly(TAG, "mMapModeView onClick " + v);
                if (!AppUtils.isRapidClick()) {
                    bindTouchScale(v);
                    // fromMapMode must be set before hiding, because the panel callback checks it
                    // to decide whether this hide opens the map-type sheet; the panel is made
                    // hideable since a non-hideable sheet cannot be set to STATE_HIDDEN.
                    fromMapMode = true;
                    fragmentBehavior.setHideable(true);
                    fragmentBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    StatisticsUtils.sendMapChangeClickEvent(FindPhoneApplication.c());
                }
            }
        });

        fragmentBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (fromMapMode) {
                    LogUtils.logDebugOnly(TAG, "fragmentBehavior " + newState);

                    // Opens the map-type sheet non-hideable at half expanded, so a swipe cannot
                    // dismiss it; it closes through the close icon, a map type choice, back or a
                    // marker click, each going through setMapModeState(true, STATE_HIDDEN).
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        fromMapMode = false;
                        mapModeLayout.setVisibility(View.VISIBLE);
                        setMapModeState(false, BottomSheetBehavior.STATE_HALF_EXPANDED);
                    }
                }

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                LogUtils.logDebugOnly(TAG, "mFragmentBehavior onSlide slideOffset = " + slideOffset);
            }
        });

        mapModeBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                LogUtils.logDebugOnly(TAG, "onStateChanged mapModeBehavior " + newState);

                // Closing the map-type sheet restores the device panel: non-hideable again, then
                // half expanded.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    fragmentBehavior.setHideable(false);
                    fragmentBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                }

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                LogUtils.logDebugOnly(TAG, "mMapModeBehavior onSlide slideOffset = " + slideOffset);
            }
        });

        imgMapFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isRapidClick()) {
                    bindTouchScale(v);
                    imgMapFocus.setImageResource(R.drawable.ic_map_focus_pressed);
                    // Centres on the phone's own fix when no device is selected or the selected
                    // one is this phone, otherwise on the selected device's stored coordinates;
                    // the pressed icon stays until onTouch sees a drag.
                    DeviceDetail detail = deviceViewModel.detailState.getValue();
                    if (detail == null || detail.isCurrentDevice) {
                        moveToLocation(currentLatLng);
                        return;
                    }
                    LatLng deviceLatLng = new LatLng(detail.latitude, detail.longitude);
                    moveToLocation(deviceLatLng);
                }
            }
        });
        // loadStartTime and startTime are both taken now: the first feeds the page-enter
        // statistic, the second the ten-second LOCATION_FAIL threshold.
        loadingLayout.showLoading();
        loadStartTime = System.currentTimeMillis();
        setStatusBarStyle();
        loadingLayout.setOnRetryClickListener(this);

        startTime = System.currentTimeMillis();
        // After one second mapLoaded is set and showDeviceLocation tried; it proceeds only if the
        // device state and a location fix are already in.
        loadingLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mapLoaded = true;
                showDeviceLocation();
            }
        }, 1000);

        deviceViewModel.devices.observe(this, new Observer<ArrayList<DeviceInfoNew>>() {
            @Override
            public void onChanged(ArrayList<DeviceInfoNew> infoNews) {
                onDevicesChanged(infoNews);

            }

            public void onDevicesChanged(ArrayList<DeviceInfoNew> infoNews) {
                LogUtils.logDebugOnly(TAG, "infoNews " + infoNews.toString());
                // An empty list leaves the existing markers as they are; only a non-empty list
                // reaches showAllDevices and its pruning.
                if (infoNews.size() == 0) {
                    return;
                }
                showAllDevices(infoNews);
            }
        });
        initMapTypeButtons();
        touchSlop = getResources().getDimensionPixelSize(R.dimen.touch_slop);
    }

    public void changeDevicePanel(int desBottomSheetState) {
        LogUtils.logDebugOnly(TAG, "changeDevicePanel state = " + desBottomSheetState);
        // Does nothing if the panel behavior has not been set up yet.
        if(fragmentBehavior != null){
            fragmentBehavior.setState(desBottomSheetState);
        }
    }

    private void bindTouchScale(View iconView) {
        iconView.setOnTouchListener((v, event) -> animateTouchScale(v, event));
    }

    /**
     * Shrinks the icon to 90% on press and restores it on release or cancel, each over 200 ms.
     * Returning false leaves the event unconsumed, so the view's click listener still fires.
     */
    private static boolean animateTouchScale(View iconView, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            iconView.animate().scaleX(0.9f).scaleY(0.9f).setDuration(200).start();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            iconView.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        } else {
            LogUtils.logDebugOnly(TAG, "animationScale nothing action = " + event.getAction());
        }
        return false;
    }

    private void initMapTypeButtons(){
        View itemPanel = findViewById(R.id.item_panel);
        View satelliteMode = findViewById(R.id.satellite_mode);
        View closeIcon = findViewById(R.id.iv_close_map_mode);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMapModeState(true, BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        // The normal map starts marked selected; each choice updates the selection, switches the
        // map type, closes the sheet and reports "1" for normal or "2" for satellite.
        itemPanel.setSelected(true);
        itemPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemPanel.setSelected(true);
                satelliteMode.setSelected(false);
                baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                setMapModeState(true, BottomSheetBehavior.STATE_HIDDEN);
                StatisticsUtils.sendMapSelectClickEvent(FindPhoneApplication.c(), "1");
            }
        });
        satelliteMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemPanel.setSelected(false);
                satelliteMode.setSelected(true);
                baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                setMapModeState(true, BottomSheetBehavior.STATE_HIDDEN);
                StatisticsUtils.sendMapSelectClickEvent(FindPhoneApplication.c(), "2");
            }
        });
    }

    /**
     * 移动地图到指定位置
     */

    public void moveToLocation(LatLng latlng) {
        // Returns without moving for null or the -1000 no-position marker. On a non-tablet screen
        // whose folding mode is not "1", with the panel top at a nonzero y, the target is centred
        // in the strip above the panel: a 1080 px wide display with the panel top at 1200 gives
        // the screen point (540, 600). The status is set with that point and then animated to the
        // coordinate; otherwise the map centres on it at zoom 18.5.
        if (latlng == null || latlng.latitude <= -1000 || latlng.longitude <= -1000) {
            return;
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latlng).overlook(0.0F).zoom(18.5F);
        DisplayMetrics dm = new DisplayMetrics();
        int[] location = new int[2];
        // location[1] receives the panel's current top y on screen; a value of 0 selects the plain
        // centring branch.
        fragmentPanel.getLocationOnScreen(location);
        this.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int width = dm.widthPixels;

        if (!AppUtils.isTablet(this) && 0 != location[1]
                && !"1".equals(AppUtils.getFoldingMode(this))) {
            Point point = new Point(width / 2, location[1] / 2);
            MapStatus mapStatus = new MapStatus.Builder().overlook(0f).zoom(18.5f)
                    .targetScreen(point).build();
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latlng));

        } else {
            MapStatus mapStatus = builder.build();
            MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
            baiduMap.setMapStatus(mapUpdate);
        }
    }

    /**
     * 移动地图当前位置
     */
    public void moveToCurrentLocation() {
        // Same validity check as moveToLocation, but always centres the own fix, with no offset
        // for the device panel.
        if (currentLatLng == null || currentLatLng.latitude <= -1000 || currentLatLng.longitude <= -1000) {
            return;
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(currentLatLng).overlook(0.0F).zoom(18.5F);
        MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        baiduMap.setMapStatus(mapUpdate);
    }

    /**
     * 显示更多操作弹窗
     */
    private void showMorePopup() {
        // A new popup is built on each click and kept in popupWindow so onDestroy can dismiss one
        // still showing; its single item opens MoreSettingActivity.
        popupWindow = new PopupListWindow(this);
        List<PopupListItem> list = new ArrayList<>();
        PopupListItem item = new PopupListItem(getString(R.string.setting_title), true);
        list.add(item);
        popupWindow.setItems(list);
        popupWindow.interactive(true);
        popupWindow.onItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                Intent intent = new Intent(MapActivity.this, MoreSettingActivity.class);
                startActivity(intent);
            }
        });
        popupWindow.show(imgMore);
    }

    /**
     * 观察设备状态
     */
    private void observeDeviceState() {
        // Devices are requested before observing; the results reach this observer and the devices
        // observer from initViews once the activity starts.
        deviceViewModel.refreshDevices();
        deviceViewModel.locateState.observe(this, new Observer<DeviceViewModel.DeviceLocateState>() {
            @Override
            public void onChanged(DeviceViewModel.DeviceLocateState deviceLocateState) {
                onDeviceStateChanged(deviceLocateState);
            }

            public void onDeviceStateChanged(DeviceViewModel.DeviceLocateState resultState) {
                LogUtils.logDebugOnly(TAG, "onChanged resultState:" + resultState);
                switch (resultState) {
                    case NO_DEVICE:
                        // No device: opens the web page built from findphoneemptypage.html and
                        // closes the map.
                        WebJumpHelper.jumpWebActivity(MapActivity.this, BaseWebExtActivity.class,
                            ImageUrlBuilder.buildImageUrl(MapActivity.this, "findphoneemptypage.html"), "");
                        finish();
                        break;
                    case NETWORK_ERROR:
                        // Network error switches the loading layout to its error view, then
                        // reapplies the dark-mode status bar flags.
                        loadingLayout.showError();
                        setStatusBarStyle();
                        break;
                    case LOCATION_FAIL:
                        // After checkout_device the map stays visible. Otherwise the empty view
                        // appears only after more than 10 s since startTime: a failure at 4 s
                        // keeps the loading view up, one at 12 s shows the empty view with the
                        // current device list.
                        if(checkoutDevice){
                            return;
                        }
                        if(System.currentTimeMillis() - startTime > 10000L) {
                            loadingLayout.showEmpty(deviceViewModel.devices.getValue());
                            setStatusBarStyle();
                        }
                        break;
                    case SUCCESS:
                        // Marks devices as loaded; the map is revealed only if the delay and a
                        // location fix have also arrived.
                        deviceLoaded = true;
                        showDeviceLocation();
                        break;
                    case SEND_COUNT_LIMIT:
                        // The send limit shows a toast, then re-logs in as for a token logout.
                        AppUtils.showToast(MapActivity.this, R.string.sent_count_limit);
                        reLogin();
                        break;
                    case LOGOUT_BY_NEW_TOKEN:
                        reLogin();
                        break;
                    default:
                }
            }
        });
    }

    private void showDeviceLocation() {
        // Called from the one-second delay, the SUCCESS state and every accepted fix; whichever
        // comes last with the other two already satisfied does the work, and locationDone makes
        // later calls no-ops.
        if(mapLoaded && deviceLoaded && currentLatLng != null){
            if(locationDone){
                return;
            }
            loadingLayout.hideAll();
            StatisticsUtils.sendPageEnterEvent(FindPhoneApplication.c(),
                String.valueOf(System.currentTimeMillis() - loadStartTime));
            setFullScreenWindow();
            // currentLatLng is non-null here, so the first-device fallback is taken only when the
            // fix carries the -1000 marker.
            if (hasCurrentLocation()) {
                moveToLocation(currentLatLng);
            } else {
                ArrayList<DeviceInfoNew> devices = deviceViewModel.devices.getValue();
                if (devices != null && devices.size() != 0) {
                    DeviceInfoNew firstDevice = devices.get(0);
                    LatLng latlng = new LatLng(firstDevice.latitude, firstDevice.longitude);
                    moveToLocation(latlng);
                }
            }
            locationDone = true;
        }
    }

    private boolean hasCurrentLocation() {
        if(currentLatLng != null && currentLatLng.latitude > -1000 && currentLatLng.longitude > -1000){
            return true;
        }
        return false;
    }

    public boolean isLoading() {
        return loadingLayout.isLoadingShown();
    }

    /**
     * 重新登录帐号
     */
    private void reLogin() {
        // Reports the logout event, opens LoginActivity with relogin set to true and finishes; an
        // exception from these steps is logged and swallowed, leaving this activity open.
        try {
            LogUtils.logDebugOnly(TAG, "relogin");
            StatisticsEventUtils.sendLogoutEvent(this, 2);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("relogin", true);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            LogUtils.logDebugOnly(TAG, "relogin e = " + e);
        }
    }

    private void setFullScreenWindow(){
        Window window = getWindow();
        // Lets content draw under a transparent status bar with a stable layout and dark status
        // bar icons; reapplied when the loading view hides, since the error and empty paths call
        // setStatusBarStyle.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int visibility = window.getDecorView().getSystemUiVisibility();
        visibility |= (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.getDecorView().setSystemUiVisibility(visibility);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    private void setStatusBarStyle(){
        // Only in dark mode: keeps the full-screen layout flags but clears the light-status-bar
        // flag so the icons turn light; in light mode the window is left untouched.
        if (AppUtils.isDarkMode(this)) {
            Window window = getWindow();
            int visibility = window.getDecorView().getSystemUiVisibility();
            visibility |= (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(visibility);
        }
    }

    private void initMap(Bundle savedInstanceState){
        LogUtils.logDebugOnly(TAG, "initMap");
        // 地图初始化
        mapView = findViewById(R.id.bmapView);
        // The map view needs the activity lifecycle forwarded: onCreate here, then onResume,
        // onPause and onDestroy below.
        mapView.onCreate(this, savedInstanceState);

        // 去掉比例尺和缩放控件
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setOnMarkerClickListener(this);

        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(true);
            baiduMap.setOnMapLoadedCallback(this);
            baiduMap.setOnMapTouchListener(this);
            UiSettings settings = baiduMap.getUiSettings();
            if(settings != null){
                settings.setCompassEnabled(false);
            }
            // Location requests use high-accuracy mode with GPS, coordinates in bd09ll so fixes
            // fit the map directly, and a 15000 ms scan span, so fixes keep arriving at
            // onReceiveLocation while the client runs.
            locationClient = new LocationClient(this);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setScanSpan(15000);
            locationClient.setLocOption(option);
            locationClient.registerLocationListener(this);
            // Started here and again in onStart, stopped in onStop and onDestroy.
            locationClient.start();

        } else {
            LogUtils.logError(TAG, "initMap mBaiduMap = null");
        }
    }

    /**
     * 地图显示所有设备位置
     * @param devices 设备列表
     */
    public void showAllDevices(List<DeviceInfoNew> devices) {
        // Only devices with onlineRemindStatus set are drawn, and while currentDetail is set only
        // the one whose imei equals its deviceId. Existing markers are reused by imei, with icon
        // and position refreshed; new ones get a markerKey extra. The own device's marker follows
        // the live fix when there is one.
        if (devices == null || devices.isEmpty()) {
            return;
        }
        LogUtils.logDebugOnly(TAG, "showAllPositionInMap : " + devices.toString());
        ArrayList<String> onLineDevices = new ArrayList<>();
        for (DeviceInfoNew deviceInfoNew : devices) {
            if (!deviceInfoNew.onlineRemindStatus){
                continue;
            }
            if(currentDetail != null && !TextUtils.equals(currentDetail.deviceId, deviceInfoNew.imei)){
                continue;
            }
            onLineDevices.add(deviceInfoNew.imei);
            // 以当前位置为准

            LatLng latlng = null;
            if (deviceInfoNew.isCurrentDevice && currentLatLng != null) {
                latlng = currentLatLng;
            } else {
                latlng = new LatLng(deviceInfoNew.latitude, deviceInfoNew.longitude);
            }
            if (markerMap.containsKey(deviceInfoNew.imei)) {
                LogUtils.logDebugOnly(TAG, "showAllPositionInMap containsKey : ");
                // 更新设备是否为当前设备图标
                Marker marker = markerMap.get(deviceInfoNew.imei);
                marker.setIcon(getDeviceIcon(deviceInfoNew));
                marker.setPosition(latlng);
            } else {
                LogUtils.logDebugOnly(TAG, "showAllPositionInMap not : ");
                BitmapDescriptor deviceIcon = getDeviceIcon(deviceInfoNew);
                MarkerOptions options = new MarkerOptions().position(latlng).icon(deviceIcon)
                        .zIndex(9).anchor(0.5f, 0.5f);
                Marker marker = (Marker) baiduMap.addOverlay(options);
                Bundle bundle = new Bundle();
                bundle.putString("markerKey", deviceInfoNew.imei);
                marker.setExtraInfo(bundle);
                markerMap.put(deviceInfoNew.imei, marker);
            }

        }

        // 防止marker泄露
        if(markerMap.size() > 0){
            // Removes every marker whose imei was not drawn in this pass: with A and B on the map
            // and a list where B has onlineRemindStatus false, B's overlay is removed and its
            // entry dropped. Removing through the iterator avoids a concurrent modification.
            Iterator<Map.Entry<String, Marker>> iterator = markerMap.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String, Marker> next = iterator.next();
                Marker marker = next.getValue();
                String imei = next.getKey();
                if(!onLineDevices.contains(imei)){
                    marker.remove();
                    iterator.remove();
                    LogUtils.logDebugOnly(TAG, "showAllPositionInMap " + "start remove : " + imei + " end");
                }
            }
        }
    }

    /**
     * Removes one device marker by key from both the map and markerMap; an unknown key does
     * nothing.
     */
    public void removeMarker(String key){
        Marker remove = markerMap.remove(key);
        if(remove != null){
            remove.remove();
        }
    }

    /**
     * Keeps only the given device's marker, removing every other one through removeOtherMarkers.
     */
    public void removeDeviceMarker(DeviceInfoNew deviceInfoNew){
        if(deviceInfoNew == null){
            return;
        }
        removeOtherMarkers(deviceInfoNew.imei);
    }

    /**
     * 地图显示设备详细位置信息
     */
    public void updateSingleDevice(DeviceDetail detail) {
        // currentDetail is set first so later showAllDevices passes keep only this device. The
        // marker is looked up before the others are removed; if this device has none, no device
        // marker is left on the map. The icon comes from getDetailIcon, which reads onlineStatus
        // and deviceType.
        if (detail == null) {
            return;
        }
        LogUtils.logDebugOnly(TAG, "updateSinglePosition deviceId = " + detail.deviceId);
        currentDetail = detail;
        Marker detailMarker = markerMap.get(detail.deviceId);
        removeOtherMarkers(detail.deviceId);
        if(detailMarker == null){
            return;
        }
        if (detail.isCurrentDevice && currentLatLng != null) {
            detailMarker.setPosition(currentLatLng);
        } else {
            detailMarker.setPosition(new LatLng(detail.latitude, detail.longitude));
        }
        detailMarker.setIcon(getDetailIcon(detail));
    }

    /**
     * Drops this device's entry and overlay; an empty list goes to removeOverLays when no marker
     * existed.
     */
    public void removeSingleDevice(DeviceDetail detail) {
        LogUtils.logDebugOnly(TAG, "removeSinglePosition");
        if (detail == null) {
            return;
        }
        List<Overlay> removeMarkers = new ArrayList<>();
        Marker removeMarker = markerMap.remove(detail.deviceId);
        LogUtils.logDebugOnly(TAG, "removeSinglePosition removeMarker = "+removeMarker);
        if(removeMarker != null){
            removeMarkers.add(removeMarker);
        }
        baiduMap.removeOverLays(removeMarkers);
    }

    /**
     * Ends the single-device filter, so the next showAllDevices pass draws every remindable device
     * again.
     */
    public void clearCurrentDetail(){
        currentDetail = null;
    }

    private void removeOtherMarkers(String deviceId){
        // A null id or an empty map returns at once, so nothing is removed; otherwise every marker
        // whose key differs from deviceId goes.
        if(markerMap.size() == 0 || deviceId == null){
            return;
        }

        Iterator<Map.Entry<String, Marker>> iterator = markerMap.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, Marker> next = iterator.next();
            Marker marker = next.getValue();
            String imei = next.getKey();
            if(!TextUtils.equals(deviceId, imei)){
                marker.remove();
                iterator.remove();
            }
        }

    }

    /**
     * 获取设备图标
     * @param detail 设备信息
     * @return 设备图标
     */
    private BitmapDescriptor getDeviceIcon(DeviceInfoNew detail) {
        // deviceType 1 selects the online icon set, anything else the offline set. support 1 gives
        // the watch icon; otherwise isCurrentDevice picks large or small and support 2 a phone
        // rather than a pad. Example: deviceType 1, support 2, current device gives
        // map_phone_online_large; deviceType 0, support 3, another device gives
        // map_pad_offline_small.
        return BitmapDescriptorFactory.fromResource(detail.deviceType == 1 ? (detail.support == 1 ? R.drawable.watch_online_map : (detail.isCurrentDevice ? (detail.support == 2 ? R.drawable.map_phone_online_large : R.drawable.map_pad_online_large) : (detail.support == 2 ? R.drawable.map_phone_online_small : R.drawable.map_pad_online_small)))
                : (detail.support == 1 ? R.drawable.watch_offline_map : (detail.isCurrentDevice ? (detail.support == 2 ? R.drawable.map_phone_offline_large : R.drawable.map_pad_offline_large) : (detail.support == 2 ? R.drawable.map_phone_offline_small : R.drawable.map_pad_offline_small))));
    }

    private BitmapDescriptor getDetailIcon(DeviceDetail detail){
        // Same icon grid as getDeviceIcon but keyed differently: onlineStatus 1 picks online,
        // deviceType 1 the watch, 2 the phone and any other type the pad, large for the current
        // device. Example: onlineStatus 0, deviceType 2, not current gives
        // map_phone_offline_small.
        return BitmapDescriptorFactory.fromResource(detail.onlineStatus == 1 ? (detail.deviceType == 1?R.drawable.watch_online_map:detail.isCurrentDevice?(detail.deviceType==2?R.drawable.map_phone_online_large: R.drawable.map_pad_online_large):(detail.deviceType==2?R.drawable.map_phone_online_small:R.drawable.map_pad_online_small))
                :(detail.deviceType==1?R.drawable.watch_offline_map:detail.isCurrentDevice?(detail.deviceType==2?R.drawable.map_phone_offline_large:R.drawable.map_pad_offline_large):(detail.deviceType==2?R.drawable.map_phone_offline_small:R.drawable.map_pad_offline_small)));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void doMarkPosition(double lat, double lng) {
        // Adds a dot at the coordinate and centres the map on it at zoom 18.5. The dot has no
        // extra info, so onMarkerClick ignores it; exceptions are logged.
        LogUtils.logDebugOnly(TAG, "doMarkPosition");
        try {
            LatLng latlng = new LatLng(lat, lng);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latlng).overlook(0.0F).zoom(18.5F);
            MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_dot_find_positioning);
            MarkerOptions options = new MarkerOptions().position(latlng).icon(bitmap)
                    .zIndex(9).anchor(0.5f, 0.5f);
            Marker marker = (Marker) baiduMap.addOverlay(options);
            positionMarkers.add(marker);
            baiduMap.setMapStatus(mapUpdate);
        } catch (Exception e) {
            LogUtils.logError(TAG, "doMarkPosition e = " + e);
        }

    }

    public void clearMarkPositions() {
        // Removes every dot added by doMarkPosition from the map and forgets them.
        if (positionMarkers.size() == 0) {
            return;
        }
        for (Marker marker : positionMarkers) {
            marker.remove();
        }
        positionMarkers.clear();
    }

    @Override
    public void onClick(View v) {
        // Receives the loading layout's clicks, registered through setOnRetryClickListener.
        int id = v.getId();
        // checkout_device skips the wait: it reveals the map at the own fix, sets checkoutDevice
        // so later LOCATION_FAIL states are ignored, and sets locationDone so showDeviceLocation
        // will not recentre.
        if(id == R.id.checkout_device){
            loadingLayout.hideAll();
            StatisticsUtils.sendPageEnterEvent(FindPhoneApplication.c(),
                String.valueOf(System.currentTimeMillis() - loadStartTime));
            setFullScreenWindow();
            checkoutDevice = true;
            moveToLocation(currentLatLng);
            locationDone = true;
        }else if (id == R.id.tv_no_network){
            // The no-network retry starts a fresh MapActivity without a transition animation and
            // finishes this one, so the whole loading sequence runs again.
            startActivity(new Intent(this, MapActivity.class));
            overridePendingTransition(0, 0);
            finish();
        }else{
            LogUtils.logDebugOnly(TAG, "onClick do nothing id = " + id);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mapView != null){
            mapView.onResume();
        }
        LogUtils.logLifeCycle(TAG, "onResume--->");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mapView != null){
            mapView.onPause();
        }
        LogUtils.logLifeCycle(TAG, "onPause--->");
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (locationClient != null) {
            locationClient.start();
        }
        // The first start follows onCreate, which already requested devices; each later start,
        // such as a return from settings, refreshes them. After resetStartCount the next start
        // counts as the first again and skips the refresh.
        startCount++;
        if(startCount > 1){
            deviceViewModel.refreshDevices();
        }
        LogUtils.logLifeCycle(TAG, "onStart---> startCount:" + startCount);
    }

    public void resetStartCount(){
        startCount = 0;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops location updates while the screen is hidden; onStart restarts them.
        if (locationClient != null) {
            locationClient.stop();
        }
        LogUtils.logLifeCycle(TAG, "onStop--->");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates stop and the listener is unregistered before the map is destroyed;
        // mapView is then nulled, which makes any late onReceiveLocation return early.
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(this);
            locationClient = null;
        }
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        markerMap.clear();
        markerMap = null;
        clearCurrentDetail();
        LogUtils.logLifeCycle(TAG, "onDestroy--->");
    }

    @Override
    public void onMapLoaded() {
        LogUtils.logDebugOnly(TAG, "onMapLoaded");
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // mapView is null after onDestroy, so fixes arriving later are dropped.
        if (location == null || mapView == null) {
            return;
        }
        LogUtils.logDebugOnly(TAG,
            "onReceiveLocation Latitude= " + location.getLatitude() + ",Longitude = "
                + location.getLongitude() + ",locType = " + location.getLocType());
        // Only GPS, cached, network and offline fix types are accepted; any other type leaves
        // currentLatLng unchanged.
        if (location.getLocType() == BDLocation.TypeGpsLocation
            || location.getLocType() == BDLocation.TypeCacheLocation
            || location.getLocType() == BDLocation.TypeNetWorkLocation
            || location.getLocType() == BDLocation.TypeOffLineLocation) {
            MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                // 设置获取到的方向信息
                .direction(location.getDirection())
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);

            // The fix goes to the view model and may complete the loading sequence; the own
            // device's marker picks it up on the next showAllDevices pass.
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            deviceViewModel.setCurrentLocation(currentLatLng);
            showDeviceLocation();
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Detects a map drag to switch the focus button back from its pressed image. Distances are
        // compared squared, avoiding a square root: with touchSlop 8 the threshold is 64, so a
        // move of 6 px in x and 6 in y (72) counts, but 5 and 5 (50) does not.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchMoved = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if(!touchMoved){
                    float moveX = event.getX();
                    float moveY = event.getY();

                    if ((downX - moveX)*(downX - moveX) + (downY - moveY)*(downY - moveY) > touchSlop*touchSlop) {
                        touchMoved = true;
                        imgMapFocus.setImageResource(R.drawable.ic_map_focus);
                    }
                }

                break;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Device markers carry markerKey; the matching device from the view model list goes as
        // device_info to deviceOperationFragment. The map-type sheet closes first, and
        // launchSingleTop avoids stacking a second copy of that destination. True marks the click
        // handled; false leaves it to the map.
        Bundle extraInfo = marker.getExtraInfo();
        // 定位标记点没有附加信息
        if (extraInfo == null) {
            return false;
        }
        String deviceId = extraInfo.getString("markerKey", "");
        LogUtils.logDebugOnly(TAG, "onMarkerClick : deviceId = " + deviceId);
        ArrayList<DeviceInfoNew> devices = deviceViewModel.devices.getValue();
        Bundle args = null;
        // The loop does not stop at a match, so if several entries share the imei the last one is
        // used.
        for (DeviceInfoNew info : devices){
            if(TextUtils.equals(deviceId, info.imei)){
                args = new Bundle();
                args.putParcelable("device_info", info);
            }
        }
        if(args == null){
            return false;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if(fragment == null){
            return false;
        }
        if(mapModeBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN){
            setMapModeState(true, BottomSheetBehavior.STATE_HIDDEN);
        }
        NavOptions options = new NavOptions.Builder().setLaunchSingleTop(true).build();
        NavHostFragment.findNavController(fragment).navigate(R.id.deviceOperationFragment, args, options);
        return true;
    }

    private void setMapModeState(boolean hideable, int state){
        // Hideable is set before the state, because hiding needs a hideable sheet; callers pass
        // true with STATE_HIDDEN and false with STATE_HALF_EXPANDED.
        mapModeBehavior.setHideable(hideable);
        mapModeBehavior.setState(state);
    }

    @Override
    public void onRetry() {
        // Only records a startup statistics event; the retry views themselves are handled in
        // onClick.
        StatisticsEventUtils.sendCustomEvent(this, "startup_findphone");
    }
}
