package com.sz.obmerchant.bean;

/**
 * Bound bank card; bankType is empty when no card is bound.
 */
public class BankResultModel {
    private String realName;
    private String bankType;
    private String cardNumber;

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

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
