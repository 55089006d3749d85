// Stand-in for the baiiu filter menu's OnFilterDoneListener (com.baiiu.filter.interfaces), which is not served.
package com.baiiu.filter.interfaces;

public interface OnFilterDoneListener {

    /** position is the menu (tab) index, positionTitle the picked item's text. */
    void onFilterDone(int position, String positionTitle, String urlValue);
}
