/*
 * Plain bean for a withdrawal: a bank type and its value, a real name, a card number and three
 * withdrawal amounts, each with a direct getter and setter. It is not Serializable and does no
 * validation, so every field stays null until set.
 */
package com.sz.obmerchant.bean;

public class WithDrawModel {
    /**
     * bankTypeValue and bankType are separate strings, and setting one never updates the other.
     */
    private String  bankTypeValue    ;
    private String  realName    ;
    private String  bankType     ;
    /**
     * The card number is kept as a string, so leading zeros survive.
     */
    private String     cardNumber    ;
    /**
     * Amounts are kept as text, as in WalletInfoModel, with no parsing here.
     */
    private String    withdrawalMoney    ;
    private String    withdrawalFenRunMoney    ;
    private String    withdrawalCargoMoney    ;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public String getBankTypeValue() {
        return bankTypeValue;
    }

    public void setBankTypeValue(String bankTypeValue) {
        this.bankTypeValue = bankTypeValue;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getWithdrawalMoney() {
        return withdrawalMoney;
    }

    public void setWithdrawalMoney(String withdrawalMoney) {
        this.withdrawalMoney = withdrawalMoney;
    }

    public String getWithdrawalFenRunMoney() {
        return withdrawalFenRunMoney;
    }

    public void setWithdrawalFenRunMoney(String withdrawalFenRunMoney) {
        this.withdrawalFenRunMoney = withdrawalFenRunMoney;
    }

    public String getWithdrawalCargoMoney() {
        return withdrawalCargoMoney;
    }

    public void setWithdrawalCargoMoney(String withdrawalCargoMoney) {
        this.withdrawalCargoMoney = withdrawalCargoMoney;
    }

}
