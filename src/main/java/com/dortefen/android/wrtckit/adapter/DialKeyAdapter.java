/*
 * Feeds a grid of dial-pad keys from a list of string maps. Each cell is built as a centred, white
 * TextView showing the "name" value, with the "letter" value on a second line when it is present
 * and not empty.
 */
package com.dortefen.android.wrtckit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * The dial pad's keys: each cell shows the key's "name" over its "letter".
 */
public class DialKeyAdapter extends BaseAdapter {

    private final Context context;
    private final List<Map<String, String>> keys;

    public DialKeyAdapter(Context context, List<Map<String, String>> keys) {
        this.context = context;
        this.keys = keys;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled TextView is reused. Any other kind of view is ignored and a new TextView
        // is made, so the cast never meets a foreign view.
        TextView key = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        Map<String, String> item = keys.get(position);
        String letter = item.get("letter");
        // A key with name "2" and letter "ABC" shows "2\nABC". A null or empty letter shows "2"
        // alone.
        key.setText(item.get("name") + (letter == null || letter.isEmpty() ? "" : "\n" + letter));
        key.setGravity(Gravity.CENTER);
        key.setTextColor(Color.WHITE);
        key.setTextSize(22);
        // The 64 dp minimum is converted to pixels by the screen density, e.g. 192 px at density
        // 3.
        key.setMinHeight((int) (64 * context.getResources().getDisplayMetrics().density));
        return key;
    }
}
