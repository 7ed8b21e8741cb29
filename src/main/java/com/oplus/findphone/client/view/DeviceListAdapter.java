/*
 * Adapts a list of DeviceInfoNew records into list rows, one row per device. setDevices swaps in
 * the list and triggers a redraw. getView inflates item_listview only when no row can be recycled,
 * keeps the row's child views in a ViewHolder stored as the row's tag, then calls bindViewHolder.
 * bindViewHolder works out the icon, name suffix, location line, status text, status dot and
 * sending animation from the device's deviceType, support, notificationType and ringStatus. Rows
 * are reused, so each bind has to set the text and visibility of every child it relies on, or the
 * previous device's state shows through.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.coloros.findphone.client2.R;
import com.valradex.findphone.constant.SendState;
import com.valradex.findphone.constant.SwitchAction;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.findphone.client.util.AppUtils;

import java.util.ArrayList;

/**
 * 设备列表的适配器
 */
public class DeviceListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, to read strings, colors and drawables, and to check dark mode.
     */
    private Context context;

    /**
     * 构建列表的Model
     */
    private ArrayList<DeviceInfoNew> devices;

    /**
     * Lottie asset names for the sending animation; the night file is used when
     * AppUtils.isDarkMode reports dark mode.
     */
    private static String loadingFileName = "loading.json";
    private static String nightLoadingFileName = "loading_night.json";

    /**
     * 构建该适配器
     * @param context 上下文
     */
    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 更新数据源
     * @param devices 设备的信息
     */
    public void setDevices(ArrayList<DeviceInfoNew> devices) {
        // The caller's list object is kept as it is, not copied; a null list gives a count of
        // zero.
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (devices == null) {
            return 0;
        }
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        // Relies on setDevices having supplied a list; the list view asks only for positions 0 to
        // getCount() - 1.
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow row positions, not devices.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // getCount is 0 in this case, so the list normally asks for no row; the recycled view is
        // handed back unchanged.
        if (devices == null || devices.size() == 0) {
            return convertView;
        }

        // A recycled row already carries its ViewHolder in the tag set here, so its child views
        // are not looked up again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindViewHolder(holder, devices.get(position));

        return convertView;
    }

    private void bindViewHolder(ViewHolder holder, DeviceInfoNew device) {
        if (holder.iconView != null) {
            // The online icon is used only when deviceType (the online flag) is 1 and the device is
            // not erased.
            // Support 1 gets the watch icon, 2 the phone icon, and anything else the pad icon.
            if (device.deviceType == 1 && device.notificationType != SwitchAction.ERASE.getCode()) {
                if (device.support == 1) {
                    holder.iconView.setImageResource(R.drawable.watch_online_small);
                } else if (device.support == 2) {
                    holder.iconView.setImageResource(R.drawable.ic_item_phone_online_small);
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_item_pad_online_deviced);
                }
            } else {
                if (device.support == 1) {
                    holder.iconView.setImageResource(R.drawable.watch_offline_small);
                } else if (device.support == 2) {
                    holder.iconView.setImageResource(R.drawable.ic_item_phone_offline_small);
                } else {
                    holder.iconView.setImageResource(R.drawable.ic_item_pad_offline_deviced);
                }
            }
        }

        // The current-device suffix takes precedence, so a locked current device shows only the
        // current-device label.
        if (device.isCurrentDevice) {
            setTextOrHide(holder.nameView, device.deviceName + " (" + context.getString(R.string.device_summary) + ") ");
        } else if (device.notificationType == SwitchAction.LOCK.getCode()) {
            setTextOrHide(holder.nameView, device.deviceName + " (" + context.getString(R.string.device_locked) + ") ");
        } else {
            setTextOrHide(holder.nameView, device.deviceName);
        }

        // The location text falls back in order: distance, then locateTime, then the no-location
        // tip. For example, an empty distance with a set locateTime shows the locateTime.
        String location = "";
        if (!TextUtils.isEmpty(device.distance)) {
            location = device.distance;
        } else if (!TextUtils.isEmpty(device.locateTime)) {
            location = device.locateTime;
        } else {
            location = context.getString(R.string.no_location_tips);
        }
        holder.locationView.setText(location);

        // For an erased device distanceView keeps its old text, but the erase branch below hides
        // it with GONE.
        if (device.notificationType != SwitchAction.ERASE.getCode()) {
            setTextOrHide(holder.distanceView, device.deviceState);
        }

        String stateString = "";
        // The gray circle is the default dot and stays for a deviceType outside 0 to 2; the erase
        // branch drops the dot by setting null.
        Drawable drawable = context.getDrawable(R.drawable.gray_circle);
        if (device.notificationType == SwitchAction.ERASE.getCode()) {
            holder.stateView.setTextColor(context.getColor(R.color.black_alpha_55));
            stateString = context.getResources().getString(R.string.already_erase_summary);
            holder.locationView.setVisibility(View.GONE);
            holder.distanceView.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.GONE);
            holder.summaryView.setVisibility(View.GONE);
            drawable = null;
        } else {
            holder.locationView.setVisibility(View.VISIBLE);
            // Any of these three ringStatus values means a command is in progress, so distance and
            // state are hidden and the summary and animation take their place.
            if (device.ringStatus == SendState.SENDING.getCode() || device.ringStatus == SendState.SEND_SUCCESS.getCode() ||
                device.ringStatus == SendState.SEND_STAY.getCode()) {
                holder.distanceView.setVisibility(View.GONE);
                holder.stateView.setVisibility(View.GONE);
                holder.summaryView.setVisibility(View.VISIBLE);
                // The animation is loaded and started only while the view is GONE, so rebinding a
                // row whose animation is already running does not restart it.
                if (holder.progressView.getVisibility() == View.GONE) {
                    if (AppUtils.isDarkMode(context)) {
                        holder.progressView.setAnimation(nightLoadingFileName);
                    } else {
                        holder.progressView.setAnimation(loadingFileName);
                    }
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.playAnimation();
                }
            } else {
                // A deviceType other than 0, 1 or 2 changes no visibilities and keeps the gray
                // drawable with empty text.
                if (device.deviceType == 1) {
                    holder.stateView.setTextColor(context.getColor(R.color.theme_color));
                    stateString = context.getResources().getString(R.string.device_online);
                    if (!TextUtils.isEmpty(device.deviceState)) {
                        holder.distanceView.setVisibility(View.VISIBLE);
                    }
                    holder.stateView.setVisibility(View.VISIBLE);
                    holder.summaryView.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.GONE);
                    // Stops a Lottie animation left running from an earlier bind of this recycled
                    // row.
                    holder.progressView.cancelAnimation();
                    drawable = context.getDrawable(R.drawable.green_circle);
                } else if (device.deviceType == 0) {
                    holder.stateView.setTextColor(context.getColor(R.color.black_alpha_30));
                    stateString = context.getResources().getString(R.string.device_offline);
                    holder.distanceView.setVisibility(View.GONE);
                    holder.stateView.setVisibility(View.VISIBLE);
                    holder.summaryView.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.GONE);
                    holder.progressView.cancelAnimation();
                    drawable = context.getDrawable(R.drawable.gray_circle);
                } else if (device.deviceType == 2) {
                    holder.stateView.setTextColor(context.getColor(R.color.black_alpha_30));
                    // Shows the last online time in the offline gray; an empty value makes
                    // setTextOrHide hide the state view.
                    stateString = device.lastOnlineTime;
                    if (!TextUtils.isEmpty(device.deviceState)) {
                        holder.distanceView.setVisibility(View.VISIBLE);
                    }
                    holder.stateView.setVisibility(View.VISIBLE);
                    holder.summaryView.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.GONE);
                    holder.progressView.cancelAnimation();
                    drawable = context.getDrawable(R.drawable.gray_circle);
                }
            }
        }
        // In the sending branch stateString is still empty, so this call turns stateView from GONE
        // into INVISIBLE, and it keeps its space in the layout. In the erase branch it shows the
        // already-erased text.
        setTextOrHide(holder.stateView, stateString);

        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; with empty bounds the dot would not show. The 6 dp gap is
            // converted to pixels, for example 18 px at density 3.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.stateView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics()));
        } else {
            // With no dot, the padding is zeroed so the erased text has no empty gap in front of
            // it.
            holder.stateView.setCompoundDrawablePadding(0);
        }
        holder.stateView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * INVISIBLE rather than GONE keeps the view's space, so rows with and without a value share
     * one layout; the old text stays in place but is not drawn.
     */
    private void setTextOrHide(TextView view, String text) {
        if (!TextUtils.isEmpty(text)) {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设备信息显示区域的ViewHolder
     */
    static class ViewHolder {

        /**
         * 设备的图标
         */
        ImageView iconView;

        /**
         * 设备的名称
         */
        TextView nameView;

        /**
         * 设备的位置信息
         */
        TextView locationView;

        /**
         * 设备的状态：已擦除、在线、离线或在线状态文本
         */
        TextView stateView;

        /**
         * 设备的距离信息
         */
        TextView distanceView;

        /**
         * 发送指令时的进度动画
         */
        LottieAnimationView progressView;

        /**
         * 发送指令时的提示文本
         */
        TextView summaryView;

        /**
         * 构建该ViewHolder
         * @param view 界面的元素
         */
        public ViewHolder(View view) {
            // Looked up once per inflated row; getView keeps the holder as the row's tag so
            // recycled rows reuse these references.
            iconView = (ImageView) view.findViewById(R.id.device_icon);
            nameView = (TextView) view.findViewById(R.id.device_name);
            locationView = (TextView) view.findViewById(R.id.device_location);
            stateView = (TextView) view.findViewById(R.id.device_state);
            distanceView = (TextView) view.findViewById(R.id.device_distance);
            progressView = (LottieAnimationView) view.findViewById(R.id.refresh_progress);
            summaryView = (TextView) view.findViewById(R.id.refresh_summary);
        }
    }
}
