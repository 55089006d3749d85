/*
 * A settings screen builds seven clickable entries: six rows that share an item layout, plus a
 * logout text. Clicks are dispatched by view id to another activity, a toast, a phone call or
 * logout. Calling needs the CALL_PHONE permission. call() either starts the call directly or asks
 * PermissionUtil for the permission under request code 1000. The result is forwarded from
 * onRequestPermissionsResult to the annotated success or fail method, and success runs call()
 * again. Logout clears the push alias, wipes the locally stored model and opens LoginActivity.
 */
package com.sz.obmerchant;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.util.ActivityUtil;
import com.sz.obmerchant.util.ResourcesUtil;
import com.sz.obmerchant.util.SPUtil;
import com.sz.obmerchant.util.ToastUtil;
import com.sz.obmerchant.util.permission.PermissionFail;
import com.sz.obmerchant.util.permission.PermissionSuccess;
import com.sz.obmerchant.util.permission.PermissionUtil;

import java.util.Set;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private final int CALL_PHONE = 1000;
    private RelativeLayout ll_abount_us;
    private RelativeLayout ll_acount;
    private RelativeLayout ll_update;
    private RelativeLayout ll_merchantData;
    private RelativeLayout ll_cvs;
    private RelativeLayout ll_my_user;
    private TextView tv_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TiTleType.Title);
        setContentView(R.layout.act_setting);
        init();
    }

    private void init() {
        mTitle.setMiddleTextTop("设置");
        initView();
    }

    private void initView() {
        ll_abount_us = findViewById(R.id.act_setting_about_us);
        ll_acount = findViewById(R.id.act_setting_acount);
        ll_update = findViewById(R.id.act_setting_update);
        ll_merchantData = findViewById(R.id.act_setting_merchantData);
        ll_cvs = findViewById(R.id.act_setting_csp);
        ll_my_user = findViewById(R.id.act_setting_my_user);
        ll_cvs.setBackgroundResource(R.color.white);
        ll_my_user.setBackgroundResource(R.color.white);
        ll_abount_us.setBackgroundResource(R.color.white);
        ll_acount.setBackgroundResource(R.color.white);
        ll_update.setBackgroundResource(R.color.white);
        ll_merchantData.setBackgroundResource(R.color.white);
        tv_logout = findViewById(R.id.act_setting_tv_logout);
        // Every row includes the same item layout, so each lookup is scoped to its own row
        // container. An activity-level findViewById would return only the first matching view.
        TextView tv_abount_us = ll_abount_us.findViewById(R.id.view_item_setting_title);
        TextView tv_acount = ll_acount.findViewById(R.id.view_item_setting_title);
        TextView tv_update = ll_update.findViewById(R.id.view_item_setting_title);
        TextView tv_merchantData = ll_merchantData.findViewById(R.id.view_item_setting_title);
        TextView tv_cvs = ll_cvs.findViewById(R.id.view_item_setting_title);
        TextView tv_cvs_phone = ll_cvs.findViewById(R.id.view_item_setting_info);
        TextView tv_my_user = ll_my_user.findViewById(R.id.view_item_setting_title);
        tv_my_user.setTextColor(ResourcesUtil.getColor(R.color.text_black_color));
        tv_my_user.setText("我的用户");
        tv_cvs.setTextColor(ResourcesUtil.getColor(R.color.text_black_color));
        tv_cvs.setText("联系客服");
        tv_cvs_phone.setTextColor(ResourcesUtil.getColor(R.color.text_black_color));
        // The number shown is the value of the first stored server-phone entry, the same value
        // call() dials.
        tv_cvs_phone.setText(SPUtil.getServerPhoneList(SPUtil.SERVER_PHONE).get(0).getValue());
        tv_abount_us.setText("关于我们");
        tv_abount_us.setTextColor(ResourcesUtil.getColor(R.color.text_black_color));
        tv_acount.setText("账号与安全");
        tv_acount.setTextColor(ResourcesUtil.getColor(R.color.text_black_color));
        tv_update.setText("版本更新");
        tv_update.setTextColor(ResourcesUtil.getColor(R.color.text_black_color));
        tv_merchantData.setText("资料审核");
        tv_merchantData.setTextColor(ResourcesUtil.getColor(R.color.text_black_color));
        ll_merchantData.setOnClickListener(this);
        ll_update.setOnClickListener(this);
        ll_acount.setOnClickListener(this);
        ll_abount_us.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
        ll_cvs.setOnClickListener(this);
        ll_my_user.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_setting_acount:
                ActivityUtil.startActivity(SettingActivity.this, AcountActivity.class);
                break;
            case R.id.act_setting_my_user:
                ActivityUtil.startActivity(SettingActivity.this, MyUserActivity.class);
                break;
            case R.id.act_setting_merchantData:
                ActivityUtil.startActivity(SettingActivity.this, MerchantDataUploadActivity.class);
                break;
            case R.id.act_setting_update:
                // This row performs no update check; it only shows a fixed toast.
                ToastUtil.showToastWithoutContext("当前版本已经是最新版本");
                break;
            case R.id.act_setting_csp:
                call();
                break;
            case R.id.act_setting_about_us:
                ActivityUtil.startActivity(SettingActivity.this, AboutUsActivity.class);
                break;
            case R.id.act_setting_tv_logout:
                // The push alias and local data are cleared before the login screen opens.
                clearJpush();
                SPUtil.clearLocalModel();
                ActivityUtil.startActivity(SettingActivity.this, LoginActivity.class, true);
                break;
            default:
                break;
        }
    }

    private int retryCount = 0;

    // Clears the push alias, retrying on failure up to 10 attempts in total.
    private void clearJpush() {
        // The counter is bumped before each setAlias call. The first call makes it 1, and each
        // failing result retries while it is below 10, so the tenth failure ends the retries.
        retryCount = retryCount + 1;
        JPushInterface.setAlias(this, "", new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                // Any nonzero result code counts as a failure and triggers a retry; code 0 ends
                // the chain.
                if (code != 0) {
                    if (retryCount < 10) {
                        clearJpush();
                    }
                }
            }
        });
    }

    private void call() {
        // When the permission is missing, the request goes out and nothing is dialled now.
        // grantPermissionSuccess() calls back into call(), which then takes the dialling branch.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.needPermission(this, CALL_PHONE, Manifest.permission.CALL_PHONE);
        } else {
            // ACTION_CALL places the call straight away without a dialler screen, which is why the
            // permission check above is needed.
            Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + SPUtil.getServerPhoneList(SPUtil.SERVER_PHONE).get(0).getValue()));
            startActivity(mIntent);
        }
    }

    /**
     * PermissionUtil routes a granted result with request code CALL_PHONE to this method.
     */
    @PermissionSuccess(requestCode = CALL_PHONE)
    private void grantPermissionSuccess() {
        call();
    }

    @PermissionFail(requestCode = CALL_PHONE)
    private void grantPersmissionFail() {
        // A denial only shows a toast; call() is not retried.
        Toast.makeText(this, "拨打电话已被拒绝", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets PermissionUtil match the request code to the annotated
        // methods; without it neither handler would be reached from this activity.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
