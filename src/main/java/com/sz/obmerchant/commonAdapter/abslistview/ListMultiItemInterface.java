/*
 * Tells a ListView adapter its view-type count, each position's type, and each type's layout.
 */
package com.sz.obmerchant.commonAdapter.abslistview;

public interface ListMultiItemInterface<T>
{

	/**
	 * 请返回总类型数，如果是ListView，存在headerview和footview，只需要按正常的item的数量返回即可。
	 */
	int getViewTypeCount();

	int getItemViewType(int position, T item);

	int getLayoutId(int itemType, T item);
}
