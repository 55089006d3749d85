/*
 * Base screen that the app's activities extend. On creation it builds a progress dialog, registers
 * with the event manager and registers a connectivity receiver; onDestroy undoes both
 * registrations. setContentView inflates the layout and, when the title type is Title (the
 * default), wraps it with a new OBTitle whose listener is this activity. Subclasses must therefore
 * set the title type before setContentView and can use mTitle only after it. A left title click
 * finishes the activity, while the event callbacks and the other title clicks do nothing unless a
 * subclass overrides them.
 */
package com.sz.obmerchant;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.reciever.NetWorkConnectedReceiver;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.LogUtil;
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

public class BaseActivity extends FragmentActivity implements OBTitle.OBTitleListener, OBEventObserver {

    /**
     * Each activity has its own receiver instance, registered for connectivity changes in onCreate
     * and unregistered in onDestroy.
     */
    private NetWorkConnectedReceiver networkReceiver = new NetWorkConnectedReceiver();

    private Constant.TiTleType mTitleType = Constant.TiTleType.Title;           // 默认使用带标题
    protected OBTitle mTitle;

    protected OBDialogProgress mProgress = null;
    private long exitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initProgressDialog();
        OBEventManager.register(this);
        baseInit();
    }

    /**
     * 默认：获取控件，不用强转
     */
    public <T extends View> T findView(int viewId) {
        // Unchecked cast: the type comes from the assignment target, so a mismatched view fails
        // with ClassCastException at the caller's assignment.
        return (T) findViewById(viewId);
    }


    private void initProgressDialog() {
        mProgress = new OBDialogProgress(this);
    }

    private void baseInit() {
        initReceiver();
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    public void setmTitleType(Constant.TiTleType titleType) {
        mTitleType = titleType;
    }

    public Constant.TiTleType getmTitleType() {
        return mTitleType;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
        OBEventManager.unregister(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(this.wrapperTitle(view));
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the layout's root is not attached before wrapperTitle
        // wraps it.
        View view = this.getLayoutInflater().inflate(layoutResID, null);
        LogUtil.e("" + view.toString());
        // On the first call mTitle is still unset here, because wrapperTitle creates it only in
        // the next step.
        LogUtil.e("" + JsonUtil.object2Json(mTitle));
        this.setContentView(view);
    }

    private View wrapperTitle(View view) {
        View viewFinal;
        // Reads the title type now, so a change made after setContentView has no effect; any type
        // other than Title returns the view unwrapped and leaves mTitle unset.
        switch (this.getmTitleType()) {
            case Title:
                mTitle = OBTitleManager.newSDTitle();
                mTitle.setmListener(this);
                viewFinal = ViewUtil.wrapperTitle(view, mTitle);
                LogUtil.e("" + viewFinal.toString());
                break;
            default:
                viewFinal = view;
                break;
        }
        LogUtil.e("" + viewFinal.toString());
        return viewFinal;
    }

    @Override
    public void onLeftClick_SDTitleListener(OBTitleItem item) {
        finish();
    }

    @Override
    public void onMiddleClick_SDTitleListener(OBTitleItem item) {

    }

    @Override
    public void onRightClick_SDTitleListener(OBTitleItemConfig config, int index, View item) {

    }
    public void addFragment(Fragment fragment, int containerViewId) {
        // commitAllowingStateLoss lets these transactions run even after the state has been saved,
        // but such changes can be lost if the activity is restored.
        this.getSupportFragmentManager().beginTransaction().add(containerViewId, fragment).commitAllowingStateLoss();
    }

    public void replaceFragment(Fragment fragment, int containerViewId) {
        this.getSupportFragmentManager().beginTransaction().replace(containerViewId, fragment).commitAllowingStateLoss();
    }

    public void showFragment(Fragment fragment) {
        this.getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    public void hideFragment(Fragment fragment) {
        this.getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    @Override
    public void onEvent(OBBaseEvent event) {

    }

    @Override
    @Subscribe
    public void onEventMainThread(OBBaseEvent event) {

    }

    @Override
    public void onEventBackgroundThread(OBBaseEvent event) {

    }

    @Override
    public void onEventAsync(OBBaseEvent event) {

    }
}
