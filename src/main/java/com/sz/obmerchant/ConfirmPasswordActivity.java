/*
 * Lets the user submit a payment password. The typed password and the "code" extra from the
 * launching Intent are sent together in one set-pay-password request, and only a 200 result leads
 * on to MainActivity. onCreate builds the screen, reads the extra and wires the submit button, and
 * each tap of that button sends one request.
 */
package com.sz.obmerchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.logic.MerchantManager;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.LogUtil;
import com.sz.obmerchant.util.ToastUtil;

/**
 * 确认密码
 *
 */
public class ConfirmPasswordActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_submit;
    private EditText et_password;
    /**
     * Verification code from the launching Intent's "code" extra; it is read once in init and sent
     * as verifyCode.
     */
    private String code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TiTleType.Title);
        setContentView(R.layout.act_confirm_password);
        init();
    }

    private void init() {
        initTitle();
        getIntentData();
        initView();
    }

    private void initView() {
        tv_submit= (TextView) findViewById(R.id.act_confirm_password_tv_sumbit);
        et_password= (EditText) findViewById(R.id.act_confirm_password_et_password);
        tv_submit.setOnClickListener(this);
    }

    private void getIntentData() {
        code = getIntent().getStringExtra("code");
    }

    private void initTitle() {
        mTitle.setMiddleTextTop("设置支付密码");
    }

    @Override
    public void onClick(View view) {
        submitData();
    }

    private void submitData() {
        RequestModel modle = new RequestModel(Constant.setPayPassowrd);
        // Spaces at either end are trimmed, so the password sent may be shorter than what was
        // typed.
        modle.put("paymentPassword",et_password.getText().toString().trim());
        modle.put("verifyCode",code);
        MerchantManager.setPayPassowrd(modle,new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                LogUtil.i(JsonUtil.object2Json(model));
                // Any other returnResult leaves the user on this screen with no message.
                if(model.getReturnResult()==200){
                    ToastUtil.showToastWithoutContext("设置成功");
                    Intent intent = new Intent(ConfirmPasswordActivity.this, MainActivity.class);
                    // CLEAR_TOP removes any activities stacked above an existing MainActivity, and
                    // finish() also closes this screen, so Back does not return to the password
                    // flow.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }
}
