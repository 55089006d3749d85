/*
 * Adapts a list of items to a ListView-style widget in which each row can use its own layout. The
 * type-support object supplies the number of view types, the type of each position, and the layout
 * for a given type and item. getView gets the layout from it, reuses or inflates a holder through
 * BaseViewHolder.get, and has the subclass fill that holder through convert.
 */
package com.sz.obmerchant.commonAdapter.abslistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sz.obmerchant.commonAdapter.BaseViewHolder;

import java.util.List;

public abstract class ListMultiItemAdapter<T> extends
		ListCommonAdapter<T> {
	
	protected ListMultiItemInterface<T> mMultiItemTypeSupport;
	
	public ListMultiItemAdapter(Context context, List<T> datas,
                                ListMultiItemInterface<T> multiItemTypeSupport) {
		// The layout id is -1 because getView below takes each row's layout from the type support.
		super(context, -1, datas);
		mMultiItemTypeSupport = multiItemTypeSupport;
		if (mMultiItemTypeSupport == null)
		{
			throw new IllegalArgumentException("the mMultiItemTypeSupport can not be null.");
		}
	}

	@Override
	public int getViewTypeCount()
	{
		return mMultiItemTypeSupport != null ? mMultiItemTypeSupport
				.getViewTypeCount() : super.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position)
	{
		return mMultiItemTypeSupport != null ? mMultiItemTypeSupport
				.getItemViewType(position, mDatas.get(position)) : super
				.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (mMultiItemTypeSupport == null)
		{
			return super.getView(position, convertView, parent);
		}
		// The type is computed again for each row, so a type and its layout must stay consistent
		// between calls.
		int layoutId = mMultiItemTypeSupport.getLayoutId(getItemViewType(position),
				getItem(position));

		BaseViewHolder viewHolder = BaseViewHolder.get(mContext, convertView,
				parent, layoutId, position);
		convert(viewHolder, getItem(position), position);
		return viewHolder.getConvertView();
	}
}
