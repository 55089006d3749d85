/*
 * A ListView subclass with no behaviour of its own; its three constructors only pass the context,
 * attributes and default style straight to ListView.
 */
package com.sz.obmerchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewWithRefreshAndLoadMore extends ListView {
    public ListViewWithRefreshAndLoadMore(Context context) {
        super(context);
    }

    public ListViewWithRefreshAndLoadMore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewWithRefreshAndLoadMore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
