/*
 * Login screen: it checks the phone and password fields and sends a login request. On success it
 * stores the returned user data, registers the push alias and opens the main screen. isParamsLegal
 * both validates the inputs and stores the trimmed values that login then sends, so it must run
 * first. The alias is set through a callback that calls setJpushTagsAndAlias again on failure,
 * with retryCount as the budget. The other controls send the user to the home screen or to
 * RegisterActivity in register or forgot-password mode.
 */
package com.sz.obmerchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.LocalModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.logic.UserManager;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.ActivityUtil;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.SPUtil;
import com.sz.obmerchant.util.StringUtil;
import com.sz.obmerchant.util.ToastUtil;

import java.util.Set;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_cancel;
    private EditText et_phone;
    private EditText et_password;
    private TextView tv_forgotten;
    private TextView tv_register;
    private Button btn_login;
    private String str_phone;
    private String str_password;
    /**
     * Counts setAlias attempts for one login. It is reset at each successful login.
     */
    private int retryCount = 0;//设置登录极光次数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TiTleType.None);
        setContentView(R.layout.act_login);
        init();
    }

    private void init() {
        initView();
    }

    private void initView() {
        iv_cancel = (ImageView) findViewById(R.id.act_login_iv_cancel);
        et_phone = (EditText) findViewById(R.id.act_login_et_phone);
        et_password = (EditText) findViewById(R.id.act_login_et_password);
        tv_forgotten = (TextView) findViewById(R.id.act_login_tv_forgotten);
        tv_register = (TextView) findViewById(R.id.act_login_tv_register);
        btn_login = (Button) findViewById(R.id.act_login_btn_login);

        iv_cancel.setOnClickListener(this);
        tv_forgotten.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    private void login() {
        if (isParamsLegal()) {
            // The request is built only after validation, from the fields isParamsLegal has just
            // filled.
            RequestModel model = new RequestModel(Constant.login);
            model.put("phone", str_phone);
            model.put("password", str_password);
            model.removeToken();
            // The progress dialog opened here is dismissed in both the success and the failure
            // callback.
            mProgress.showCenter();
            UserManager.login(model, new ResponseListener() {

                @Override
                public void onSuccess(BaseModel model) {
                    mProgress.dismiss();

                    ToastUtil.showToastWithoutContext(model.getReturnDetail());
                    // The parsed LocalModel is saved under SPUtil.LOCAL_INFO and also passed on,
                    // because its getSendId() value becomes the push alias.
                    final LocalModel mModel = JsonUtil.json2Object(model.getReturnData(), LocalModel.class);
                    SPUtil.saveLocalModel(SPUtil.LOCAL_INFO, mModel);
                    // The reset must come before setJpushTagsAndAlias, which increments first, so
                    // the first attempt counts as 1.
                    retryCount = 0;
                    setJpushTagsAndAlias(mModel);

                    // MainActivity is started without waiting for the alias result, which comes in
                    // its own callback.
                    ActivityUtil.startActivity(LoginActivity.this, MainActivity.class);
                }

                @Override
                public void onFailure(String error) {
                    mProgress.dismiss();
                }
            });
        }
    }

    /**
     * @Description:设置极光与别名
     */
    private void setJpushTagsAndAlias(final LocalModel model) {
        // Counted before each attempt: attempt n sees retryCount n, so a failure retries while n
        // is at most 10, giving at most 11 calls in all.
        retryCount++;
        JPushInterface.setAlias(this, model.getSendId(), new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                // 失败时重试，最多 10 次
                if (code != 0 && retryCount <= 10)
                    setJpushTagsAndAlias(model);
            }
        });

    }

    /**
     * 判断是否参数是否合法
     */
    private boolean isParamsLegal() {
        // Inputs are trimmed and kept in fields. The checks run in the order empty phone, empty
        // password, phone format, and the first one that fails shows its toast and returns false.
        str_password = et_password.getText().toString().trim();
        str_phone = et_phone.getText().toString().trim();
        if (StringUtil.isNull(str_phone)) {
            ToastUtil.showToastWithoutContext(getResources().getString(R.string.phone_is_null));
            return false;
        }
        if (StringUtil.isNull(str_password)) {
            ToastUtil.showToastWithoutContext(getResources().getString(R.string.password_is_null));
            return false;
        }
        if (!StringUtil.isPhone(str_phone)) {
            ToastUtil.showToastWithoutContext(getResources().getString(R.string.phone_is_uncorrect));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {

        // One intent to RegisterActivity serves both the forgot-password and the register case,
        // told apart by the type extra, 2 or 1.
        Intent intent = new Intent(this, RegisterActivity.class);

        switch (v.getId()) {
            //退出应用
            case R.id.act_login_iv_cancel:
                // Sends the user to the home screen without finishing this activity.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
                break;
            case R.id.act_login_tv_forgotten: //忘记密码
                intent.putExtra("type", 2);
                ActivityUtil.startActivity(this, intent);
                break;
            case R.id.act_login_btn_login: //登录
                login();
                break;
            case R.id.act_login_tv_register: //注册
                intent.putExtra("type", 1);
                ActivityUtil.startActivity(this, intent);
                break;
            default:
                break;
        }

    }


}
