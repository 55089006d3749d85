/*
 * Receives clicks and long clicks on adapter rows, along with the parent, row view, item and
 * position.
 */
package com.sz.obmerchant.commonAdapter.recyclerview;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener<T>
{
    public void onItemClick(ViewGroup parent, View view, T t, int position);

    public boolean onItemLongClick(ViewGroup parent, View view, T t, int position);
}
