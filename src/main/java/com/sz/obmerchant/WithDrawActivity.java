/*
 * Withdraws one of two kinds of money, picked with a pair of radio buttons, to the merchant's bank
 * card. init runs initView first so the info texts exist, then reads limits from SPUtil, builds
 * the password dialog, and asks the server for card and balance data, which arrives later through
 * a callback. Pressing next runs checkData against the checked kind's minimum, its multiple-of-100
 * flag and the fetched balance, then opens the password dialog; a complete password sends the
 * request and, on success, returns to MainActivity.
 */
package com.sz.obmerchant;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.bean.WithDrawModel;
import com.sz.obmerchant.logic.MerchantManager;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.LogUtil;
import com.sz.obmerchant.util.SPUtil;
import com.sz.obmerchant.util.StringUtil;
import com.sz.obmerchant.util.ToastUtil;
import com.sz.obmerchant.util.ViewBinderUtil;
import com.sz.obmerchant.util.ViewUtil;
import com.sz.obmerchant.view.OBDialogCustom;
import com.sz.obmerchant.view.OBDrawable;
import com.sz.obmerchant.view.OBLibrary;

/**
 * 提现
 */
public class WithDrawActivity extends BaseActivity {

    private RadioButton rb_fr;
    private RadioButton rb_hk;
    private TextView tv_bank_name;
    private TextView tv_bank_num;
    private TextView tv_userName;
    private TextView tv_fr;
    private TextView tv_hk;
    private EditText et_withdraw_num;
    private TextView tv_type;
    private TextView tv_money;
    private TextView tv_next;
    private OBDialogCustom dialogPassword;
    private TextView tv_ktx;

    /**
     * Null until the info request succeeds, and it stays null if that request fails.
     */
    private WithDrawModel withDrawModel;
    private TextView tv_info_first;
    private TextView tv_info_second;
    private String withdraw_man_day;
    /**
     * Minimum amount for the rb_hk kind; recommend_money is the minimum for rb_fr.
     */
    private String merchant_payment_withdrawal_money;

    /**
     * A flag holding "1" adds the multiple-of-100 rule for its kind, both in the hint and in
     * checkData; any other value leaves the rule off. The recommend pair plays the same role for
     * rb_fr.
     */
    private String merchant_payment_withdrawal_money_integer;
    private String recommend_money;
    private String recommend_money_integer;
    private String groom_bank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TiTleType.Title);
        setContentView(R.layout.act_withdraw);
        init();
    }

    private void init() {
        // initView must run before getIntentData, which writes tv_info_first and tv_info_second,
        // and initDialog must run before any next press, because the click writes tv_type and
        // tv_money from the dialog's layout.
        initTitle();
        initView();
        getIntentData();
        initDialog();
        initWithDrawData();
    }

    private void getIntentData() {
        // Each stored list must hold at least one entry, because only the first entry's value is
        // read and get(0) on an empty list throws.
        groom_bank = SPUtil.getGroomBankList(SPUtil.GROOM_BANK).get(0).getValue();
        withdraw_man_day = SPUtil.getWithManDayList(SPUtil.WITHDRAW_MAN_DAY).get(0).getValue();
        merchant_payment_withdrawal_money = SPUtil.getMerchantPaymentWithdrawalMoneyList(SPUtil.MERCHANT_PAYMENT_WITHDRAWAL_MONEY).get(0).getValue();
        merchant_payment_withdrawal_money_integer = SPUtil.getMerchantPaymentWithdrawalMoneyIntegerList(SPUtil.MERCHANT_PAYMENT_WITHDAWAL_MONEY_INTEGER).get(0).getValue();
        recommend_money = SPUtil.getNameValueModelList(SPUtil.RECOMMENDED_FREEZE).get(0).getValue();
        recommend_money_integer = SPUtil.getNameValueModelList(SPUtil.RECOMMENDED_FREEZE_INTEGER).get(0).getValue();
        tv_info_first.setText("1.一天之内只能操作一次提现噢！预计" + withdraw_man_day + "日到账");
        tv_info_second.setText("2.推荐使用" + groom_bank + "噢");


    }

    private void initWithDrawData() {
        RequestModel model = new RequestModel(Constant.getWithDrawInfo);
        MerchantManager.getWithDrawInfo(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                LogUtil.i("model:" + JsonUtil.object2Json(model));
                // Every field below comes from this parsed model. checkData reads its withdrawable
                // amount once this response has arrived; before that the server alone checks it.
                withDrawModel = JsonUtil.json2Object(model.getReturnData(), WithDrawModel.class);
                tv_bank_name.setText(withDrawModel.getBankType());
                tv_bank_num.setText(withDrawModel.getCardNumber());
                tv_userName.setText("持卡人\t" + withDrawModel.getRealName());
                tv_hk.setText(withDrawModel.getWithdrawalCargoMoney());
                tv_fr.setText(withDrawModel.getWithdrawalFenRunMoney());
                tv_ktx.setText("可提现\t" + withDrawModel.getWithdrawalMoney());

                // The hint follows whichever kind is checked when the response arrives; with
                // neither checked it keeps its previous text.
                if (rb_fr.isChecked()) {
                    if ("1".equals(recommend_money_integer)) {
                        et_withdraw_num.setHint("最小提现额度为" + recommend_money + "，且为100整数倍");
                    } else {
                        et_withdraw_num.setHint("最小提现额度为" + recommend_money);
                    }
                }
                if (rb_hk.isChecked()) {
                    if ("1".equals(merchant_payment_withdrawal_money_integer)) {
                        et_withdraw_num.setHint("最小提现额度为" + merchant_payment_withdrawal_money + "，且为100整数倍");
                    } else {
                        et_withdraw_num.setHint("最小提现额度为" + merchant_payment_withdrawal_money);
                    }
                }
            }

            // On failure the card fields keep their layout text and withDrawModel stays null, so
            // checkData skips the balance check.
            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    private void initView() {
        rb_fr = (RadioButton) findViewById(R.id.act_withdraw_cb_fr);
        rb_hk = (RadioButton) findViewById(R.id.act_withdraw_cb_hk);

        tv_bank_name = (TextView) findViewById(R.id.act_withdraw_bank_name);
        tv_bank_num = (TextView) findViewById(R.id.act_withdraw_bankNum);
        tv_userName = (TextView) findViewById(R.id.act_withdraw_userName);
        tv_fr = (TextView) findViewById(R.id.act_withdraw_tv_fr);
        tv_hk = (TextView) findViewById(R.id.act_withdraw_tv_hk);
        tv_next = (TextView) findViewById(R.id.act_withdraw_tv_next);
        tv_ktx = (TextView) findViewById(R.id.act_withdraw_tv_ktx);
        tv_info_first = (TextView) findViewById(R.id.act_withdraw_tv_first);
        tv_info_second = (TextView) findViewById(R.id.act_withdraw_bank_tv_second);
        et_withdraw_num = (EditText) findViewById(R.id.act_withdraw_withdrawNum);
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData()) {
                    // tv_money and tv_type live in the dialog's view; with neither kind checked,
                    // tv_type keeps whatever text it last had.
                    tv_money.setText("￥" + et_withdraw_num.getText().toString().trim());
                    if (rb_fr.isChecked()) {
                        tv_type.setText("分润");
                    }
                    if (rb_hk.isChecked()) {
                        tv_type.setText("货款");
                    }

                    dialogPassword.showCenter();
                }
            }
        });

        // The two buttons are kept exclusive by hand: checking one unchecks the other. Unchecking
        // also fires these listeners, but the isChecked guard makes that call do nothing, so only
        // the newly checked kind rewrites the hint.
        rb_fr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (rb_fr.isChecked()) {
                    rb_hk.setChecked(false);
                    if ("1".equals(recommend_money_integer)) {
                        et_withdraw_num.setHint("最小提现额度为" + recommend_money + "，且为100整数倍");
                    } else {
                        et_withdraw_num.setHint("最小提现额度为" + recommend_money);
                    }
                }
            }
        });
        rb_hk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (rb_hk.isChecked()) {
                    rb_fr.setChecked(false);
                    if ("1".equals(merchant_payment_withdrawal_money_integer)) {
                        et_withdraw_num.setHint("最小提现额度为" + merchant_payment_withdrawal_money + "，且为100整数倍");
                    } else {
                        et_withdraw_num.setHint("最小提现额度为" + merchant_payment_withdrawal_money);
                    }

                }
            }
        });


    }

    private boolean checkData() {
        // The minimum and the multiple-of-100 rule are those of the checked type, as the hint shows.
        String minMoney = rb_fr.isChecked() ? recommend_money : merchant_payment_withdrawal_money;
        // With neither kind checked, both the minimum and the flag fall to the rb_hk values.
        String minMoneyInteger = rb_fr.isChecked() ? recommend_money_integer : merchant_payment_withdrawal_money_integer;
        // An empty, whitespace-only or non-numeric amount (such as a lone ".") stops here, before
        // any parsing. Later steps assume the field parses as a number.
        if (StringUtil.isNull(et_withdraw_num.getText().toString().trim()) || !et_withdraw_num.getText().toString().trim().matches("\\d+\\.?\\d*|\\.\\d+")) {
            ToastUtil.showToastWithoutContext("请输入提现金额");
            return false;
        } else if (withDrawModel != null && Double.valueOf(withDrawModel.getWithdrawalMoney()) < Double.valueOf(et_withdraw_num.getText().toString().trim())) {
            // Reached when the fetched balance is below the amount, for example balance 500 and
            // input 600; a balance that Double.valueOf cannot parse throws instead.
            ToastUtil.showToastWithoutContext("当前提现金额已超出可提现金额");
            return false;
        } else if (Double.valueOf(et_withdraw_num.getText().toString().trim()) < Double.valueOf(minMoney)) {
            // The comparison is strict, so an amount equal to the minimum passes: with minimum
            // 100, input 100 goes on and 99.5 stops here.
            ToastUtil.showToastWithoutContext("提现金额必须大于最小提现额度");
            return false;
        } else if (minMoneyInteger.equals("1")) {
            // The multiple of 100 is counted from zero, as the hint says: 200 passes, 250 fails.
            if (Double.valueOf(et_withdraw_num.getText().toString().trim()) % 100 != 0) {
                ToastUtil.showToastWithoutContext("提现金额必须为100的倍数");
                return false;
            } else {
                return true;
            }
        }
        // Reached when the flag is not "1": any amount at or above the minimum and within the
        // balance passes, decimals included.
        return true;
    }

    private void initTitle() {
        mTitle.setMiddleTextTop("提现");
    }

    private void initDialog() {
        View view = ViewUtil.inflate(R.layout.dialog_password, null);
        final GridPasswordView gp = (GridPasswordView) view.findViewById(R.id.dialog_password_gp);
        tv_type = (TextView) view.findViewById(R.id.dialog_password_tv_type);
        tv_money = (TextView) view.findViewById(R.id.dialog_password_tv_money);
        ImageView iv = (ImageView) view.findViewById(R.id.dialog_password_cancel);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPassword.dismiss();
            }
        });
        // onInputFinish fires once every cell is filled. The password is cleared and the dialog
        // closed before submit, so no digits remain whatever the request returns.
        gp.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String psw) {
                gp.clearPassword();
                dialogPassword.dismiss();
                submit(psw);

            }
        });
        // Rounds all corners of the dialog view with the radius from the OBLibrary config.
        ViewBinderUtil.setBackgroundDrawable(view, new OBDrawable().cornerAll(OBLibrary.getInstance().getmConfig().getmCornerRadius()));
        dialogPassword = new OBDialogCustom(this);
        dialogPassword.setDialogView(view);
        // Clearing on dismiss also covers the cancel icon and any other way the dialog closes, so
        // each opening starts with an empty grid.
        dialogPassword.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                gp.clearPassword();
            }
        });
    }

    private void submit(String psw) {
        RequestModel model = new RequestModel(Constant.confirmWithDraw);
        // Type 3 marks rb_hk and type 1 marks rb_fr; with neither checked, no type is sent. The
        // amount goes as the trimmed text that checkData accepted.
        if (rb_hk.isChecked()) {
            model.put("type", 3);
        } else if (rb_fr.isChecked()) {
            model.put("type", 1);
        }
        model.put("money", et_withdraw_num.getText().toString().trim());
        model.put("paymentPassword", psw);
        MerchantManager.confirmWithDraw(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                LogUtil.i(JsonUtil.object2Json(model));
                // On success MainActivity starts and this screen finishes; on failure nothing
                // happens and the user stays here with the dialog closed.
                Intent intent = new Intent(WithDrawActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });

    }
}
