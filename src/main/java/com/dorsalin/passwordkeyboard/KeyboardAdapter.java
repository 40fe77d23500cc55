/*
 * Supplies cells for a keypad grid from a list of maps whose "name" entry is the key label.
 * getView reuses cells through a tagged holder and picks a look by position. Position 9 is a
 * labelled key on a fixed light gray background, position 11 shows the delete layout instead of
 * the label, and every other position shows its label. The layout assumes a 12-key list like the
 * one PasswordView builds.
 */
package com.dorsalin.passwordkeyboard;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

public class KeyboardAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Map<String, String>> keys;

    public KeyboardAdapter(Context context, ArrayList<Map<String, String>> keys) {
        this.context = context;
        this.keys = keys;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int i) {
        return keys.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.grid_item_virtual_keyboard, null);
            viewHolder = new ViewHolder();
            viewHolder.label = (TextView) view.findViewById(R.id.btn_keys);
            viewHolder.deleteLayout = (RelativeLayout) view.findViewById(R.id.imgDelete);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Each branch sets both views' visibility because a recycled cell may come from a
        // different position.
        if (position == 9) {
            viewHolder.deleteLayout.setVisibility(View.INVISIBLE);
            viewHolder.label.setVisibility(View.VISIBLE);
            viewHolder.label.setText(keys.get(position).get("name"));
            viewHolder.label.setBackgroundColor(Color.parseColor("#e0e0e0"));
        } else if (position == 11) {
            viewHolder.label.setBackgroundResource(R.drawable.keyboard_delete_img);
            viewHolder.deleteLayout.setVisibility(View.VISIBLE);
            viewHolder.label.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.deleteLayout.setVisibility(View.INVISIBLE);
            viewHolder.label.setVisibility(View.VISIBLE);
            viewHolder.label.setText(keys.get(position).get("name"));
        }
        return view;
    }

    /**
     * Caches the two child views so recycled cells skip findViewById.
     */
    public final class ViewHolder {
        public TextView label;
        public RelativeLayout deleteLayout;
    }

}
