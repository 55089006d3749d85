/*
 * Adapts a list of strings to a ListView, building each row as a TextView in code instead of from
 * a layout. A recycled row is reused by casting convertView back to TextView.
 */
package com.sz.obmerchant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list of plain texts, one centred row each (used by the menu dialogs and the drop-down menu).
 */
public class SimpleTextAdapter extends BaseAdapter {

    private final List<String> list;
    private final Context context;

    public SimpleTextAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must not be null: its size is read directly, with no fallback to an empty list.
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter only ever returns TextViews as rows.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            // Converts 14 dp to pixels for the screen's density, e.g. 14 px at density 1.0 and 42
            // px at 3.0; styling is set only on a new row because a recycled row keeps it.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    context.getResources().getDisplayMetrics());
            tv.setPadding(padding, padding, padding, padding);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setTextColor(Color.BLACK);
        }
        // The text is set on every call, for new and recycled rows alike, so a reused row never
        // keeps an old item.
        tv.setText(list.get(position));
        return tv;
    }
}
