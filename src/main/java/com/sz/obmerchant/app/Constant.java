/*
 * Gathers the server base address and the endpoint strings in one place as public, non-final
 * statics, so any class can read them and any class can also reassign them at run time.
 */
package com.sz.obmerchant.app;

/**
 * Server address and endpoint addresses. Each address is its own name; an address used with
 * "no_info" ends with "/" because the id is appended to it as a path segment.
 */
public class Constant {

    /**
     * A two-value choice, Title or None, kept beside the addresses; nothing in this class reads
     * it.
     */
    public enum TiTleType {
        Title, None
    }

    /**
     * Read once when the class is initialized: System.getProperty returns the obmerchant.url
     * property if it is set, otherwise the local default. The default ends with "/", matching
     * endpoint strings that carry no leading slash.
     */
    public static String URL = System.getProperty("obmerchant.url", "http://127.0.0.1:18089/");

    /**
     * Each value below spells its own field name, so renaming a field in code does not change the
     * string it holds.
     */
    public static String getInitDataVersion = "getInitDataVersion";
    public static String getInitData = "getInitData";
    public static String updateLocalModelInfo = "updateLocalModelInfo";
    public static String login = "login";
    public static String getValidateCode = "getValidateCode";
    public static String register = "register";
    public static String reSetPassword = "reSetPassword";
    public static String updatePassowrd = "updatePassowrd";
    public static String checkVerifyCode = "checkVerifyCode";
    public static String setPayPassowrd = "setPayPassowrd";
    public static String checkVerision = "checkVerision";
    public static String getMerchantSum = "getMerchantSum";
    public static String getBanners = "getBanners";
    public static String getMerchantDataInfo = "getMerchantDataInfo";
    public static String updateMerchantDataInfo = "updateMerchantDataInfo";
    public static String uploadFile = "uploadFile";
    public static String getMerchantInfo = "getMerchantInfo";
    public static String updateMerchantInfo = "updateMerchantInfo";
    public static String getCustomermanage = "getCustomermanage";
    public static String getMyUser = "getMyUser";
    public static String getMessageList = "getMessageList";
    public static String getMerchantOrderList = "getMerchantOrderList";
    public static String deleteOrderInfoById = "deleteOrderInfoById";
    public static String getOrderDetailById = "getOrderDetailById";
    public static String updateOrderStatusById = "updateOrderStatusById";
    public static String getOrderFlow = "getOrderFlow";
    public static String getWalletInfo = "getWalletInfo";
    public static String getWalletDetailInfo = "getWalletDetailInfo";
    public static String getWithDrawInfo = "getWithDrawInfo";
    public static String confirmWithDraw = "confirmWithDraw";
    public static String getBankInfo = "getBankInfo";
    public static String addBankInfo = "addBankInfo";
    public static String deleteBankInfo = "deleteBankInfo";
    public static String getProductTypeByMerchantId = "getProductTypeByMerchantId";
    /**
     * Unlike its neighbours, this value ends with "/", so an id placed after it becomes its own
     * segment, e.g. an id of 12 gives getProductByProductType/12.
     */
    public static String getProductByProductType = "getProductByProductType/";
    public static String addProductType = "addProductType";
    public static String updateProductTypeName = "updateProductTypeName";
    public static String deleteProductType = "deleteProductType";
    public static String getMerchantUnit = "getMerchantUnit";
    public static String addMerchantUnit = "addMerchantUnit";
    public static String getProductInfoById = "getProductInfoById/";
    public static String addProduct = "addProduct";
    public static String updateProductInfo = "updateProductInfo";
    public static String updateProductState = "updateProductState";
}
