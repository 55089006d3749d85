/*
 * Lets the signed-in user change the password. The account field is disabled and shows the stored
 * phone only as a hint. The title's 保存 button validates the EditTexts at click time, then
 * updatePassword sends the current and new passwords through MerchantManager and toasts on a 200
 * result.
 */
package com.sz.obmerchant;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.logic.MerchantManager;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.SPUtil;
import com.sz.obmerchant.util.StringUtil;
import com.sz.obmerchant.util.ToastUtil;

/**
 * 修改密码
 */
public class AcountActivity extends BaseActivity {
    private EditText et_phone;
    private EditText et_password;
    private EditText et_new_password;
    private EditText et_confirm_new_password;
    private String password;
    private String new_password;
    private String confirm_new_password;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TiTleType.Title);
        setContentView(R.layout.act_acount);
        init();
    }

    private void init() {
        initTitle();
        initView();
    }

    private void initView() {
        et_phone = (EditText) findViewById(R.id.act_acount_et_phone); //账号
        et_confirm_new_password = (EditText) findViewById(R.id.act_acount_et_confirm_new_password);
        et_password = (EditText) findViewById(R.id.act_acount_et_password);
        et_new_password = (EditText) findViewById(R.id.act_acount_et_new_password);

        password = et_password.getText().toString().trim();
        phone = et_phone.getText().toString().trim();
        new_password = et_new_password.getText().toString().trim();
        confirm_new_password = et_confirm_new_password.getText().toString().trim();

        et_phone.setEnabled(false);
        // The phone is set as a hint, not as text, so getText() on this field stays empty.
        et_phone.setHint(SPUtil.getLocalModel(SPUtil.LOCAL_INFO).getPhone());
    }

    private void initTitle() {
        mTitle.setMiddleTextTop("修改密码");
        mTitle.addItemRight_TEXT("保存").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the current password must be non-empty; the new password is checked only
                // against its confirmation, so two empty fields pass this step.
                if (StringUtil.isNull(et_password.getText().toString().trim())) {
                    ToastUtil.showToastWithoutContext("请填写当前密码");
                } else {
                    // Both sides are trimmed, so leading or trailing spaces never cause a
                    // mismatch.
                    if (!et_new_password.getText().toString().trim().equals(et_confirm_new_password.getText().toString().trim())) {
                        ToastUtil.showToastWithoutContext("新密码不一致");
                    } else {
                        updatePassword();
                    }
                }
            }
        });
    }

    private void updatePassword() {
        password = et_password.getText().toString().trim();
        new_password = et_new_password.getText().toString().trim();
        // The confirmation is not sent; the request holds only the endpoint constant, password and
        // newPassword.
        RequestModel model = new RequestModel(Constant.updatePassowrd);
        model.put("password", password);
        model.put("newPassword", new_password);
        MerchantManager.updatePassword(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                // Feedback appears only for a 200 result; other results and failures show nothing.
                if (model.getReturnResult() == 200) {
                    ToastUtil.showToastWithoutContext("密码修改成功");
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }
}
