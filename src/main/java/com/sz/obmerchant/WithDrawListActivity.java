package com.sz.obmerchant;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 提现列表: the withdrawals statement that WalletFragment opens with type 2. It is the month by
 * month list of its siblings; only the title and the amount column's heading differ.
 */
public class WithDrawListActivity extends PaymentForGoodsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle.setMiddleTextTop("提现列表");
        ((TextView) findViewById(R.id.act_wallet_detail_title2)).setText("提现金额");
    }
}
