package com.sz.obmerchant.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.interfaces.OnFilterDoneListener;

import java.util.List;

/**
 * Feeds a DropDownMenu: one tab per title, whose drop-down is the list of texts at the same index
 * of list (a List of List&lt;String&gt;). A picked text is reported to the OnFilterDoneListener with
 * the tab's index.
 */
public class DropMenuAdapter implements MenuAdapter {

    private final Context context;
    private final String[] titles;
    private final List list;
    private final OnFilterDoneListener listener;

    public DropMenuAdapter(Context context, String[] titles, List list, OnFilterDoneListener listener) {
        this.context = context;
        this.titles = titles;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getMenuCount() {
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public View getView(final int position, FrameLayout parent) {
        final List<String> items = (List<String>) list.get(position);
        ListView listView = new ListView(context);
        listView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        listView.setAdapter(new SimpleTextAdapter(items, context));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                listener.onFilterDone(position, items.get(index), "");
            }
        });
        return listView;
    }
}
