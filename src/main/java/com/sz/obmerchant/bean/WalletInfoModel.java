/*
 * Plain bean for wallet figures: an int status, several money amounts and a month value kept as
 * strings, and two boolean flags, each behind a direct getter and setter. Unlike LocalModel and
 * MerchantDataInfoModel, it does not implement Serializable.
 */
package com.sz.obmerchant.bean;

public class WalletInfoModel {

    /**
     * Defaults to 0 when not set.
     */
    private int    status  ;
    /**
     * Amounts are strings, so no arithmetic or rounding happens here; callers parse them if they
     * need numbers.
     */
    private String subsidiesMoney;
    private String thisMonth;
    /**
     * Boolean flags default to false when unset, and their getters use the is prefix:
     * isIfBindBankCard and isPaymentPassword.
     */
    private boolean    ifBindBankCard  ;
    private boolean      paymentPassword;
    private String     reconciliationMoney    ;
    private String     withdrawalMoney    ;
    private String  withdrawalCargoMoney;
    /**
     * withdrawalFenRunMoney and withdrawalCargoMoney share names with fields of WithDrawModel but
     * are separate values.
     */
    private String  withdrawalFenRunMoney;


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSubsidiesMoney() {
        return subsidiesMoney;
    }

    public void setSubsidiesMoney(String subsidiesMoney) {
        this.subsidiesMoney = subsidiesMoney;
    }

    public String getThisMonth() {
        return thisMonth;
    }

    public void setThisMonth(String thisMonth) {
        this.thisMonth = thisMonth;
    }

    public boolean isIfBindBankCard() {
        return ifBindBankCard;
    }

    public void setIfBindBankCard(boolean ifBindBankCard) {
        this.ifBindBankCard = ifBindBankCard;
    }

    public boolean isPaymentPassword() {
        return paymentPassword;
    }

    public void setPaymentPassword(boolean paymentPassword) {
        this.paymentPassword = paymentPassword;
    }

    public String getReconciliationMoney() {
        return reconciliationMoney;
    }

    public void setReconciliationMoney(String reconciliationMoney) {
        this.reconciliationMoney = reconciliationMoney;
    }

    public String getWithdrawalMoney() {
        return withdrawalMoney;
    }

    public void setWithdrawalMoney(String withdrawalMoney) {
        this.withdrawalMoney = withdrawalMoney;
    }

    public String getWithdrawalCargoMoney() {
        return withdrawalCargoMoney;
    }

    public void setWithdrawalCargoMoney(String withdrawalCargoMoney) {
        this.withdrawalCargoMoney = withdrawalCargoMoney;
    }

    public String getWithdrawalFenRunMoney() {
        return withdrawalFenRunMoney;
    }

    public void setWithdrawalFenRunMoney(String withdrawalFenRunMoney) {
        this.withdrawalFenRunMoney = withdrawalFenRunMoney;
    }

}
