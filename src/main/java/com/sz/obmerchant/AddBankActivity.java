/*
 * Binds a bank card to the merchant account. The bank picker lists names from the bank list cached
 * in preferences. The address dialog records province, city and optional district ids. The submit
 * button runs field checks in a fixed order, then submitData maps the chosen bank name back to its
 * value and sends everything through MerchantManager. On a 200 result it posts UPDATE_BANK_INFO,
 * which BankManageActivity handles by fetching the card again, and closes the screen. The account
 * holder's name arrives in the "name" extra.
 */
package com.sz.obmerchant;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.obmerchant.adapter.SimpleTextAdapter;
import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BankModel;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.event.EnumEventTag;
import com.sz.obmerchant.logic.MerchantManager;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.LogUtil;
import com.sz.obmerchant.util.OBEventManager;
import com.sz.obmerchant.util.SPUtil;
import com.sz.obmerchant.util.StringUtil;
import com.sz.obmerchant.util.ToastUtil;
import com.sz.obmerchant.view.OBAddressDialog;
import com.sz.obmerchant.view.OBDialogMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加银行卡
 */
public class AddBankActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the names in the same order as bankList, so a menu index points at the same bank in
     * both lists.
     */
    private List<String> bank_name_list = new ArrayList<>();
    private OBDialogMenu dialog_menu;
    private List<BankModel> bankList;
    /**
     * Set only in submitData by matching the shown bank name; it keeps its last match across
     * submit attempts.
     */
    private String bank_value; //选择中的银行的value

    private TextView tv_bank_name;
    private TextView tv_submit;
    private EditText et_phone;
    private EditText et_bank_num;
    private TextView tv_user_name;
    private LinearLayout ll_opening_bank;

    private LinearLayout ll_bankAddress;    // 选择开户支行所在地址
    private EditText et_subBankName;        // 支行名称
    private EditText et_bank_detailAddress; // 银行卡详细地址（支行名称后面的详细地址）
    private TextView tv_bankAddress; //开户行所在地址

    /**
     * -1 means nothing chosen; region_id returns to -1 when the chosen city has no district.
     */
    private int pro_id = -1;
    private int city_id = -1;
    private int region_id = -1;

    /**
     * 银行卡详细地址
     */
    private String bankDetailAddress;
    /**
     * 开户支行地址
     */
    private String bankAddress;
    /**
     * 支行名称
     */
    private String subBankName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_bank);
        init();
    }

    private void init() {
        initTitle();
        initView();
        // Needs initView to have bound tv_user_name first.
        getIntentData();
        // Builds the picker dialog that the opening-bank row shows, so it must run during
        // creation.
        getBankList();
    }

    private void getIntentData() {
        String userName = getIntent().getStringExtra("name");
        tv_user_name.setText(userName);
    }

    /**
     * 初始化数据
     */
    private void getBankList() {
        // Names are copied from the cached list; an empty list gives an empty menu, and then
        // submitData can find no bank value.
        bankList = SPUtil.getBankList(SPUtil.BANK);

        for (int i = 0; i < bankList.size(); i++) {
            bank_name_list.add(bankList.get(i).getName());
        }

        dialog_menu = new OBDialogMenu(this);
        dialog_menu.setAdapter(new SimpleTextAdapter(bank_name_list, this));
        dialog_menu.setmListener(new OBDialogMenu.OBDialogMenuListener() {
            @Override
            public void onCancelClick(View v, OBDialogMenu dialog) {

            }

            @Override
            public void onDismiss(OBDialogMenu dialog) {

            }

            @Override
            public void onItemClick(View v, int index, OBDialogMenu dialog) {
                // Only the name is shown here; its value is looked up later by name in submitData.
                tv_bank_name.setText(bank_name_list.get(index));
                dialog_menu.dismiss();
            }
        });
    }

    private void initView() {
        ll_opening_bank = (LinearLayout) findViewById(R.id.act_add_bank_ll_opening_bank);

        et_bank_num = (EditText) findViewById(R.id.act_add_bank_et_bank_num);
        et_phone = (EditText) findViewById(R.id.act_add_bank_et_phone);
        tv_user_name = (TextView) findViewById(R.id.act_add_bank_user_name);
        tv_submit = (TextView) findViewById(R.id.act_add_bank_tv_submit);
        tv_bank_name = (TextView) findViewById(R.id.act_add_bank_tv_bank_name); // 选择的银行名称

        // findView infers the view type from the field it is assigned to, so no cast is written.
        ll_bankAddress = findView(R.id.act_add_bank_ll_opening_bank_address);
        et_subBankName = findView(R.id.act_add_bank_et_bank_name);
        et_bank_detailAddress = findView(R.id.act_add_bank_et_bank_detail_address);
        tv_bankAddress = findView(R.id.act_add_bank_tv_bank_address);

        ll_opening_bank.setOnClickListener(this);
        ll_bankAddress.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    private void initTitle() {
        mTitle.setMiddleTextTop("绑定银行卡");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_add_bank_ll_opening_bank:
                dialog_menu.showBottom();
                break;
            case R.id.act_add_bank_ll_opening_bank_address:
                OBAddressDialog obAddressDialog = new OBAddressDialog(this);
                obAddressDialog
                    .setAddressSelectListener(new OBAddressDialog.addressSelectListener() {
                        @Override
                        public void onAddressSelected(String pro, String city,
                            String region, int proid, int cityid, int regionid) {
                            pro_id = proid;
                            city_id = cityid;
                            // A missing district can arrive as null or as the text "null". In that
                            // case the label reads "province-city" and region_id is reset, e.g.
                            // province P and city C give "P-C" and region_id -1.
                            if (region == null || "null".equals(region)) {
                                tv_bankAddress.setText(pro + "-" + city);
                                region_id = -1;
                            } else {
                                tv_bankAddress.setText(pro + "-" + city + "-" + region);
                                region_id = regionid;
                            }
                        }
                    });
                obAddressDialog.showCenter();
                break;
            case R.id.act_add_bank_tv_submit:
                // The checks stop at the first failure, in this order: empty phone, empty card
                // number, empty branch name, address still showing its hint, empty detail address,
                // phone format, card format. submitData runs only when all pass.
                if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                    ToastUtil.showToastWithoutContext(getString(R.string.phone_is_null));
                } else if (TextUtils.isEmpty(et_bank_num.getText().toString().trim())) {
                    ToastUtil.showToastWithoutContext(getString(R.string.bankcard_num_is_null));
                } else if (TextUtils.isEmpty(et_subBankName.getText().toString().trim())) {
                    ToastUtil.showToastWithoutContext(getString(R.string.sub_branch_bankname_isnull));
                } else if (tv_bankAddress.getText().toString().trim().equals(getString(R.string.sub_branch_address_hint))) {
                    ToastUtil.showToastWithoutContext(getString(R.string.sub_branch_bankaddress_isnull));
                } else if (TextUtils.isEmpty(et_bank_detailAddress.getText().toString().trim())) {
                    ToastUtil.showToastWithoutContext(getString(R.string.sub_branch_detail_bankaddress_isnull));
                } else if (!StringUtil.isPhone(et_phone.getText().toString().trim())) {
                    ToastUtil.showToastWithoutContext(getString(R.string.phone_is_uncorrect));
                } else if (!StringUtil.isBankCard(et_bank_num.getText().toString().trim())) {
                    ToastUtil.showToastWithoutContext(getString(R.string.bankcard_format_is_null));
                } else {
                    submitData();
                }
                break;
        }
    }

    private void submitData() {
        // The loop has no break, so if two banks share a name the last one's value is used.
        for (int i = 0; i < bankList.size(); i++) {
            if (tv_bank_name.getText().toString().trim().equals(bankList.get(i).getName())) {
                bank_value = bankList.get(i).getValue();
            }
        }
        // Rejects both an empty bank label and a label that matched no entry in bankList.
        if (TextUtils.isEmpty(tv_bank_name.getText().toString().trim()) || StringUtil.isNull(bank_value)) {
            ToastUtil.showToastWithoutContext(getString(R.string.bank_name_is_null));
        } else {
            RequestModel model = new RequestModel(Constant.addBankInfo);
            model.put("bankPhone", et_phone.getText().toString().trim());
            model.put("cardNumber", et_bank_num.getText().toString().trim());
            model.put("initValueBank.datavalue", bank_value);
            model.put("bankBranch", et_subBankName.getText().toString().trim());
            model.put("detailedAddress", et_bank_detailAddress.getText().toString().trim());
            // All three ids are sent as they are; areaCity.id is -1 when the chosen city had no
            // district.
            model.put("provinceCity.id", pro_id);
            model.put("city.id", city_id);
            model.put("areaCity.id", region_id);
            MerchantManager.addBankInfo(model, new ResponseListener() {
                @Override
                public void onSuccess(BaseModel model) {
                    LogUtil.i("submitData:"+JsonUtil.object2Json(model));
                    if (model.getReturnResult() == 200) {
                        // 通知刷新列表数据， 真的的重新请求接口
                        OBEventManager.post(EnumEventTag.UPDATE_BANK_INFO.ordinal());
                        // The screen closes only on a 200 result; otherwise it stays open with the
                        // entered data.
                        finish();
                    }
                }

                @Override
                public void onFailure(String message) {

                }
            });
        }
    }
}
