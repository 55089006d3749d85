/*
 * Banner carousel. Pages are kept in mPages and served to an inner pager through an adapter that
 * returns the page views themselves. Each addView also adds one dot to a row at the bottom.
 * Selecting a page recolours the dots and tells the optional listener. Auto-play posts a runnable
 * on a main-thread Handler that moves one page forward and reposts itself. startPlay and stopPlay
 * both remove any pending post first, so at most one chain runs.
 */
package com.sz.obmerchant.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sz.obmerchant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged images with a row of dots at the bottom. addView(View) adds a page; startPlay moves to
 * the next page every few seconds until stopPlay.
 */
public class AbSlidingPlayView extends RelativeLayout {

    /**
     * Milliseconds before the first page turn and between later turns.
     */
    private static final int PLAY_DELAY = 3000;

    private AbInnerViewPager mPager;
    private LinearLayout mLlDots;
    /**
     * Page views in order. The adapter indexes into this list, and the dot row holds one child per
     * entry.
     */
    private List<View> mPages = new ArrayList<>();
    private AbOnChangeListener mListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public interface AbOnChangeListener {
        void onChange(int position);
    }

    /**
     * Wraps from the last page to the first: with 3 pages, index 2 goes to (2+1)%3 = 0. With 0 or
     * 1 page the runnable returns without reposting, so startPlay must be called again after
     * adding pages.
     */
    private Runnable mPlay = new Runnable() {
        @Override
        public void run() {
            if (mPages.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mPages.size(), true);
                mHandler.postDelayed(this, PLAY_DELAY);
            }
        }
    };

    private PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key object, matching what instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself goes into the pager container, so a page must not already have
            // another parent.
            View page = mPages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public AbSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPager = new AbInnerViewPager(getContext());
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
                if (mListener != null) {
                    mListener.onChange(position);
                }
            }
        });
        // Calls super.addView because the one-argument addView here is overridden to add a page;
        // using it would turn the pager into a page.
        super.addView(mPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mLlDots = new LinearLayout(getContext());
        int pad = OBLibrary.dp(8);
        mLlDots.setPadding(pad, pad, pad, pad);
        LayoutParams dots = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dots.addRule(ALIGN_PARENT_BOTTOM);
        // Added after the pager in the RelativeLayout, so the dots draw on top of the images along
        // the bottom edge.
        super.addView(mLlDots, dots);
    }

    /**
     * Adds the view as the last page.
     */
    @Override
    public void addView(View page) {
        mPages.add(page);
        mAdapter.notifyDataSetChanged();
        View dot = new View(getContext());
        int size = OBLibrary.dp(7);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.setMargins(size / 2, 0, size / 2, 0);
        mLlDots.addView(dot, lp);
        // Recolours every dot so the new one gets its colour. After the first page, the current
        // item is 0 and that dot is highlighted.
        showDot(mPager.getCurrentItem());
    }

    private void showDot(int position) {
        for (int i = 0; i < mLlDots.getChildCount(); i++) {
            // Each dot gets a fresh oval: main colour at the selected index, light grey elsewhere.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? getResources().getColor(R.color.main_color) : 0xFFCCCCCC);
            mLlDots.getChildAt(i).setBackground(dot);
        }
    }

    /**
     * Places the dots, e.g. Gravity.CENTER_HORIZONTAL.
     */
    public void setNavHorizontalGravity(int gravity) {
        mLlDots.setGravity(gravity);
    }

    public void setOnPageChangeListener(AbOnChangeListener listener) {
        mListener = listener;
    }

    public void startPlay() {
        // Removing first means calling startPlay twice restarts the delay instead of running two
        // chains.
        mHandler.removeCallbacks(mPlay);
        mHandler.postDelayed(mPlay, PLAY_DELAY);
    }

    public void stopPlay() {
        mHandler.removeCallbacks(mPlay);
    }
}
