package com.sz.obmerchant.view;

import android.view.View;

/**
 * Keeps one of a row of items selected; a tap on an item selects it and tells the listener.
 */
public class OBViewNavigatorManager {

    private OBViewBase[] mItems = new OBViewBase[0];
    private SDViewNavigatorManagerListener mListener;

    public interface SDViewNavigatorManagerListener {
        void onItemClick(View v, int index);
    }

    /**
     * All items start in the normal state.
     */
    public void setItems(OBViewBase[] items) {
        mItems = items;
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            items[i].setSelectedState(false);
            items[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectIndex(index, v, true);
                }
            });
        }
    }

    public void setmListener(SDViewNavigatorManagerListener listener) {
        mListener = listener;
    }

    /**
     * Selects the item at index and unselects the others; with notify the listener is told.
     */
    public void setSelectIndex(int index, View v, boolean notify) {
        for (int i = 0; i < mItems.length; i++) {
            mItems[i].setSelectedState(i == index);
        }
        if (notify && mListener != null) {
            mListener.onItemClick(v, index);
        }
    }
}
