/*
 * Shows the merchant's bound bank card, or an empty state when none is bound. getBankInof fetches
 * the card and switches between the card view and the empty background, showing the title's 解除
 * item only when a card exists. That item calls deleteBankInfo, which fetches again on success.
 * The add button opens AddBankActivity with the real name from the last fetch. The
 * UPDATE_BANK_INFO event that AddBankActivity posts after binding a card triggers another fetch.
 */
package com.sz.obmerchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BankResultModel;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.event.EnumEventTag;
import com.sz.obmerchant.logic.MerchantManager;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.LogUtil;
import com.sz.obmerchant.util.OBBaseEvent;
import com.sz.obmerchant.util.StringUtil;
import com.sz.obmerchant.util.ToastUtil;

/**
 * 银行卡管理
 */
public class BankManageActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_bank_num;
    private TextView tv_bank_name;
    private TextView tv_add;
    private LinearLayout ll_empty_bg;
    private RelativeLayout rl_content;
    /**
     * Refreshed by each successful fetch; it is still null if the add button is pressed before the
     * first response arrives.
     */
    private String real_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TiTleType.Title);
        setContentView(R.layout.act_bank_manage);
        init();
    }

    private void init() {
        initTitle();
        // initTitle must run first so that title item 0 exists, and initView must run before the
        // fetch because the response callback uses the views it binds.
        initView();
        getBankInof();
    }

    /**
     * 获取银行卡信息
     */
    private void getBankInof() {
        RequestModel model = new RequestModel(Constant.getBankInfo);
        MerchantManager.getBankInfo(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                BankResultModel tempModel = JsonUtil.json2Object(model.getReturnData(), BankResultModel.class);
                real_name = tempModel.getRealName();
                // An empty bank type is taken to mean no card is bound. Title item 0 is the 解除
                // button added in initTitle.
                if (StringUtil.isNull(tempModel.getBankType())) {
                    ll_empty_bg.setVisibility(View.VISIBLE);
                    mTitle.getItemRightConfig(0).setVisibility(View.GONE);
                    rl_content.setVisibility(View.GONE);
                } else {
                    ll_empty_bg.setVisibility(View.GONE);
                    mTitle.getItemRightConfig(0).setVisibility(View.VISIBLE);
                    rl_content.setVisibility(View.VISIBLE);
                    tempModel.getCardNumber();
                    tv_bank_num.setText(tempModel.getCardNumber());
                    tv_bank_name.setText(tempModel.getBankType());
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        mTitle.setMiddleTextTop("银行卡");
        mTitle.addItemRight_TEXT("解除").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteBankInfo(); //删除银行卡信息
            }
        });
    }

    private void deleteBankInfo() {
        RequestModel model = new RequestModel(Constant.deleteBankInfo);
        MerchantManager.deleteBankInfo(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                LogUtil.i(JsonUtil.object2Json(model));
                // Fetching again lets the screen switch to the empty state once the card is
                // removed.
                getBankInof(); //刷新当前页面
                ToastUtil.showToastWithoutContext("银行卡解除绑定成功");
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    private void initView() {
        tv_add = (TextView) findViewById(R.id.act_bank_manage_add_bank);
        ll_empty_bg = (LinearLayout) findViewById(R.id.act_bank_manage_ll_empty_bg);
        rl_content = (RelativeLayout) findViewById(R.id.act_bank_manage_rl_content);
        tv_bank_name = (TextView) findViewById(R.id.act_bank_manage_bankName);
        tv_bank_num = (TextView) findViewById(R.id.act_bank_manage_bankNum);

        tv_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only tv_add registers this listener, so any click here means adding a card.
        Intent intent = new Intent(this, AddBankActivity.class);
        intent.putExtra("name", real_name);
        startActivity(intent);
    }

    @Override
    public void onEventMainThread(OBBaseEvent event) {
        super.onEventMainThread(event);
        // The int tag is turned back into its enum constant; tags other than UPDATE_BANK_INFO are
        // ignored.
        switch (EnumEventTag.valueOf(event.getEventTagInt())) {
            case UPDATE_BANK_INFO:
                LogUtil.i("刷新数据啊");
                getBankInof();
                break;
        }
    }
}
