/*
 * Base class for the app's fragments. onCreate builds a progress dialog when a context exists and
 * registers with OBEventManager, and onDestroy unregisters. setmTitleType records the title type
 * and returns the view to show, wrapped with a new title bar only for the Title type. The event
 * and title-click callbacks are empty hooks for subclasses to override.
 */
package com.sz.obmerchant.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.util.OBBaseEvent;
import com.sz.obmerchant.util.OBEventManager;
import com.sz.obmerchant.util.OBEventObserver;
import com.sz.obmerchant.util.ViewUtil;
import com.sz.obmerchant.view.OBDialogProgress;
import com.sz.obmerchant.view.OBTitle;
import com.sz.obmerchant.view.OBTitleItem;
import com.sz.obmerchant.view.OBTitleItemConfig;
import com.sz.obmerchant.view.OBTitleManager;

import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment的基类
 */
public class BaseFragment extends Fragment implements
        OBTitle.OBTitleListener, OBEventObserver {

    protected OBTitle mTitle;

    protected OBDialogProgress mProgressDialog;

    private Constant.TiTleType mTitleType = Constant.TiTleType.None;

    public Constant.TiTleType getmTitleType() {
        return mTitleType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If getContext() returns null at this point, mProgressDialog stays null.
        initDialogProgress();
        // Registered from here until onDestroy, so events can arrive while the fragment has no
        // view.
        OBEventManager.register(this);
    }

    private void initDialogProgress() {
        Context context = getContext();
        if (context != null) {
            mProgressDialog = new OBDialogProgress(getContext());
        }
    }

    /**
     * Only the Title type builds a title, sets this fragment as its click listener and wraps the
     * view; every other type returns the view unchanged.
     */
    private View wrapperTitle(View view) {
        View viewFinal = null;
        switch (getmTitleType()) {
            case Title:
                // Each call creates a new title and replaces mTitle.
                mTitle = OBTitleManager.newSDTitle();
                mTitle.setmListener(this);
                viewFinal = ViewUtil.wrapperTitle(view, mTitle);
                break;

            default:
                viewFinal = view;
                break;
        }
        return viewFinal;
    }

    public View setmTitleType(Constant.TiTleType mTitleType, View view) {
        this.mTitleType = mTitleType;
        return wrapperTitle(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        init();
        // Returns no view, so subclasses must override this to supply a layout.
        return null;
    }

    /**
     * The cast is unchecked, so a mismatch between the caller's expected type and the real view
     * throws ClassCastException at the caller's assignment.
     */
    public <T extends View> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }

    private void init() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OBEventManager.unregister(this);
    }


    @Override
    public void onEvent(OBBaseEvent event) {

    }

    @Subscribe
    @Override
    public void onEventMainThread(OBBaseEvent event) {

    }

    @Override
    public void onEventBackgroundThread(OBBaseEvent event) {

    }

    @Override
    public void onEventAsync(OBBaseEvent event) {

    }

    @Override
    public void onLeftClick_SDTitleListener(OBTitleItem view) {

    }

    @Override
    public void onMiddleClick_SDTitleListener(OBTitleItem view) {

    }

    @Override
    public void onRightClick_SDTitleListener(OBTitleItemConfig cfg, int index, View view) {

    }

}
