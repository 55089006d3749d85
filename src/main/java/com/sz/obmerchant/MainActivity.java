/*
 * Main screen of the app, with four bottom tabs: home, messages, orders and wallet. Each tab is
 * backed by a fragment that is created on first selection and then shown or hidden in one
 * container. OBViewNavigatorManager reports the tapped index to a listener that calls the matching
 * click method, and toggleFragment uses mFragLast to hide the fragment shown before. On create it
 * also checks the local LitePal table of cities; when the table is empty, it fetches init data
 * from the server, stores the "city_level" entry and retries failures from a shared budget. The
 * back key moves the app to the home screen instead of closing this screen.
 */
package com.sz.obmerchant;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.CityModel;
import com.sz.obmerchant.bean.InitModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.fragment.BaseFragment;
import com.sz.obmerchant.fragment.HomeFragment;
import com.sz.obmerchant.fragment.MessageFragment;
import com.sz.obmerchant.fragment.OrderFragment;
import com.sz.obmerchant.fragment.OrderUpdateFragment;
import com.sz.obmerchant.fragment.WalletFragment;
import com.sz.obmerchant.logic.MerchantManager;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.LogUtil;
import com.sz.obmerchant.util.ResourcesUtil;
import com.sz.obmerchant.view.OBTabItemBottom;
import com.sz.obmerchant.view.OBViewBase;
import com.sz.obmerchant.view.OBViewNavigatorManager;

import java.util.List;

import org.litepal.crud.DataSupport;

public class MainActivity extends BaseActivity {

    /**
     * Bottom tab views, bound in initBottom from the ids act_main_tab_0 to act_main_tab_3.
     */
    private OBTabItemBottom mTab0 = null;
    private OBTabItemBottom mTab1 = null;
    private OBTabItemBottom mTab2 = null;
    private OBTabItemBottom mTab3 = null;
    private ImageView mUnReadMessageSign = null;
    /**
     * Tracks which tab is selected and forwards taps to the listener set in initBottom.
     */
    private OBViewNavigatorManager mViewManager = new OBViewNavigatorManager();
    /**
     * The fragment shown now; it is null until the first toggle, so the first toggle hides
     * nothing.
     */
    private BaseFragment mFragLast = null;
    /**
     * Each tab fragment is created on its first selection and kept for reuse afterwards.
     */
    private HomeFragment mFragHome;
    private MessageFragment mFragMessage;
    private OrderFragment mFragServe;
    private WalletFragment mFragWallet;
    private OrderUpdateFragment mFragmentOrderUpdate;
    /**
     * Tab views in tab order; each tab's position here lines up with the index values the listener
     * switches on.
     */
    private OBViewBase[] items = null;


    /**
     * alert type
     */
    private AlertDialog.Builder conflictBuilder;
    private AlertDialog.Builder accountRemovedBuilder;
    private boolean isConflictDialogShow;
    private boolean isAccountRemovedDialogShow;
    public boolean isConflict = false;//是否从其他设备登录
    private boolean isCurrentAccountRemoved = false;//是否账号移除
    /**
     * Retry budget for getcityData; it is a field that is never reset, so every failure during
     * this activity's life draws from the same count.
     */
    private int times = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored: init adds each tab's fragment anew on every create.
        super.onCreate(null);
        setmTitleType(Constant.TiTleType.None);
        setContentView(R.layout.act_main);
        // init sets up the tabs before hasData starts the city check.
        init();
        hasData();
        LogUtil.i("*******************************");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.i("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
    }

    private void init() {
        initBottom();
    }

    private void initBottom() {
        mTab0 = (OBTabItemBottom) findViewById(R.id.act_main_tab_0);
        mTab1 = (OBTabItemBottom) findViewById(R.id.act_main_tab_1);
        mTab2 = (OBTabItemBottom) findViewById(R.id.act_main_tab_2);
        mTab3 = (OBTabItemBottom) findViewById(R.id.act_main_tab_3);

        // Each tab gets a title, normal and selected icons, and normal and selected text colors;
        // all four share the same two text colors, while titles and icons differ per tab.
        mTab0.setTitleText(ResourcesUtil.getString(R.string.home));
        mTab1.setTitleText(ResourcesUtil.getString(R.string.message));
        mTab2.setTitleText(ResourcesUtil.getString(R.string.order));
        mTab3.setTitleText(ResourcesUtil.getString(R.string.wallet));

        //普通状态图片
        mTab0.getmAttr().setmImageNormalResId(R.drawable.dp_normal);
        mTab1.getmAttr().setmImageNormalResId(R.drawable.news_normal);
        mTab2.getmAttr().setmImageNormalResId(R.drawable.dd_normal);
        mTab3.getmAttr().setmImageNormalResId(R.drawable.wallet_normal);

        //选择状态图片
        mTab0.getmAttr().setmImageSelectedResId(R.drawable.dp_selected);
        mTab1.getmAttr().setmImageSelectedResId(R.drawable.news_selected);
        mTab2.getmAttr().setmImageSelectedResId(R.drawable.dd_selected);
        mTab3.getmAttr().setmImageSelectedResId(R.drawable.wallet_selected);

        //普通状态文字
        mTab0.getmAttr().setmTextColorNormalResId(R.color.text_color);
        mTab1.getmAttr().setmTextColorNormalResId(R.color.text_color);
        mTab2.getmAttr().setmTextColorNormalResId(R.color.text_color);
        mTab3.getmAttr().setmTextColorNormalResId(R.color.text_color);

        //选择状态文字
        mTab0.getmAttr().setmTextColorSelectedResId(R.color.main_color);
        mTab1.getmAttr().setmTextColorSelectedResId(R.color.main_color);
        mTab2.getmAttr().setmTextColorSelectedResId(R.color.main_color);
        mTab3.getmAttr().setmTextColorSelectedResId(R.color.main_color);

        items = new OBViewBase[]{mTab0, mTab1, mTab2, mTab3};

        mViewManager.setItems(items);
        mViewManager.setmListener(new OBViewNavigatorManager.SDViewNavigatorManagerListener() {

            @Override
            public void onItemClick(View v, int index) {
                // Indexes 0 to 3 call click0 to click3, matching the positions of mTab0 to mTab3
                // in items; any other index is ignored.
                switch (index) {
                    case 0:
                        click0();
                        break;
                    case 1:
                        click1();
                        break;
                    case 2:
                        click2();
                        break;
                    case 3:
                        click3();
                        break;

                    default:
                        break;
                }
            }
        });

        // 选择当前
        mViewManager.setSelectIndex(0, mTab0, true);
    }


    /**
     * 设置当前项
     */
    public void setSelectIndex(int index, View view, boolean changeSelect) {
        // Does nothing when the manager is null; the field is assigned at declaration and is never
        // cleared in this class.
        if (mViewManager != null) {
            mViewManager.setSelectIndex(index, view, changeSelect);
        }
    }

    protected void click0() {
        // The first selection creates the fragment and adds it to act_main_rl, and later
        // selections only toggle it, so each fragment is added once.
        if (mFragHome == null) {
            mFragHome = new HomeFragment();
            addFragment(mFragHome, R.id.act_main_rl);
        }
        toggleFragment(mFragHome);
    }

    protected void click1() {
        if (mFragMessage == null) {
            mFragMessage = new MessageFragment();
            addFragment(mFragMessage, R.id.act_main_rl);
        }
        toggleFragment(mFragMessage);
    }

    protected void click2() {
        if (mFragServe == null) {
            mFragServe = new OrderFragment();
            addFragment(mFragServe, R.id.act_main_rl);
        }
        toggleFragment(mFragServe);
    }

    protected void click3() {
        if (mFragWallet == null) {
            mFragWallet = new WalletFragment();
            addFragment(mFragWallet, R.id.act_main_rl);
        }
        toggleFragment(mFragWallet);
    }

    /**
     * 切换Fragment
     */
    private void toggleFragment(BaseFragment fragment) {

        // The previous fragment is hidden and marked not visible before the new one is shown and
        // marked visible; selecting the same tab again hides that fragment and shows it again.
        if (mFragLast != null) {
            hideFragment(mFragLast);
            mFragLast.setUserVisibleHint(false);
        }
        showFragment(fragment);
        fragment.setUserVisibleHint(true);
        mFragLast = fragment;
    }

    /**
     * Left empty, so a back press does nothing here; the back key is handled in onKeyDown.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A back key-down is consumed: the home screen is launched and true is returned, so this
        // activity stays alive behind it, while other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    private void hasData() {
        // Reads all stored cities; only an empty table triggers a download, so data already stored
        // is not refreshed from here.
        List<CityModel> tempModels = DataSupport.findAll(CityModel.class);
        LogUtil.e("size=" + tempModels.size());
        if (tempModels == null || tempModels.size() <= 0) {
            getcityData();
        }
    }

    private void getcityData() {
        RequestModel model = new RequestModel(Constant.getInitData);
        model.removeToken();
        MerchantManager.getInitData(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                LogUtil.i("" + model.getReturnData());
                // The reply is a JSON array of key/value entries; only entries whose datakey is
                // "city_level" are used, and their datavalue is parsed again as a JSON array of
                // cities.
                List<InitModel> models = JSONArray.parseArray(model.getReturnData(), InitModel.class);
                for (int i = 0; i < models.size(); i++) {
                    //将城市放在数据库
                    if (models.get(i).getDatakey().equals("city_level")) {
                        List<CityModel> cityModels = JSONArray.parseArray(models.get(i).getDatavalue(), CityModel.class);
                        // The old rows are replaced only when the new list is non-empty, so an
                        // empty or missing value keeps the existing cities.
                        if (cityModels != null && cityModels.size() > 0) {
                            DataSupport.deleteAll(CityModel.class);
                            LogUtil.e("city size" + cityModels.size());
                            DataSupport.saveAll(cityModels);
                        }
                        // Reads the table back only to log how many rows it holds after the
                        // update.
                        List<CityModel> tempModels = DataSupport.findAll(CityModel.class);
                        LogUtil.e("city   " + tempModels.size());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                LogUtil.e("times " + times);
                // The budget is counted down before each retry, so a failure reported at once (no
                // network) also stops: starting at 3, a request that keeps failing is made 4 times.
                if (times-- > 0)
                    getcityData();
            }
        });
    }


}
