package com.sz.obmerchant.bean;

/**
 * Bound bank card: the card fields of WithDrawModel (realName, bankType, cardNumber); bankType is
 * empty when no card is bound.
 */
public class BankResultModel extends WithDrawModel {
}
