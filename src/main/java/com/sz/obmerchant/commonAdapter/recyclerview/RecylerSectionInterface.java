/*
 * Describes section headers: an item's title, the header layout, and that header's title TextView
 * id.
 */
package com.sz.obmerchant.commonAdapter.recyclerview;

public interface RecylerSectionInterface<T> {
    String getTitle(T bean);

    int sectionHeaderLayoutId();

    int sectionTitleTextViewId();
}
