/*
 * Lets a RecyclerView adapter show items with different layouts. getItemViewType asks the
 * type-support object for each position's type. onCreateViewHolder turns that type into a layout
 * id, builds a holder and attaches listeners. With a null type support, both methods fall back to
 * the parent's behaviour.
 */
package com.sz.obmerchant.commonAdapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import com.sz.obmerchant.commonAdapter.BaseViewHolder;

import java.util.List;

public abstract class RecylerMultiItemAdapter<T> extends RecylerCommonAdapter<T>
{
	protected RecylerMultiItemInterface<T> mMultiItemTypeSupport;
	
	public RecylerMultiItemAdapter(Context context, List<T> datas, RecylerMultiItemInterface multiItemTypeSupport)
	{
		super(context, -1, datas);
		mMultiItemTypeSupport = multiItemTypeSupport;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		return mMultiItemTypeSupport != null ? mMultiItemTypeSupport
				.getItemViewType(position, mDatas.get(position)) : super
				.getItemViewType(position);
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		if (mMultiItemTypeSupport == null)
		{
			return super.onCreateViewHolder(parent, viewType);
		}
		int layoutId = mMultiItemTypeSupport.getLayoutId(viewType);

		// Passes no convertView and a position of -1, because a RecyclerView holder is created
		// before it is bound to any position.
		BaseViewHolder holder = BaseViewHolder.get(mContext, null,
				parent, layoutId, -1);
		setListener(parent, holder, viewType);
		return holder;
	}
}
