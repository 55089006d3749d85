/*
 * Handles the first step of setting or resetting the payment password: an SMS code is sent to the
 * locally stored phone number, the user types it in, and the server checks it. The
 * "isBindPassword" intent flag only picks between the reset and set titles. A code request that
 * returns 200 starts a 60-second countdown that keeps the request button unclickable. A check that
 * returns 200 opens the confirm screen and passes the same code along.
 */
package com.sz.obmerchant;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.logic.MerchantManager;
import com.sz.obmerchant.logic.UserManager;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.SPUtil;
import com.sz.obmerchant.util.StringUtil;
import com.sz.obmerchant.util.ToastUtil;

/**
 * 密码管理
 */
public class PasswordManageActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_title_info;
    private EditText et_code;
    private TextView tv_verify_code;
    private TextView tv_next;
    private String phone;
    private boolean isBindPassword;
    /**
     * Holds the countdown started in startTiming so that onDestroy can cancel it.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TiTleType.Title);
        setContentView(R.layout.act_password_manage);
        init();
    }

    private void init() {
        tv_title_info= (TextView) findViewById(R.id.act_password_manage_title_info);
        et_code= (EditText) findViewById(R.id.act_password_manage_et_code);
        tv_verify_code= (TextView) findViewById(R.id.act_password_manage_get_verification_code);
        tv_next= (TextView) findViewById(R.id.act_password_manage_tv_next);

        tv_verify_code.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        // getIntentData must run after the views are found, because it writes the phone into
        // tv_title_info. It must also run before initTitle, which reads the isBindPassword flag it
        // sets.
        getIntentData();
        initTitle();
    }

    private void initTitle() {
        if(isBindPassword){
            mTitle.setMiddleTextTop("重置支付密码");
        }else{
            mTitle.setMiddleTextTop("设置支付密码");
        }
    }

    private void getIntentData() {
        phone=SPUtil.getLocalModel(SPUtil.LOCAL_INFO).getPhone();
        isBindPassword=getIntent().getBooleanExtra("isBindPassword",false);
        tv_title_info.setText("验证码将发送到:\t"+phone+"手机上");
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.act_password_manage_get_verification_code://获取验证码
                getRegisterCode();
                break;
            case R.id.act_password_manage_tv_next://下一步
                // Only a blank entry is refused here. Any non-empty text is sent to the server to
                // be checked.
                if(StringUtil.isNull(et_code.getText().toString().trim())){
                    ToastUtil.showToastWithoutContext("请填写正确的验证码");
                }else{
                    checkVerifyCode();

                }
                break;
        }
    }

    private void checkVerifyCode() {
        RequestModel model=new RequestModel(Constant.checkVerifyCode);
        model.put("verifyCode",et_code.getText().toString().trim());

        MerchantManager.checkVerifyCode(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                // The code is read from the field again when the reply arrives, rather than taken
                // from the value that was sent. A result other than 200, or a failure, leaves the
                // user on this screen with no message.
                if(model.getReturnResult()==200){
                    String code=et_code.getText().toString().trim();
                    Intent intent=new Intent(PasswordManageActivity.this,ConfirmPasswordActivity.class);
                    intent.putExtra("code",code);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * 获取验证码
     */
    private void getRegisterCode() {
        RequestModel model = new RequestModel(Constant.getValidateCode);
        // sendType 3 is passed as is, and the request goes out without the login token.
        model.put("sendType", 3);
        model.put("phone", phone);
        model.removeToken();
        mProgress.showCenter();
        UserManager.getValidateCode(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel mModel) {
                mProgress.dismiss();
                if (mModel.getReturnResult() == 200) {
                    // The countdown starts only after the server accepts the request, so a failed
                    // request leaves the button usable.
                    startTiming();
                }
            }

            @Override
            public void onFailure(String msg) {
                mProgress.dismiss();
            }
        });
    }

    /**
     * 开始计时
     */
    private void startTiming() {
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick disables the button again and shows whole seconds left, so 45800 ms is
                // shown as "45 s". onFinish restores the label and makes the button clickable.
                tv_verify_code.setClickable(false);
                tv_verify_code.setText(millisUntilFinished / 1000 + " s");
            }

            @Override
            public void onFinish() {
                tv_verify_code.setText("获取验证码");
                tv_verify_code.setClickable(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further onTick or onFinish calls from touching the views of this
        // destroyed activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
