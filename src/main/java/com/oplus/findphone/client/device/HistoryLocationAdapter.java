/*
 * Supplies an AdapterView with rows for past device locations, reusing inflated history_item views
 * through a ViewHolder stored as each view's tag. A row shows the place name, or the raw
 * coordinate when the name is empty, plus a formatted timestamp. The adapter keeps the caller's
 * list reference, so changes to that list appear only after the view is told the data changed.
 */
package com.oplus.findphone.client.device;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coloros.findphone.client2.R;
import com.oplus.findphone.client.util.AppUtils;

import java.util.List;

public class HistoryLocationAdapter extends BaseAdapter {
    private Context context;
    private List<HistoryLocationBean> historyList;

    public HistoryLocationAdapter(Context context, List<HistoryLocationBean> historyList) {
        this.context = context;
        this.historyList = historyList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows. getItem and getView index the list directly and expect it
        // to be non-null.
        return historyList == null ? 0 : historyList.size();
    }

    @Override
    public Object getItem(int position) {
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row inflates the layout and looks up its child views. A recycled row takes
        // the holder from its tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.history_item, null);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.item_content);
            holder.time = (TextView) convertView.findViewById(R.id.item_time);
            holder.divider = convertView.findViewById(R.id.v_divider_first);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (TextUtils.isEmpty(historyList.get(position).poi)) {
            holder.content.setText(historyList.get(position).coordinate);
        } else {
            holder.content.setText(historyList.get(position).poi);
        }
        // Hides the divider on the first row only. Both branches are needed because a recycled
        // view can move between positions.
        if (position == 0) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        String formatTime = AppUtils.formatTime(historyList.get(position).gmtCreate);
        if (!TextUtils.isEmpty(formatTime)) {
            // With formatted time T and resource text L, the row reads "T  (L)", with two spaces
            // before the parenthesis.
            holder.time.setText(String.format("%s  (" + context.getString(R.string.history_location_time) + ")", formatTime));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView content;
        TextView time;
        View divider;
    }
}
