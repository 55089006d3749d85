package com.sz.obmerchant.commonAdapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sz.obmerchant.commonAdapter.BaseViewHolder;

import java.util.List;

/**
 * RecyclerView adapter over a list, one row layout for every item; subclasses bind each item in
 * convert. A null list shows no rows.
 */
public abstract class RecylerCommonAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;

    public RecylerCommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = BaseViewHolder.get(mContext, null, parent, mLayoutId, -1);
        setListener(parent, holder, viewType);
        return holder;
    }

    /**
     * Called once for each new holder. Nothing is attached here: rows set their own listeners in
     * convert.
     */
    protected void setListener(ViewGroup parent, BaseViewHolder holder, int viewType) {
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Shows the given list. The list itself is kept, not copied: callers often pass back the very
     * list the adapter already holds, after adding to it.
     */
    public void setData(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public abstract void convert(BaseViewHolder holder, T t, int position);
}
