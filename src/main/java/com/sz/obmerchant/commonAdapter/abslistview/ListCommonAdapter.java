/*
 * Binds a list to a ListView using one row layout. getView reuses the row holder through
 * BaseViewHolder.get and then calls the subclass's convert for the item at that position.
 */
package com.sz.obmerchant.commonAdapter.abslistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sz.obmerchant.commonAdapter.BaseViewHolder;

import java.util.List;

/**
 * ListView adapter over a list, one row layout for every item; subclasses bind each item in
 * convert.
 */
public abstract class ListCommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected int mLayoutId;
    /**
     * The caller's list is kept as is. After changing it, call notifyDataSetChanged so the
     * ListView asks again.
     */
    protected List<T> mDatas;

    public ListCommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because its size is read on every call.
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder = BaseViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        // This runs for reused rows too, so convert must set every view it touches; otherwise old
        // values from another item remain.
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(BaseViewHolder holder, T t, int position);
}
