/*
 * Shows the merchant's wallet. It displays five balances fetched from the server, opens a list
 * screen for each balance, and offers gated entries to withdrawal, payment-password management and
 * bank-card management. getWalletInfo runs on every resume and whenever the fragment is reported
 * visible. It stores the parsed WalletInfoModel in a field and copies its status into the locally
 * saved LocalModel. Click handling reads both that field and that saved status, so the withdraw
 * and password buttons refetch instead of acting until a first response has arrived. The bank-card
 * dialog is built once while the view is created and is then reused by showDialogCustom.
 */
package com.sz.obmerchant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.obmerchant.BankManageActivity;
import com.sz.obmerchant.PasswordManageActivity;
import com.sz.obmerchant.PaymentForGoodsActivity;
import com.sz.obmerchant.R;
import com.sz.obmerchant.ReconciliationListActivity;
import com.sz.obmerchant.ShareInProfitsActivity;
import com.sz.obmerchant.SubsidyListActivity;
import com.sz.obmerchant.WithDrawActivity;
import com.sz.obmerchant.WithDrawListActivity;
import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.LocalModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.bean.WalletInfoModel;
import com.sz.obmerchant.logic.MerchantManager;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.ActivityUtil;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.SPUtil;
import com.sz.obmerchant.util.ToastUtil;
import com.sz.obmerchant.util.ViewBinderUtil;
import com.sz.obmerchant.view.OBDialogCustom;
import com.sz.obmerchant.view.OBDrawable;
import com.sz.obmerchant.view.OBLibrary;

/**
 * Acts as the single click listener for all eight clickable views bound in initView, and
 * dispatches on the view id.
 */
public class WalletFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout rl_reconciliation; //待对账列表
    private RelativeLayout rl_subsidy; //补贴列表
    private RelativeLayout rl_withdraw; //提现列表
    private RelativeLayout rl_loan; //货款列表
    private RelativeLayout rl_fr; //分润列表
    private TextView tv_bankcard_manage;
    private TextView tv_password_manage;
    private Button tv_withdraw;
    /**
     * Root of the inflated layout, kept after onCreateView in a field so that showDialogCustom can
     * reach it.
     */
    private View view;

    private TextView tv_money_ktx;
    private TextView tv_money_hk;
    private TextView tv_money_fr;
    private TextView tv_money_dzz;
    private TextView tv_money_subsidy;

    /**
     * Holds the last successful wallet response. It is null until getWalletInfo first succeeds,
     * and the withdraw and password branches test for that.
     */
    private WalletInfoModel walletInfoModel;
    /**
     * Created in initBankDialog during onCreateView, so it is normally already non-null when a
     * click reaches showDialogCustom.
     */
    private OBDialogCustom bank_dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the XML layout params of the root are not resolved against
        // container.
        view = inflater.inflate(R.layout.fragment_wallet, null);
        init(view);
        return view;
    }

    /**
     * Binds the views and listeners, then builds the reusable bank-card dialog; both steps run
     * once per created view.
     */
    private void init(View view) {
        initView(view);
        initBankDialog();
    }

    private void initView(View view) {
        rl_reconciliation = (RelativeLayout) findView(view, R.id.fragment_wallet_rl_reconciliation);
        rl_subsidy = (RelativeLayout) findView(view, R.id.fragment_wallet_rl_subsidy);
        rl_withdraw = (RelativeLayout) findView(view, R.id.fragment_wallet_rl_withdraw);
        rl_loan = (RelativeLayout) findView(view, R.id.fragment_wallet_rl_loan);
        rl_fr = (RelativeLayout) findView(view, R.id.fragment_wallet_rl_fr);

        tv_bankcard_manage = (TextView) findView(view, R.id.fragment_wallet_tv_bankcard_manage);
        tv_password_manage = (TextView) findView(view, R.id.fragment_wallet_tv_password_manage);
        tv_withdraw = (Button) findView(view, R.id.fragment_wallet_tv_withdraw);

        tv_money_dzz = (TextView) findView(view, R.id.fragment_wallet_tv_money_dzz);
        tv_money_fr = (TextView) findView(view, R.id.fragment_wallet_tv_money_fr);
        tv_money_hk = (TextView) findView(view, R.id.fragment_wallet_tv_money_hk);
        tv_money_ktx = (TextView) findView(view, R.id.fragment_wallet_tv_money_ktx);
        tv_money_subsidy = (TextView) findView(view, R.id.fragment_wallet_tv_money_bt);

        // Each of the five list rows opens its own activity, and each carries a different integer
        // "type" extra.
        rl_reconciliation.setOnClickListener(this);
        rl_subsidy.setOnClickListener(this);
        rl_withdraw.setOnClickListener(this);
        rl_loan.setOnClickListener(this);
        rl_fr.setOnClickListener(this);

        tv_withdraw.setOnClickListener(this);
        tv_password_manage.setOnClickListener(this);
        tv_bankcard_manage.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The three plain list rows pass no wallet data. The withdraw, password and bank-card
        // entries are gated by walletInfoModel or by the saved shop status.
        switch (v.getId()) {
            case R.id.fragment_wallet_rl_reconciliation:
                Intent intent = new Intent(getActivity(), ReconciliationListActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.fragment_wallet_rl_subsidy:
                Intent subsidyIntent = new Intent(getActivity(), SubsidyListActivity.class);
                subsidyIntent.putExtra("type", 5);
                startActivity(subsidyIntent);
                break;
            case R.id.fragment_wallet_rl_withdraw:
                Intent withdrawListIntent = new Intent(getActivity(), WithDrawListActivity.class);
                withdrawListIntent.putExtra("type", 2);
                startActivity(withdrawListIntent);
                break;
            case R.id.fragment_wallet_rl_loan:
                Intent goodsPaymentIntent = new Intent(getActivity(), PaymentForGoodsActivity.class);
                goodsPaymentIntent.putExtra("type", 4);
                startActivity(goodsPaymentIntent);
                break;
            case R.id.fragment_wallet_rl_fr:
                Intent profitShareIntent = new Intent(getActivity(), ShareInProfitsActivity.class);
                profitShareIntent.putExtra("type", 3);
                startActivity(profitShareIntent);
                break;
            case R.id.fragment_wallet_tv_withdraw:
                Log.e("zjs", "143 fragment_wallet_tv_withdraw");
                //钱包信息尚未加载，重新请求
                if (walletInfoModel == null) {
                    // getWalletInfo is asynchronous, so this tap ends here; the user must tap
                    // again once the response has filled walletInfoModel.
                    getWalletInfo();
                    break;
                }
                // Checks run in order: bank card first, then payment password. A merchant with
                // neither therefore sees the bind-card dialog, not the password toast.
                if (!walletInfoModel.isIfBindBankCard()) {
                    //没有绑定银行卡，提示用户绑定银行卡
                    Log.e("zjs", "145 fragment_wallet_tv_withdraw");
                    showDialogCustom();
                } else {
                    if (walletInfoModel.isPaymentPassword()) {
                        ActivityUtil.startActivity(getActivity(), WithDrawActivity.class);

                    } else {
                        ToastUtil.showToastWithoutContext("请先设置支付密码");
                    }
                }
                break;
            case R.id.fragment_wallet_tv_password_manage:
                //钱包信息尚未加载，重新请求
                if (walletInfoModel == null) {
                    getWalletInfo();
                    break;
                }
                // The password screen is reachable only with a bound card; without one, only a
                // toast is shown.
                if (walletInfoModel.isIfBindBankCard()) {
                    Intent passwordIntent = new Intent(getActivity(), PasswordManageActivity.class);
                    // Passes the current payment-password flag to the next screen as a boolean
                    // extra.
                    passwordIntent.putExtra("isBindPassword", walletInfoModel.isPaymentPassword());
                    startActivity(passwordIntent);
                } else {
                    ToastUtil.showToastWithoutContext("请先绑定银行卡");
                }

                break;
            case R.id.fragment_wallet_tv_bankcard_manage:
                // Reads the locally saved status, which getWalletInfo keeps in step with the
                // server. Any value other than 3 blocks entry. Before the first wallet response,
                // the check uses whatever value was stored earlier.
                if (SPUtil.getLocalModel(SPUtil.LOCAL_INFO).getStatus() != 3) {
                    ToastUtil.showToastWithoutContext("店铺资料审核未通过，请提交审核");
                } else {
                    ActivityUtil.startActivity(getActivity(), BankManageActivity.class);

                }

                break;
            default:
                break;
        }
    }

    private void showDialogCustom() {


        Log.e("zjs", "158  showDialogCustom=" + (bank_dialog == null));

        // initBankDialog has already created the dialog, so the usual path is the else branch,
        // which only shows it centred.
        if (bank_dialog == null) {

            bank_dialog = new OBDialogCustom(getContext());
            ViewBinderUtil.setBackgroundDrawable(view, new OBDrawable().
                    cornerAll(OBLibrary.getInstance().getmConfig().getmCornerRadius())
            );
            bank_dialog.setDialogView(view);

        } else {
            bank_dialog.showCenter();
        }
    }

    /**
     * Builds the dialog offered when no bank card is bound: a cancel action and an add-card action
     * that opens bank management.
     */
    private void initBankDialog() {


        // Its click handlers read the bank_dialog field when tapped, so they act on whichever
        // dialog the field holds at that moment.
        bank_dialog = new OBDialogCustom(getContext());
        View view = View.inflate(getContext(), R.layout.dialog_bank_card_empty, null);

        TextView tv_cancle = (TextView) view.findViewById(R.id.dialog_bank_card_empty_cancel);
        TextView tv_add_bankcard = (TextView) view.findViewById(R.id.dialog_bank_card_empty_add_bank_card);

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bank_dialog.dismiss();
            }
        });

        tv_add_bankcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same status-3 gate as the bank-card entry in onClick. When the gate
                // fails, only a toast is shown and the dialog stays open, so the user can still
                // cancel.
                if (SPUtil.getLocalModel(SPUtil.LOCAL_INFO).getStatus() != 3) {
                    ToastUtil.showToastWithoutContext("店铺资料审核未通过，请提交审核");
                } else {
                    ActivityUtil.startActivity(getActivity(), BankManageActivity.class);
                    bank_dialog.dismiss();
                }

            }
        });

        // Rounds all corners using the radius from the shared OBLibrary configuration.
        ViewBinderUtil.setBackgroundDrawable(view, new OBDrawable().
                cornerAll(OBLibrary.getInstance().getmConfig().getmCornerRadius())
        );
        bank_dialog.setDialogView(view);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so balances and saved status are reloaded after returning
        // from any activity this fragment starts.
        getWalletInfo();
    }

    private void getWalletInfo() {
        RequestModel model = new RequestModel(Constant.getWalletInfo);
        MerchantManager.getWalletInfo(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {

                // Each success replaces the cached model, and the click branches read this field
                // directly. Amounts are concatenated after "￥": a value whose string form is 12.50
                // shows as ￥12.50.
                walletInfoModel = JsonUtil.json2Object(model.getReturnData(), WalletInfoModel.class);
                tv_money_ktx.setText("￥" + walletInfoModel.getWithdrawalMoney());
                tv_money_hk.setText("￥" + walletInfoModel.getWithdrawalCargoMoney());
                tv_money_fr.setText("￥" + walletInfoModel.getWithdrawalFenRunMoney());
                tv_money_dzz.setText("￥" + walletInfoModel.getReconciliationMoney());
                tv_money_subsidy.setText("￥" + walletInfoModel.getSubsidiesMoney());

                LocalModel localModel = SPUtil.getLocalModel(SPUtil.LOCAL_INFO);
                // Writes only when the server status differs. For example, if 2 is saved and the
                // server returns 3, the stored model is rewritten with 3, after which both
                // bank-card gates let the user through.
                if (localModel.getStatus() != walletInfoModel.getStatus()) {
                    localModel.setStatus(walletInfoModel.getStatus());
                    SPUtil.saveLocalModel(SPUtil.LOCAL_INFO, localModel);
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getWalletInfo();
        }
    }
}
