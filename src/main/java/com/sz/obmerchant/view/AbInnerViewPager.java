/*
 * A ViewPager meant to sit inside a vertically scrolling ScrollView or ListView. Each intercepted
 * touch event is also fed to a gesture detector that compares horizontal and vertical scroll
 * distances. A mostly horizontal drag asks the registered parents not to intercept, so the pager
 * keeps the swipe; a mostly vertical drag lets them intercept again. Parents only take part once
 * set through the setters; unset ones are skipped.
 */
package com.sz.obmerchant.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

public class AbInnerViewPager extends ViewPager {
    private GestureDetector mGestureDetector;
    private ScrollView parentScrollView;
    private ListView parentListView;

    public AbInnerViewPager(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(new YScrollDetector());
        this.setFadingEdgeLength(0);
    }

    public AbInnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(new YScrollDetector());
        this.setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector's return value is ignored here; it only toggles parent interception, while
        // the pager's own decision still comes from super.
        mGestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 通知父层滚动view判断是否拦截事件
     *
     * @param flag true拦截
     */
    private void setParentScrollAble(boolean flag) {
        if (parentScrollView != null) {
            // flag true means the parent may intercept, so the disallow request is its negation.
            parentScrollView.requestDisallowInterceptTouchEvent(!flag);
        }

        if (parentListView != null) {
            parentListView.requestDisallowInterceptTouchEvent(flag ? false : true);
        }
    }

    public void setParentScrollView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    public void setParentListView(ListView parentListView) {
        this.parentListView = parentListView;
    }

    //根据X和Y轴的比较判断手势是左右滑动还是上下滑动
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Ties count as horizontal: distanceX 5 and distanceY 5 keep the swipe in the pager.
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                setParentScrollAble(false);
                return true;
            } else {
                setParentScrollAble(true);
                return false;
            }
        }
    }
}
