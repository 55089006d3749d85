// Stand-in for the baiiu filter menu's MenuAdapter (com.baiiu.filter.adapter), which is not served:
// what DropDownMenu asks of its adapter.
package com.baiiu.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

public interface MenuAdapter {

    int getMenuCount();

    String getMenuTitle(int position);

    /** The drop-down view of menu position; parent is the container it will be added to. */
    View getView(int position, FrameLayout parent);
}
