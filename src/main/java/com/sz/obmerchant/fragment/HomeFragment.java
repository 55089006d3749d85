/*
 * Home screen of the merchant app. The layout is built once and reused. On creation it loads
 * banner ads and merchant totals and checks for a newer app version. The totals are reloaded on
 * resume, when the page becomes visible again, and on an UPDATE_HOME_INFO event. The update path
 * is checkVersion, then initDialog, then a tap on install, then getStoragePermission, then
 * startDownload (directly or through the permission callbacks), then dealDownloadSuccess, which
 * checks the package name and signature before installing. The stored review status decides
 * whether product management opens and which mark icon is shown.
 */
package com.sz.obmerchant.fragment;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sz.obmerchant.CustomerManageActivity;
import com.sz.obmerchant.MerchantDataUploadActivity;
import com.sz.obmerchant.MerchantIntroductionActivity;
import com.sz.obmerchant.ProductManageActivity;
import com.sz.obmerchant.R;
import com.sz.obmerchant.SettingActivity;
import com.sz.obmerchant.app.APP;
import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.AdvModel;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.LocalModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.bean.TradeModel;
import com.sz.obmerchant.bean.UpdateModel;
import com.sz.obmerchant.event.EnumEventTag;
import com.sz.obmerchant.logic.MerchantManager;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.ActivityUtil;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.LocalImageLoader;
import com.sz.obmerchant.util.LogUtil;
import com.sz.obmerchant.util.OBBaseEvent;
import com.sz.obmerchant.util.ResourcesUtil;
import com.sz.obmerchant.util.SDPackageUtil;
import com.sz.obmerchant.util.SDViewBinder;
import com.sz.obmerchant.util.SPUtil;
import com.sz.obmerchant.util.ToastUtil;
import com.sz.obmerchant.util.ViewBinderUtil;
import com.sz.obmerchant.util.permission.PermissionFail;
import com.sz.obmerchant.util.permission.PermissionSuccess;
import com.sz.obmerchant.util.permission.PermissionUtil;
import com.sz.obmerchant.view.AbSlidingPlayView;
import com.sz.obmerchant.view.OBDialogCustom;
import com.sz.obmerchant.view.OBDrawable;
import com.sz.obmerchant.view.OBLibrary;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.FileUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 主界面
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Cached root view, so the layout is inflated and the network loads run only once for each
     * fragment instance, even when onCreateView is called again.
     */
    private View view;

    private String           token = "";
    private AbSlidingPlayView viewpager;
    private RelativeLayout rl_product_manage;
    private LinearLayout ll_merchant_manage;
    private LinearLayout ll_merchant_introduction;
    private List<AdvModel> advs_list;
    private RoundedImageView iv_merchantLogo;
    private ImageView iv_settting;
    private RelativeLayout rl_amount;
    private TextView tv_merchantName;
    private TextView       tv_total;
    private TextView       tv_today;
    private ImageView      iv_mark;
    /**
     * Cached review status, -1 until init reads the stored value. onClick reads it again before
     * every click, because getMerchantSumInfo may have saved a newer one.
     */
    private int            status = -1;
    /**
     * Current package info, set at the start of checkVersion and read in its reply to compare
     * version codes.
     */
    private PackageInfo info;
    /**
     * Set only when a version reply arrives. initDialog and startDownload read it, so they must
     * not run before that reply.
     */
    private UpdateModel updateModel;
    /**
     * Replaced at each download start, so every download gets its own cache file. It also serves
     * as the notification title and ticker text.
     */
    private String                    mFileName                  = System.currentTimeMillis() + ".apk";
    private OBDialogCustom            update_dialog;
    private TextView                  tv_content;
    private TextView                  tv_install;
    private ImageView                 iv_close;
    private ProgressBar               progressbar;
    /**
     * Lets setUserVisibleHint skip its first call, because init already loads the totals.
     */
    private boolean                   isFirstLoad                = true;
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 20000;//存储权限的请求码
    private NotificationManager     mNotificationManager           = null;
    /**
     * Fixed id, so initNotification and every progress update replace one notification instead of
     * adding new ones.
     */
    public  static final    int     mNotificationId                = 100;
    private Notification mNotification = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view still attached to its old container is detached first, because a view can
        // have only one parent and the returned view is added again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            LogUtil.e("执行一次");
            // Inflated without a parent, so the cached view can later be attached to whichever
            // container asks for it.
            view = inflater.inflate(R.layout.fragment_main, null);
            init(view);
        }
        return view;
    }

    /**
     * initView runs first because every network reply writes into the views it looks up. The three
     * requests then run asynchronously, so their replies can arrive in any order.
     */
    private void init(View view) {
        status = SPUtil.getLocalModel(SPUtil.LOCAL_INFO).getStatus();
        initView(view);
        checkVersion();
        getAdvsData();
        getMerchantSumInfo();
    }

    /**
     * Builds a new dialog on every call and overwrites update_dialog, tv_content, tv_install,
     * iv_close and progressbar, so older references point to the previous dialog. It needs
     * updateModel to be set.
     */
    private void initDialog() {
        update_dialog = new OBDialogCustom(getContext());
        View view = View.inflate(getContext(), R.layout.dialog_update, null);
        tv_content = (TextView) view.findViewById(R.id.dialog_update_content);
        tv_install = (TextView) view.findViewById(R.id.dialog_update_install);
        iv_close = (ImageView) view.findViewById(R.id.dialog_update_iv_close);
        tv_content.setText(updateModel.getVersionDescribe());
        progressbar = (ProgressBar) view.findViewById(R.id.dialog_update_progressbar);
        // ifForce is compared as a string. "1" hides the close button, and with
        // setCancelable(false) a forced-update dialog can then close only through the download
        // callbacks.
        if (updateModel.getIfForce().equals("1")) {//强制更新
            iv_close.setVisibility(View.GONE);
        } else {
            iv_close.setVisibility(View.VISIBLE);
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update_dialog.dismiss();
            }
        });
        //安装
        tv_install.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //下载apk并且安装
                getStoragePermission();
                // The button is grayed out and its listener removed after the first tap, so
                // repeated taps cannot start more downloads. A refused or interrupted permission
                // request builds the dialog again (grantPersmissionFail).
                tv_install.setTextColor(ResourcesUtil.getColor(R.color.text_black_color));
                tv_install.setBackgroundResource(R.drawable.rounded_rectangle_gray);
                tv_install.setOnClickListener(null);
            }
        });

        // Gives the custom view rounded corners, using the radius from the shared library
        // configuration.
        ViewBinderUtil.setBackgroundDrawable(view, new OBDrawable().cornerAll(OBLibrary.getInstance().getmConfig()
                .getmCornerRadius()));
        // The dialog's built-in title and buttons are hidden, because the inflated update view
        // supplies its own controls.
        update_dialog.mTvTitle.setVisibility(View.GONE);
        update_dialog.mTvConfirm.setVisibility(View.GONE);
        update_dialog.mTvCancel.setVisibility(View.GONE);
        // The custom view must be set before showCenter is called in checkVersion or
        // grantPersmissionFail.
        update_dialog.setDialogView(view);
        update_dialog.setCancelable(false);
    }

    /**
     * Downloads the package named by updateModel with an xUtils GET into the "apk" cache
     * directory. onStarted sets up the notification that onLoading then updates, and onFinished
     * closes the dialog after success, error or cancel.
     */
    private void startDownload() {
        // A new timestamp name for each download keeps it from overwriting an earlier file.
        mFileName = System.currentTimeMillis() + ".apk";
        // target为下载文件的存储路径
        final String target = new File(FileUtil.getCacheDir("apk"), mFileName).getAbsolutePath();
        LogUtil.e(" 176 target" + target + "  updateModel.getPath()=" + updateModel
                .getPath());
        RequestParams params = new RequestParams(updateModel.getPath());
        params.setSaveFilePath(target);

        // ProgressCallback is used so onLoading can report progress both to the notification and
        // to the dialog's progress bar.
        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onSuccess(File result) {
                // Only the saved file's path is passed on; verification and install happen in
                // dealDownloadSuccess.
                dealDownloadSuccess(result.getAbsolutePath());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(" onFailure  error= " + ex.getMessage() + "  isOnCallback" + isOnCallback);
                ToastUtil.showToastWithoutContext("下载失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ToastUtil.showToastWithoutContext("下载取消");

            }

            @Override
            public void onFinished() {
                update_dialog.dismiss();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                // The notification must exist before the first onLoading call, which uses
                // mNotification and mNotificationManager.
                initNotification();
                LogUtil.i("开始下载");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Multiplying before dividing keeps integer precision, and long arithmetic keeps
                // the product from overflowing. For example, current 500000 and total 2000000 give
                // 50000000 / 2000000 = 25. An unknown length (total 0 or less) shows 0.
                int progress = total > 0 ? (int) ((current * 100) / total) : 0;
                // Changing the RemoteViews alone does not update the status bar; the notification
                // has to be posted again under the same id.
                mNotification.contentView.setProgressBar(R.id.upgradeService_pb, 100, progress, false);
                mNotification.contentView.setTextViewText(R.id.upgradeService_tv, progress + "%");
                mNotificationManager.notify(mNotificationId, mNotification);
                progressbar.setProgress(progress);
                LogUtil.i("下载了:" + progress);
            }
        });

    }

    /**
     * 处理下载完毕,安装apk
     * @param path
     */
    private void dealDownloadSuccess(String path) {
        // An empty path does nothing here; onFinished still closes the dialog.
        if (!TextUtils.isEmpty(path)) {
            // A package that fails the check is deleted so it does not stay in the cache, and the
            // install is skipped.
            if (!isSignedAsCurrentPackage(path)) {
                new File(path).delete();
                ToastUtil.showToastWithoutContext("安装包校验失败");
                update_dialog.dismiss();
                return;
            }
            // The install is handed to the system only after the name and signature check passes.
            SDPackageUtil.installApkPackage(path);
            ToastUtil.showToastWithoutContext("下载完成");
            update_dialog.dismiss();
        }
    }

    /**
     * 校验下载的apk与当前应用包名及签名一致
     * @param path
     * @return
     */
    private boolean isSignedAsCurrentPackage(String path) {
        // Returns false when the fragment is detached, because there is then no context to query.
        Context context = getContext();
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // Parses the downloaded archive with its signatures. It returns false if the archive
        // cannot be read, has no signatures, or declares a package name other than this app's.
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo current = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same number of signatures in the same order, each equal to
            // its counterpart. A mismatch or an app missing from the package manager returns
            // false.
            return Arrays.equals(current.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 初始化通知栏
     */
    private void initNotification() {
        // Uses getContext, so it expects the fragment to still be attached when the download
        // starts.
        mNotificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // A legacy Notification whose fields are set directly, with a custom RemoteViews layout
        // showing name, status, progress bar and percentage.
        mNotification = new Notification();
        mNotification.icon = R.mipmap.ic_launcher;
        mNotification.tickerText = mFileName + "正在下载中";
        mNotification.contentView = new RemoteViews(APP.getApplication().getPackageName(), R.layout.service_download_view);
        mNotification.contentView.setTextViewText(R.id.upgradeService_tv_appname, mFileName);
        mNotification.contentView.setTextViewText(R.id.upgradeService_tv_status, "下载中");
        mNotification.contentView.setProgressBar(R.id.upgradeService_pb, 100, 0, false);
        mNotification.contentView.setTextViewText(R.id.upgradeService_tv, "0%");
        // Cancelling first removes any notification left under the same id by an earlier download
        // before the new one is posted.
        mNotificationManager.cancel(mNotificationId);
        mNotificationManager.notify(mNotificationId, mNotification);
    }

    /**
     * Asks the server for the latest version, sending no token. It builds the update dialog on
     * every successful reply but shows it only when the server's version code is higher.
     */
    private void checkVersion() {
        info = SDPackageUtil.getCurrentPackageInfo();
        RequestModel requestModel = new RequestModel(Constant.checkVerision);
        requestModel.put("type", 2);
        requestModel.removeToken();
        MerchantManager.checkVerision(requestModel, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                // A reply that comes after the screen was left or recreated has no screen to show on.
                if (!isAdded()) {
                    return;
                }
                // updateModel is assigned before initDialog, which reads its description and force
                // flag.
                updateModel = JsonUtil.json2Object(model.getReturnData(), UpdateModel.class);
                initDialog();
                LogUtil.i(JsonUtil.object2Json(model));
                LogUtil.i("server_code:" + updateModel.getVersionCode());
                LogUtil.i("local_code:" + info.versionCode);
                // The server code is parsed from a string and compared as an integer. For example,
                // "12" against a local 11 shows the dialog, while "11" shows nothing.
                if (Integer.valueOf(updateModel.getVersionCode()) > info.versionCode) {//需要更新
                    if (updateModel.getIfForce().equals("1")) {//强制更新
                        update_dialog.showCenter();
                    } else {
                        // For an optional update the close button stays visible, as set in
                        // initDialog, and the description is set again before showing.
                        update_dialog.mTvCancel.setVisibility(View.GONE);
                        update_dialog.mTvConfirm.setBackground(update_dialog.getBackgroundBottomSingle());
                        tv_content.setText(updateModel.getVersionDescribe());
                        update_dialog.showCenter();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * 获取商户总计以及当日交易数据
     */
    private void getMerchantSumInfo() {
        // Runs from init, onResume, visibility changes and the UPDATE_HOME_INFO event, so requests
        // can overlap. Each reply overwrites the shown values.
        RequestModel model = new RequestModel(Constant.getMerchantSum);
        MerchantManager.getMerchantSum(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                LogUtil.i("data:" + JsonUtil.object2Json(model));
                TradeModel tModel = JsonUtil.json2Object(model.getReturnData(), TradeModel.class);
                tv_total.setText(tModel.getTotal() + "");
                tv_today.setText(tModel.getDailyAmount() + "");
                tv_merchantName.setText(tModel.getMerchantShopName());
                // Read, change, save: only status is replaced, and the other stored fields are
                // kept. onClick and setMark rely on this stored status.
                LocalModel localModel = SPUtil.getLocalModel(SPUtil.LOCAL_INFO);
                localModel.setStatus(tModel.getStatus());
                SPUtil.saveLocalModel(SPUtil.LOCAL_INFO, localModel);
                LogUtil.i("homeFragment:" + JsonUtil.object2Json(SPUtil.getLocalModel(SPUtil.LOCAL_INFO)));
                SDViewBinder.setImageView(iv_merchantLogo, tModel.getStorefrontKeyimagePath());


                // Refreshes the mark icon from the new status without waiting for the stored model
                // to be read again.
                setMark(tModel.getStatus());
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * 设置Mark图
     * @param mark
     */
    private void setMark(int mark) {
        // Statuses 1 to 4 each map to one icon. Any other value leaves the current image
        // unchanged.
        LogUtil.i("status:" + mark);
        if (mark == 1) {//未审核
            iv_mark.setImageResource(R.drawable.icon_wsh);
        }
        if (mark == 2) {//审核中
            iv_mark.setImageResource(R.drawable.icon_shz);
        }
        if (mark == 3) {//vip
            iv_mark.setImageResource(R.drawable.icon_vip);
        }
        if (mark == 4) {//未通过
            iv_mark.setImageResource(R.drawable.icon_wtg);
        }
    }

    /**
     * 获取广告图片数据
     */
    private void getAdvsData() {
        // Requests the banner list. The reply is ignored once the fragment is no longer added,
        // since building pages needs the activity.
        LogUtil.i("111111111111111111111111************************");
        RequestModel model = new RequestModel(Constant.getBanners);
        MerchantManager.getAdvs(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                if (!isAdded()) {
                    return;
                }
                LogUtil.i(JsonUtil.object2Json(model));
                // Replaces the whole list on each reply; initViewPager then reads it.
                advs_list = JSONObject.parseArray(model.getReturnData(), AdvModel.class);
                LogUtil.e(JsonUtil.object2Json(advs_list));
                initViewPager();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * 初始化广告页
     */
    private void initViewPager() {
        //设置导航位置
        viewpager.setNavHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        // Adds one full-stretch ImageView page for each ad, in list order, so the sliding view's
        // pages match advs_list.
        for (int i = 0; i < advs_list.size(); i++) {
            ImageView iv = new ImageView(getActivity());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);

            SDViewBinder.setImageView(iv, advs_list.get(i).getImagePath());
            // Each page's image goes through both SDViewBinder and LocalImageLoader with the same
            // path.
            LocalImageLoader.getInstance().loadImage(advs_list.get(i).getImagePath(), iv, true);
            viewpager.addView(iv);
        }
        // Autoplay starts only after all pages are added.
        viewpager.startPlay();
    }

    /**
     * Looks up the views the requests and clicks rely on, and routes all clickable areas to this
     * fragment's onClick.
     */
    private void initView(View view) {
        //广告
        viewpager = (AbSlidingPlayView) view.findViewById(R.id.fragment_main_viewpager);
        //商品管理
        rl_product_manage = (RelativeLayout) view.findViewById(R.id.fragment_main_rl_product_manage);
        //客户管理
        ll_merchant_manage = (LinearLayout) view.findViewById(R.id.fragment_main_ll_merchant_manage);
        //店铺介绍
        ll_merchant_introduction = (LinearLayout) view.findViewById(R.id.fragment_main_ll_merchant_introduction);
        //商户logo
        iv_merchantLogo = (RoundedImageView) view.findViewById(R.id.fragment_main_iv_logo_shop);
        //商户店铺名
        tv_merchantName = (TextView) view.findViewById(R.id.fragment_main_tv_shop_name);
        //设置
        iv_settting = (ImageView) view.findViewById(R.id.fragment_main_iv_setting);
        //账户金额
        rl_amount = (RelativeLayout) view.findViewById(R.id.fragment_main_rl_amount);
        //提示图片
        iv_mark = (ImageView) view.findViewById(R.id.fragment_main_iv_mark);
        //总收入
        tv_total = (TextView) view.findViewById(R.id.fragment_main_tv_total_amount);
        //今日收入
        tv_today = (TextView) view.findViewById(R.id.fragment_main_tv_today_amount);

        rl_product_manage.setOnClickListener(this);
        ll_merchant_manage.setOnClickListener(this);
        ll_merchant_introduction.setOnClickListener(this);
        rl_amount.setOnClickListener(this);
        iv_mark.setOnClickListener(this);
        iv_settting.setOnClickListener(this);
        // Shows the mark from the stored status right away, before the totals reply brings a newer
        // one.
        setMark(SPUtil.getLocalModel(SPUtil.LOCAL_INFO).getStatus());

    }

    @Override
    public void onClick(View v) {
        // Read again on every click, so a status saved by getMerchantSumInfo since init takes
        // effect.
        status = SPUtil.getLocalModel(SPUtil.LOCAL_INFO).getStatus();
        switch (v.getId()) {
            case R.id.fragment_main_iv_setting:
                //设置
                ActivityUtil.startActivity(getActivity(), SettingActivity.class);
                break;
            case R.id.fragment_main_iv_mark://跳转至商户资料上传页面
                ActivityUtil.startActivity(getActivity(), MerchantDataUploadActivity.class);
                break;
            case R.id.fragment_main_rl_product_manage://商品管理
                // Only status 3 opens product management. Other values show the general toast, and
                // statuses 1, 2 and 4 then add a specific one: for example, status 2 shows the
                // general message followed by the in-review message. Status -1 shows only the
                // general message.
                if (status == 3) {
                    ActivityUtil.startActivity(getActivity(), ProductManageActivity.class);
                } else {
                    ToastUtil.showToastWithoutContext("您的店铺资料尚未经过审核，请耐心等待");
                    if (status == 1) {
                        ToastUtil.showToastWithoutContext("您的店铺资料尚未提交审核，请提交审核");
                    }
                    if (status == 2) {
                        ToastUtil.showToastWithoutContext("您的店铺资料客服正在努力审核中，请耐心等待");
                    }
                    if (status == 4) {
                        ToastUtil.showToastWithoutContext("您的店铺资料审核未通过，请准备好资料再次提交审核");
                    }

                }
                break;
            case R.id.fragment_main_ll_merchant_manage://客户管理
                ActivityUtil.startActivity(getActivity(), CustomerManageActivity.class);
                break;
            case R.id.fragment_main_ll_merchant_introduction://店铺介绍
                ActivityUtil.startActivity(getActivity(), MerchantIntroductionActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Restarts the autoplay that onPause stopped. The null check covers a resume before any
        // view was built. The totals are also reloaded each time the page comes back.
        if (viewpager != null) {
            viewpager.startPlay();
        }
        getMerchantSumInfo();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops slideshow paging while the fragment is not in the foreground.
        if (viewpager != null) {
            viewpager.stopPlay();
        }
        super.onPause();
    }

    @Override
    public void onEventMainThread(OBBaseEvent event) {
        super.onEventMainThread(event);
        // Maps the event's integer tag to the enum; only UPDATE_HOME_INFO triggers a reload.
        switch (EnumEventTag.valueOf(event.getEventTagInt())) {
            case UPDATE_HOME_INFO:
                LogUtil.i("刷新数据啊");
                getMerchantSumInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.e("hhhhhh" + " setUserVisibleHint  " + isVisibleToUser + " isFirstLoad=" +
                (isVisibleToUser && !isFirstLoad));
        // Reloads the totals only on visibility calls after the first one. The flag is cleared
        // after any call, even one made with false.
        if (isVisibleToUser && !isFirstLoad) {
            getMerchantSumInfo();
        }
        isFirstLoad = false;

    }

    /**
     * Needs both write and read storage permission before downloading. Otherwise PermissionUtil
     * asks for both, and the result comes back through the annotated methods under
     * REQUEST_WRITE_EXTERNAL_STORAGE.
     */
    private void getStoragePermission() {
        //下载apk并且安装
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest
                .permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat
                .checkSelfPermission(getContext(), Manifest
                        .permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            LogUtil.e("有权限有权限有权限有权限有权限有权限有权限有权限有权限有权限有权限有权限权限");
            //下载apk
            startDownload();
        } else {
            PermissionUtil.needPermission(this, REQUEST_WRITE_EXTERNAL_STORAGE, Manifest.permission
                    .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * 请求外部存储权限成功
     */
    @PermissionSuccess(requestCode = REQUEST_WRITE_EXTERNAL_STORAGE)
    private void grantPermissionSuccess() {
        LogUtil.e("请求权限成功");
        startDownload();
    }

    /**
     * 请求外部存储权限失败
     */
    @PermissionFail(requestCode = REQUEST_WRITE_EXTERNAL_STORAGE)
    private void grantPersmissionFail() {
        LogUtil.e("请求权限成功grantPersmissionFailgrantPersmissionFail");
        // The install button was disabled by the tap; a fresh dialog lets the user ask again.
        update_dialog.dismiss();
        initDialog();
        update_dialog.showCenter();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An interrupted request returns empty arrays, so they are logged whole, not by index.
        LogUtil.e("********************permissions" + Arrays.toString(permissions));
        LogUtil.e("********************grantResults" + Arrays.toString(grantResults));
        LogUtil.e("" + JsonUtil.object2Json(grantResults));
        // Forwards the results to PermissionUtil, which calls grantPermissionSuccess or
        // grantPersmissionFail for this request code.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
        }
    }
}
