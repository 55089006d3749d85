/*
 * Maps each RecyclerView item to a view type, and each type to a layout.
 */
package com.sz.obmerchant.commonAdapter.recyclerview;

public interface RecylerMultiItemInterface<T>
{
	int getLayoutId(int itemType);

	int getItemViewType(int position, T t);
}
