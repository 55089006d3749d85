// Stand-in for the baiiu filter menu (com.baiiu.filter.DropDownMenu), which is not served: a row of
// tabs with titles; a tap on a tab opens (or closes) that tab's drop-down view from the MenuAdapter
// below the row.
package com.baiiu.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baiiu.filter.adapter.MenuAdapter;

public class DropDownMenu extends LinearLayout {

    private final LinearLayout tabs;
    private final FrameLayout container;
    private int current;

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        container = new FrameLayout(context);
        container.setVisibility(GONE);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        tabs.removeAllViews();
        container.removeAllViews();
        close();
        current = 0;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getMenuTitle(i));
            tab.setTextColor(Color.DKGRAY);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (container.getVisibility() == VISIBLE && current == position) {
                        close();
                    } else {
                        open(position);
                    }
                }
            });
            tabs.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            View view = adapter.getView(i, container);
            view.setVisibility(GONE);
            container.addView(view);
        }
    }

    /**
     * Opens with no animation and no dimmed mask behind the drop-down view, unlike the library's
     * menu, whose mask also closes the menu when tapped.
     */
    private void open(int position) {
        current = position;
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        container.setVisibility(VISIBLE);
    }

    public void close() {
        container.setVisibility(GONE);
    }

    /** Sets the title of the current tab, the one last opened (the first before any). */
    public void setCurrentIndicatorText(String text) {
        ((TextView) tabs.getChildAt(current)).setText(text);
    }

    public String getCurrentIndicatorText() {
        return ((TextView) tabs.getChildAt(current)).getText().toString();
    }
}
