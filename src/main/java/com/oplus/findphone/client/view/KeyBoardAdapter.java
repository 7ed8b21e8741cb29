/*
 * RecyclerView adapter for an on-screen key grid. Each string in the key list becomes one item,
 * shown as text or, for the "tag_delete" entry, as a delete icon. A tap on any item is sent to
 * every registered StatusCallback together with its key and position.
 */
package com.oplus.findphone.client.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.coloros.findphone.client2.R;
import com.oplus.findphone.client.callback.StatusCallback;

import java.util.ArrayList;
import java.util.List;

public class KeyBoardAdapter extends RecyclerView.Adapter {

    private List<String> keys;
    /**
     * Listeners told about each key tap; addCallback keeps them unique.
     */
    private List<StatusCallback> callbacks = new ArrayList<>();

    public KeyBoardAdapter(List<String> keys) {
        this.keys = keys;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_secret_keyboard, parent, false);
        return new KeyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        KeyViewHolder keyViewHolder = (KeyViewHolder) holder;

        // A key list such as ["1", "2", "tag_delete"] shows two digits and then a delete icon in
        // the third cell.
        String key = keys.get(position);
        if (key.equals("tag_delete")) {
            keyViewHolder.deleteIcon.setVisibility(View.VISIBLE);
            keyViewHolder.keyText.setVisibility(View.GONE);
        } else {
            keyViewHolder.deleteIcon.setVisibility(View.GONE);
            // Both children are toggled on every bind because holders are recycled between text
            // cells and delete cells.
            keyViewHolder.keyText.setText(key);
            keyViewHolder.keyText.setVisibility(View.VISIBLE);
        }
        keyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callbacks.size() <= 0) {
                    return;
                }
                for (StatusCallback callback : callbacks) {
                    // key and position are captured when the holder is bound, so each callback
                    // gets the values from that bind.
                    callback.onStatus(key, position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return keys.size();
    }

    protected void addCallback(StatusCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    class KeyViewHolder extends RecyclerView.ViewHolder {
        private TextView keyText;
        private ImageView deleteIcon;

        private KeyViewHolder(View itemView) {
            super(itemView);
            keyText = itemView.findViewById(R.id.item_keyboard_key);
            deleteIcon = itemView.findViewById(R.id.item_keyboard_delete);
        }
    }
}
