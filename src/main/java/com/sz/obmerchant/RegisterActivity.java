/*
 * One screen handles both merchant sign-up and password reset. The intent's "type" extra picks the
 * mode: 1 for sign-up, 2 for reset. It is read once after the views are bound and kept in
 * send_type, which decides the button text, whether the agreement row shows, and which request the
 * main button sends. Before sending, register() and resetPassword() both pass isParamsLegal() and
 * strip the token from their RequestModel. A verification-code request carries the same send_type.
 * When the server answers 200 to it, a 60-second CountDownTimer locks the code button, and
 * onDestroy cancels that timer.
 */
package com.sz.obmerchant;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.logic.MerchantManager;
import com.sz.obmerchant.logic.UserManager;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.ResourcesUtil;
import com.sz.obmerchant.util.SPUtil;
import com.sz.obmerchant.util.StringUtil;
import com.sz.obmerchant.util.ToastUtil;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_get_verification_code;
    private LinearLayout ll_protocol_content;
    private CountDownTimer timer;
    private ImageView iv_back;
    private Button btn_register;
    private EditText et_phone;
    private EditText et_password;
    private EditText et_verification_code;
    /**
     * These three values are rewritten with trimmed field text on every call to isParamsLegal();
     * register() reads them straight after that call, so they match what was just checked.
     */
    private String str_password;
    private String str_phone;
    private String str_verification_code;
    private CheckBox cb_agreement;
    private TextView tv_protocol;
    /**
     * Stays -1 until getIntnetdata() runs. Only 1 routes the main button to register(); any other
     * value routes it to resetPassword().
     */
    private int send_type = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TiTleType.None);
        setContentView(R.layout.act_register);
        // initView() must come first because getIntnetdata() changes btn_register, et_password and
        // ll_protocol_content, which are null until findViewById binds them.
        init();
    }

    private void init() {
        initView();
        getIntnetdata();
    }

    private void getIntnetdata() {
        // A missing extra defaults to 1, so the screen opens in sign-up mode. A value other than 1
        // or 2 matches neither branch and leaves the inflated layout unchanged.
        send_type = getIntent().getIntExtra("type", 1);
        // For example, type 2 sets the button to the reset_password string, uses the new-password
        // hint and hides the agreement row.
        if (send_type == 1) {
            btn_register.setText(getResources().getString(R.string.register));
            et_password.setHint("密码");
            ll_protocol_content.setVisibility(View.VISIBLE);
        }
        if (send_type == 2) {
            btn_register.setText(getResources().getString(R.string.reset_password));
            et_password.setHint("新密码");
            ll_protocol_content.setVisibility(View.GONE);
        }
    }

    private void initView() {
        iv_back = findViewById(R.id.act_register_iv_back);
        btn_register = findViewById(R.id.act_register_btn_register);
        et_password = findViewById(R.id.act_register_et_password);
        et_phone = findViewById(R.id.act_register_et_phone);
        et_verification_code = findViewById(R.id.act_register_et_code);
        cb_agreement = findViewById(R.id.act_register_cb);
        tv_protocol = findViewById(R.id.act_register_tv_look_protocol);
        ll_protocol_content = findViewById(R.id.act_register_protocol_content);
        tv_get_verification_code = findViewById(R.id.act_register_get_verification_code);
        tv_protocol.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        tv_get_verification_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_register_iv_back:
                finish();
                break;
            case R.id.act_register_get_verification_code:
                // An invalid number shows a toast and sends no request, so neither the progress
                // dialog nor the timer starts.
                if (StringUtil.isPhone(et_phone.getText().toString().trim())) {
                    getRegisterCode();
                } else {
                    ToastUtil.showToastWithoutContext(ResourcesUtil.getString(R.string.phone_is_uncorrect));
                }

                break;
            case R.id.act_register_tv_look_protocol:
                Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                // The value of the first stored user-agreement entry is passed to WebViewActivity
                // under the "path" key.
                intent.putExtra("path",  SPUtil.getNameValueModelList(SPUtil.USER_AFREEMENT).get(0).getValue());
                startActivity(intent);
                break;
            case R.id.act_register_btn_register:
                // Only sign-up requires the agreement checkbox; reset mode skips it because its
                // agreement row is hidden.
                if (send_type == 1) {
                    if (cb_agreement.isChecked()) {
                        register();
                    } else {
                        ToastUtil.showToastWithoutContext("请勾选用户协议");
                    }
                } else {
                    resetPassword();
                }
                break;
            default:
                break;
        }
    }

    private void resetPassword() {
        // The fields are read again here rather than from the str_ fields; after trimming, the
        // values are the same as those isParamsLegal() just checked.
        if (isParamsLegal()) {

            final String phone = et_phone.getText().toString().trim();
            String password = et_password.getText().toString().trim();
            String verifyCode = et_verification_code.getText().toString().trim();
            RequestModel model = new RequestModel(Constant.reSetPassword);
            model.removeToken();
            model.put("phone", phone);
            model.put("password", password);
            model.put("verifyCode", verifyCode);
            mProgress.showCenter();
            MerchantManager.resetPassword(model, new ResponseListener() {
                @Override
                public void onSuccess(BaseModel model) {
                    mProgress.dismiss();
                    // Only a 200 result counts as success. Any other code just closes the progress
                    // dialog, and this code shows no message and keeps the screen open.
                    if (model.getReturnResult() == 200) {
                        ToastUtil.showToastWithoutContext("密码重置成功");
                        finish();
                    }
                }

                @Override
                public void onFailure(String message) {
                    mProgress.dismiss();
                }

            });
        }
    }

    private void getRegisterCode() {
        final String phone = et_phone.getText().toString().trim();
        if (StringUtil.isPhone(phone)) {
            RequestModel model = new RequestModel(Constant.getValidateCode);
            // The server receives the screen mode, 1 for sign-up or 2 for reset, so it can tell
            // the two kinds of code request apart.
            model.put("sendType", send_type);
            model.put("phone", phone);
            model.removeToken();
            mProgress.showCenter();
            UserManager.getValidateCode(model, new ResponseListener() {
                @Override
                public void onSuccess(BaseModel mModel) {
                    mProgress.dismiss();
                    if (mModel.getReturnResult() == 200) {
                        // The countdown starts only after the server accepts the request; on
                        // failure the button stays clickable so the user can retry at once.
                        startTiming();
                    }
                }

                @Override
                public void onFailure(String message) {
                    mProgress.dismiss();
                }

            });
        } else {
            mProgress.dismiss();
            ToastUtil.showToastWithoutContext("请输入正确的手机号码");
        }
    }

    private void startTiming() {
        // Any running timer is cancelled first so that two timers never write to the same button
        // text.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // 60000 ms in total, ticking every 1000 ms. The seconds come from integer division, so
        // 59999 ms shows "59 s".
        timer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Clickability is turned off on every tick and turned back on only in onFinish(),
                // together with the original label.
                tv_get_verification_code.setClickable(false);
                tv_get_verification_code.setText(millisUntilFinished / 1000 + " s");
            }

            @Override
            public void onFinish() {
                tv_get_verification_code.setText("获取验证码");
                tv_get_verification_code.setClickable(true);
            }
        };
        timer.start();
    }

    private void register() {

        if (isParamsLegal()) {
            RequestModel model = new RequestModel(Constant.register);
            model.put("phone", str_phone);
            model.put("password", str_password);
            model.put("verifyCode", str_verification_code);
            // Sign-up always sends type 1, whatever value send_type holds.
            model.put("type",1);
            model.removeToken();
            mProgress.showCenter();
            UserManager.register(model, new ResponseListener() {
                @Override
                public void onSuccess(BaseModel mModel) {
                    mProgress.dismiss();
                    if (mModel.getReturnResult() == 200) {
                        ToastUtil.showToastWithoutContext("注册成功");
                        finish();

                    }
                }

                @Override
                public void onFailure(String message) {
                    mProgress.dismiss();
                    ToastUtil.showToastWithoutContext("注册失败");
                }

            });
        }
    }

    private boolean isParamsLegal() {
        // The checks run in order and only the first failure's toast appears. Emptiness is checked
        // before phone format, so an empty phone shows phone_is_null, not phone_is_uncorrect.
        boolean res = false;
        str_password = et_password.getText().toString().trim();
        str_phone = et_phone.getText().toString().trim();
        str_verification_code = et_verification_code.getText().toString().trim();

        if (StringUtil.isNull(str_phone)) {
            ToastUtil.showToastWithoutContext(getResources().getString(R.string.phone_is_null));
        } else if (StringUtil.isNull(str_password)) {
            ToastUtil.showToastWithoutContext(getResources().getString(R.string.password_is_null));
        } else if (StringUtil.isNull(str_verification_code)) {
            ToastUtil.showToastWithoutContext(getResources().getString(R.string.verification_code_is_null));
        } else if (!StringUtil.isPhone(str_phone)) {
            ToastUtil.showToastWithoutContext(getResources().getString(R.string.phone_is_uncorrect));
        } else {
            res = true;
        }
        return res;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onTick() and onFinish() from changing the views after the activity
        // is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
