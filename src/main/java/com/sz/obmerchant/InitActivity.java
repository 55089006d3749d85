/*
 * Runs the app's start screen. It asks the server for the reference-data version and compares it
 * with the version cached in shared preferences. If the cache is older or missing, it downloads
 * the reference lists and stores each one locally. It then sends the user to the main screen after
 * a token refresh, or to the login screen. Control passes from isReadyUpdate to getInitData, and
 * the shared redayUpdate flag decides whether init runs first. A separate path downloads an update
 * APK into the cache directory, shows its progress in a notification, and installs it only if its
 * signatures match the installed app.
 */
package com.sz.obmerchant;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONArray;
import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BankModel;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.CategoryModel;
import com.sz.obmerchant.bean.CityModel;
import com.sz.obmerchant.bean.CityTotalModel;
import com.sz.obmerchant.bean.InitModel;
import com.sz.obmerchant.bean.LocalModel;
import com.sz.obmerchant.bean.NameValueModel;
import com.sz.obmerchant.bean.OrderSortModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.bean.ServerPhoneModel;
import com.sz.obmerchant.bean.UnitModel;
import com.sz.obmerchant.bean.UpdateModel;
import com.sz.obmerchant.logic.MerchantManager;
import com.sz.obmerchant.network.NetWorkConnectedUtil;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.ActivityUtil;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.LogUtil;
import com.sz.obmerchant.util.SDPackageUtil;
import com.sz.obmerchant.util.SPUtil;
import com.sz.obmerchant.util.StringUtil;
import com.sz.obmerchant.util.ToastUtil;
import com.sz.obmerchant.view.OBDialogConfirm;
import com.umeng.socialize.Config;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.xutils.common.Callback;
import org.xutils.common.util.FileUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class InitActivity extends BaseActivity {

    /**
     * Filled by checkVersion from the current package, and its versionCode is compared with the
     * server's update record.
     */
    private PackageInfo info;
    /**
     * Set only when checkVersion succeeds; startDownload reads its path, so the confirm button
     * must not be used before that response has arrived.
     */
    private UpdateModel updateModel;
    private OBDialogConfirm update_dialog;
    /**
     * True means the cached reference data must be downloaded again; init sets it back to false
     * before calling getInitData, which stops getInitData from calling init a second time.
     */
    private boolean redayUpdate = false;
    private List<InitModel> initModelList;
    private List<CategoryModel> categoryModelList;
    private List<UnitModel> unitModelList;
    private List<CityTotalModel> cityTotalModelList;
    private List<OrderSortModel> orderSortModelList;
    private List<BankModel> bankModelList;
    private List<ServerPhoneModel> serverPhoneModelList;
    /**
     * Stays -1 until the version query succeeds; init saves this value as the local version after
     * a successful download.
     */
    private int server_version = -1;
    private NotificationManager mNotificationManager = null;
    /**
     * Fixed id, so each notify call from initNotification and onLoading replaces the same
     * notification instead of adding a new one.
     */
    public static final int mNotificationId = 100;
    private Notification mNotification = null;
    /**
     * The current time in milliseconds plus ".apk"; startDownload makes a new one for each
     * download, so one download does not overwrite an earlier file.
     */
    private String mFileName = System.currentTimeMillis() + ".apk";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar is used on this screen.
        setmTitleType(Constant.TiTleType.None);
        // The dialog and its confirm listener are built before any network call, so a version
        // response can show it at once.
        initDialog();
        isReadyUpdate();

    }

    private void isReadyUpdate() {
        // This request and the init-data request drop the token, because they are sent before the
        // stored login is checked.
        RequestModel model = new RequestModel(Constant.getInitDataVersion);
        model.removeToken();
        MerchantManager.queryInitDataVersion(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                // Integer.valueOf throws NumberFormatException if the returned data is not a
                // decimal integer.
                server_version = Integer.valueOf(model.getReturnData());
                // -1 is the default when no version has ever been saved, which marks a first
                // launch.
                int local_version = (int) SPUtil.getData(InitActivity.this, SPUtil.INITDATA_VERSION, -1);
                if (local_version == -1) {
                    redayUpdate = true;
                } else {
                    // For example, local 3 and server 5 sets the flag and triggers a download;
                    // local 5 and server 5 keeps the cached data.
                    if (local_version < server_version) {
                        redayUpdate = true;
                    } else {
                        mProgress.dismiss();
                        redayUpdate = false;
                    }
                }
                // Both branches end in getInitData, which chooses between downloading and
                // navigating.
                getInitData();
            }

            @Override
            public void onFailure(String msg) {
                // If the version query fails, the app goes on with whatever data is cached, and
                // init is skipped.
                mProgress.dismiss();
                redayUpdate = false;
                getInitData();
            }
        });
        LogUtil.i("boolean:" + redayUpdate);
    }

    /**
     * Routes the start flow: a pending update goes to init; otherwise a stored token leads to
     * refreshToken, and no token leads to login.
     */
    private void getInitData() {
        if (redayUpdate) {
            init();
        } else {
            LocalModel localModel = SPUtil.getLocalModel(SPUtil.LOCAL_INFO);
            // A non-empty token means a user logged in before, so the session is refreshed instead
            // of asking for a login.
            if (!StringUtil.isNull(localModel.getToken())) {
                refreshToken();
            } else {
                mProgress.dismiss();
                ActivityUtil.startActivity(InitActivity.this, LoginActivity.class);
                finish();
            }
        }
    }

    private void initDialog() {
        // Only the confirm button gets a listener here; clicking it starts the APK download.
        update_dialog = new OBDialogConfirm(this);
        update_dialog.setTextTitle("发现新版本");
        update_dialog.setTextContent("确定下载新版本?");
        update_dialog.mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToastWithoutContext("更新");
                startDownload();
            }
        });
    }

    private void startDownload() {
        // A fresh timestamped name for each download, so the notification text and the saved file
        // match this download.
        mFileName = System.currentTimeMillis() + ".apk";
        final File file = FileUtil.getCacheDir(mFileName);
        String target = file.getAbsolutePath();

        // Requires updateModel from checkVersion; xUtils writes the response body to the
        // cache-directory path given in setSaveFilePath.
        RequestParams params = new RequestParams(updateModel.getPath());
        params.setSaveFilePath(target);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                // The notification is created when the transfer starts, so onLoading always has
                // mNotification and mNotificationManager to update.
                initNotification();
                LogUtil.i("开始下载");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // 100 * current is computed as a long before the division, so large files do not
                // overflow; for example, 500000 of 2000000 bytes gives 25, and an unknown total (0
                // or less) shows 0 instead of dividing by zero.
                int progress = total > 0 ? (int) (100 * current / total) : 0;
                //显示下载进度
                mNotification.contentView.setProgressBar(R.id.upgradeService_pb, 100, progress, false);
                // Changes to the RemoteViews appear only after the following notify call.
                mNotification.contentView.setTextViewText(R.id.upgradeService_tv, progress + "%");
                //手动启动通知/更新一个已经存在的View
                mNotificationManager.notify(mNotificationId, mNotification);
                LogUtil.i("下载了:" + progress);
            }

            @Override
            public void onSuccess(File result) {
                String filePath = result.getAbsolutePath();
                // The saved file is checked and installed by dealDownloadSuccess.
                dealDownloadSuccess(filePath);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed download only shows a toast; the progress notification stays at its
                // last value.
                ToastUtil.showToastWithoutContext("下载失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the shared dialog is closed
                // on every outcome.
                if (Config.dialog != null) {
                    Config.dialog.dismiss();
                }
            }
        });


    }

    /**
     * Installs a downloaded APK; an empty path does nothing, and a file whose signatures do not
     * match is deleted before any install.
     */
    public void dealDownloadSuccess(String file_path) {

        if (!TextUtils.isEmpty(file_path)) {

            // A package that cannot be parsed, or that is signed with different certificates, is
            // treated as a failed download.
            if (!isSignedLikeInstalledApp(file_path)) {
                new File(file_path).delete();
                ToastUtil.showToastWithoutContext("下载失败");
                return;
            }

            SDPackageUtil.installApkPackage(file_path);

            ToastUtil.showToastWithoutContext("下载完成");

            if (Config.dialog != null) {
                Config.dialog.dismiss();
            }
        }
    }

    /**
     * Returns true only when the archive can be parsed, has at least one signature, and its
     * signature array equals the installed package's array.
     */
    private boolean isSignedLikeInstalledApp(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        // Missing archive info, for example a truncated or non-APK file, returns false.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            Signature[] installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Arrays.equals compares element by element in order using Signature.equals, so the
            // arrays must have the same length and order.
            return installed != null && Arrays.equals(installed, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package name should always resolve; the catch covers the checked
            // exception by rejecting the file.
            return false;
        }
    }

    /**
     * be used to show notification
     */
    private void initNotification() {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The icon, ticker and custom content view are set through the Notification's public
        // fields.
        mNotification = new Notification();
        mNotification.icon = R.mipmap.ic_launcher;
        mNotification.tickerText = mFileName + "正在下载中";

        // The view ids set here are the same ones onLoading updates, so the layout must keep them.
        RemoteViews remoteViews = new RemoteViews(this.getApplication().getPackageName(), R.layout.service_download_view);
        remoteViews.setTextViewText(R.id.upgradeService_tv_appname, mFileName);
        remoteViews.setTextViewText(R.id.upgradeService_tv_status, "下载中");
        remoteViews.setProgressBar(R.id.upgradeService_pb, 100, 0, false);
        remoteViews.setTextViewText(R.id.upgradeService_tv, "0%");
        mNotification.contentView = remoteViews;

        // Any earlier notification with the same id is removed before the new one is posted.
        mNotificationManager.cancel(mNotificationId);
        mNotificationManager.notify(mNotificationId, mNotification);
    }

    /**
     * Downloads all reference lists and stores them; without a network it goes straight to login,
     * even when a token is stored.
     */
    private void init() {
        if (NetWorkConnectedUtil.isNetworkConnected(this)) {
            RequestModel model = new RequestModel(Constant.getInitData);
            model.removeToken();
            // The progress view is shown for this request and dismissed in both callbacks.
            mProgress.showCenter();
            MerchantManager.getInitData(model, new ResponseListener() {
                @Override
                public void onSuccess(BaseModel model) {
                    mProgress.dismiss();
                    // The response is an array of key/value entries, and each value is itself a
                    // JSON array string for the model named in its branch.
                    initModelList = JSONArray.parseArray(model.getReturnData(), InitModel.class);
                    // Each entry is checked against every key; keys with no branch are ignored,
                    // and if a key appears twice, the later entry overwrites what the earlier one
                    // saved.
                    for (int i = 0; i < initModelList.size(); i++) {
                        if (initModelList.get(i).getDatakey().equals("merchant_dp_fl")) {
                            categoryModelList = JSONArray.parseArray(initModelList.get(i).getDatavalue(), CategoryModel.class);
                            SPUtil.saveCategoryList(SPUtil.CATEGORY, categoryModelList);

                        }
                        if (initModelList.get(i).getDatakey().equals("merchant_dp_dw")) {
                            unitModelList = JSONArray.parseArray(initModelList.get(i).getDatavalue(), UnitModel.class);
                            SPUtil.saveUnitList(SPUtil.UNIT, unitModelList);
                        }
                        if (initModelList.get(i).getDatakey().equals("city_level")) {
                            // City data goes into the LitePal database rather than shared
                            // preferences.
                            List<CityModel> cityModels = JSONArray.parseArray(initModelList.get(i).getDatavalue(), CityModel.class);
                            // Existing city rows are replaced only when the new list has entries,
                            // so an empty or missing list keeps the previous rows.
                            if (cityModels != null && cityModels.size() > 0) {
                                DataSupport.deleteAll(CityModel.class);
                                LogUtil.e("city size" + cityModels.size());
                                DataSupport.saveAll(cityModels);
                            }
                            // The table is read back so the log shows how many rows are stored
                            // after a possible replace.
                            List<CityModel> cityModelList = DataSupport.findAll(CityModel.class);
                            LogUtil.e("city   " + cityModelList.size());
                        }
                        if (initModelList.get(i).getDatakey().equals("merchant_order_status")) {
                            orderSortModelList = JSONArray.parseArray(initModelList.get(i).getDatavalue(), OrderSortModel.class);
                            SPUtil.saveOrderSortList(SPUtil.ORDER_STATUS, orderSortModelList);
                        }
                        if (initModelList.get(i).getDatakey().equals("bank")) {
                            bankModelList = JSONArray.parseArray(initModelList.get(i).getDatavalue(), BankModel.class);
                            SPUtil.saveBankList(SPUtil.BANK, bankModelList);
                        }
                        if (initModelList.get(i).getDatakey().equals("service_phone")) {
                            serverPhoneModelList = JSONArray.parseArray(initModelList.get(i).getDatavalue(), ServerPhoneModel.class);
                            SPUtil.saveServerPhoneList(SPUtil.SERVER_PHONE, serverPhoneModelList);
                        }
                        // This branch and the next two save through the same list saver but under
                        // different preference keys.
                        if (initModelList.get(i).getDatakey().equals("withdraw_man_day")) {
                            List<NameValueModel> tempList = JSONArray.parseArray(initModelList.get(i).getDatavalue(), NameValueModel.class);
                            SPUtil.saveWithManDayList(SPUtil.WITHDRAW_MAN_DAY, tempList);
                        }

                        if (initModelList.get(i).getDatakey().equals("groom_bank")) {
                            List<NameValueModel> tempList = JSONArray.parseArray(initModelList.get(i).getDatavalue(),
                                    NameValueModel.class);
                            SPUtil.saveWithManDayList(SPUtil.GROOM_BANK, tempList);
                        }
                        if (initModelList.get(i).getDatakey().equals("merchant_payment_withdrawal_money")) {
                            List<NameValueModel> tempList = JSONArray.parseArray(initModelList.get(i).getDatavalue(),
                                    NameValueModel.class);
                            SPUtil.saveWithManDayList(SPUtil.MERCHANT_PAYMENT_WITHDRAWAL_MONEY, tempList);
                        }

                        if (initModelList.get(i).getDatakey().equals("merchant_payment_withdrawal_money_integer")) {
                            List<NameValueModel> tempList = JSONArray.parseArray(initModelList.get(i).getDatavalue(),
                                    NameValueModel.class);
                            SPUtil.saveMerchantPaymentWithdrawalMoneyIntegerList(SPUtil.MERCHANT_PAYMENT_WITHDAWAL_MONEY_INTEGER,
                                    tempList);
                        }


                        if (initModelList.get(i).getDatakey().equals("copyright")) {
                            List<NameValueModel> tempList = JSONArray.parseArray(initModelList.get(i).getDatavalue(),
                                    NameValueModel.class);
                            SPUtil.saveCopyRightList(SPUtil.COPY_RIGHT, tempList);
                        }

                        // For the remaining keys the server datakey is the SPUtil constant itself,
                        // so each list is stored under the same name it arrived with.
                        if (initModelList.get(i).getDatakey().equals(SPUtil.RECOMMENDED_FREEZE)) {
                            List<NameValueModel> tempList = JSONArray.parseArray(initModelList.get(i).getDatavalue(),
                                    NameValueModel.class);
                            SPUtil.saveNameValueModelList(SPUtil.RECOMMENDED_FREEZE, tempList);
                        }

                        if (initModelList.get(i).getDatakey().equals(SPUtil.RECOMMENDED_FREEZE_INTEGER)) {
                            List<NameValueModel> tempList = JSONArray.parseArray(initModelList.get(i).getDatavalue(),
                                    NameValueModel.class);
                            SPUtil.saveNameValueModelList(SPUtil.RECOMMENDED_FREEZE_INTEGER, tempList);
                        }

                        if (initModelList.get(i).getDatakey().equals(SPUtil.ABOUT_US)) {
                            List<NameValueModel> tempList = JSONArray.parseArray(initModelList.get(i).getDatavalue(),
                                    NameValueModel.class);
                            SPUtil.saveNameValueModelList(SPUtil.ABOUT_US, tempList);
                        }

                        if (initModelList.get(i).getDatakey().equals(SPUtil.USER_AFREEMENT)) {
                            List<NameValueModel> tempList = JSONArray.parseArray(initModelList.get(i).getDatavalue(),
                                    NameValueModel.class);
                            SPUtil.saveNameValueModelList(SPUtil.USER_AFREEMENT, tempList);
                        }
                    }
                    // The version is saved only after every entry has been processed, so an
                    // exception during parsing leaves the old version and the download runs again
                    // on the next launch.
                    SPUtil.saveData(InitActivity.this, SPUtil.INITDATA_VERSION, server_version);
                    redayUpdate = false;
                    // With the flag cleared, getInitData moves on to the token check instead of
                    // calling init again.
                    getInitData();
                }

                @Override
                public void onFailure(String msg) {
                    // As when the version check fails, the cached data is used as it is.
                    mProgress.dismiss();
                    redayUpdate = false;
                    getInitData();
                }
            });
        } else {
            // No network means no token refresh is possible, so the user is sent to login.
            ActivityUtil.startActivity(InitActivity.this, LoginActivity.class);
            finish();
        }
    }

    /**
     * Asks the server for the latest update record for type 2 and compares its version code with
     * the installed one, showing the update dialog when the server's is higher.
     */
    private void checkVersion() {
        info = SDPackageUtil.getCurrentPackageInfo();
        RequestModel model = new RequestModel(Constant.checkVerision);
        model.put("type", 2);
        model.removeToken();
        MerchantManager.checkVerision(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                updateModel = JsonUtil.json2Object(model.getReturnData(), UpdateModel.class);
                LogUtil.i(JsonUtil.object2Json(model));
                LogUtil.i("server_code:" + updateModel.getVersionCode());
                LogUtil.i("local_code:" + info.versionCode);
                if (Integer.valueOf(updateModel.getVersionCode()) > info.versionCode) {
                    // When ifForce is not "1", the cancel button is hidden and the confirm button
                    // takes the single-button background; when it is "1", both buttons are shown.
                    if (!updateModel.getIfForce().equals("1")) {
                        update_dialog.mTvCancel.setVisibility(View.GONE);
                        update_dialog.mTvConfirm.setBackground(update_dialog.getBackgroundBottomSingle());
                        update_dialog.showCenter();
                    } else {
                        update_dialog.showCenter();
                    }
                } else {
                    ToastUtil.showToastWithoutContext("当前已经是最新版本");
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });

    }

    /**
     * Refreshes the stored login; this request keeps the token, unlike the start-up requests, so
     * the server can identify the saved session.
     */
    private void refreshToken() {
        RequestModel model = new RequestModel(Constant.updateLocalModelInfo);
        MerchantManager.updateLocalModelInfo(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                // The refreshed LocalModel is saved and the main screen opened only when the
                // result code is 200.
                if (model.getReturnResult() == 200) {
                    LocalModel localModel = JsonUtil.json2Object(model.getReturnData(), LocalModel.class);
                    SPUtil.saveLocalModel(SPUtil.LOCAL_INFO, localModel);
                    ActivityUtil.startActivity(InitActivity.this, MainActivity.class);
                    finish();

                }

            }

            @Override
            public void onFailure(String msg) {
                // A failed refresh falls back to the login screen and closes this activity.
                Intent intent = new Intent(InitActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
