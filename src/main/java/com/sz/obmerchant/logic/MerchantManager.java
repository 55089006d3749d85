package com.sz.obmerchant.logic;

import com.android.volley.Request;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.network.NetWorkHelper;
import com.sz.obmerchant.network.ResponseListener;

/**
 * @Description: 管理商家的所有操作
 */
public class MerchantManager {

    /**
     * Every method is static and forwards straight to NetWorkHelper, so callers use the class
     * without an instance. Nothing here reads this field.
     */
    public static MerchantManager merchantManager;

    /**
     * Private, so no code outside this class can create an instance.
     */
    private MerchantManager() {
        if (merchantManager == null) {
            merchantManager = new MerchantManager();
        }
    }

    /**
     * 商品管理  添加商品
     *
     * @param requestModel
     * @param responseListener
     */
    public static void addProduct(RequestModel requestModel, ResponseListener responseListener) {
        // Uses the overload with a leading POST. Each method picks its overload on its own, so keep
        // the choice when editing or copying a method.
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 商品管理 查询商品分类
     *
     * @param requestModel
     * @param responseListener
     */
    public static void queryProductType(RequestModel requestModel, ResponseListener responseListener) {
        // Uses the two-argument overload without the leading POST, unlike addProduct and
        // addProductType beside it.
        NetWorkHelper.sendRequest(requestModel, responseListener);
    }

    /**
     * 广告发布  获取全部广告
     *
     * @param requestModel
     * @param responseListener
     */
    public static void getAdvs(RequestModel requestModel, ResponseListener responseListener) {
        // Also uses the leading POST, although it only fetches data, so the overload does not follow
        // read versus write.
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 商品管理 添加商品分类
     *
     * @param requestModel
     * @param responseListener
     */
    public static void addProductType(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 商户管理  获取商家信息
     *
     * @param requestModel
     * @param responseListener
     */
    public static void getMerchantInfo(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 商品管理 分类查询商品信息
     *
     * @param requestModel
     * @param responseListener
     */
    public static void queryProductByType(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(requestModel, responseListener);
    }

    /**
     * 商品管理 修改商品分类
     *
     * @param requestModel
     * @param responseListener
     */
    public static void updateProductType(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 商品管理 删除商品分类
     *
     * @param requestModel
     * @param responseListener
     */
    public static void deleteProductType(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 扫描商品码时上传照片  生成虚拟码
     *
     * @param requestModel
     * @param responseListener
     */
    public static void uploadImage(RequestModel requestModel, ResponseListener responseListener) {
        // The only call here that goes through uploadFile instead of sendRequest; the image
        // travels inside requestModel.
        NetWorkHelper.uploadFile(requestModel, responseListener);
    }

    /**
     * 商户管理 保存商户信息
     *
     * @param requestModel
     * @param responseListener
     */
    public static void updateMerchantInfo(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 获取界面所需的所有数据  商户管理（非必须，信息不能全使用这个接口） 上下左右管理
     *
     * @param requestModel
     * @param responseListener
     */
    public static void getInitData(RequestModel requestModel, ResponseListener responseListener) {
        // Two-argument overload. The data fetched here is not the complete merchant info, so other
        // calls are still needed for some fields.
        NetWorkHelper.sendRequest(requestModel, responseListener);
    }

    /**
     * 商品管理  根据商品Id获取商品详情
     *
     * @param requestModel
     * @param responseListener
     */
    public static void getProductInfoById(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(requestModel, responseListener);
    }

    /**
     * 商品管理 通过商品id更新商品状态
     *
     * @param requestModel
     * @param responseListener
     */
    public static void updateProductState(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 商品管理  修改商品信息
     *
     * @param requestModel
     * @param responseListener
     */
    public static void updateProductInfo(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 商家信息管理模块--添加信息
     *
     * @param requestModel
     * @param responseListener
     */
    public static void addMerchantDateInfo(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 商家信息管理模块--获取信息
     *
     * @param requestModel
     * @param responseListener
     */
    public static void getMerchantDateInfo(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 商家信息管理模块--商家月销售额
     *
     * @param requestModel
     * @param responseListener
     */
    public static void getMerchantSum(RequestModel requestModel, ResponseListener responseListener) {
        // Two-argument overload, unlike getMerchantDateInfo just above.
        NetWorkHelper.sendRequest(requestModel, responseListener);
    }

    /**
     * 供应商管理  添加供应商
     *
     * @param requestModel
     * @param responseListener
     */
    public static void addMerchantUnit(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 供应商管理 查询供应商
     *
     * @param requestModel
     * @param responseListener
     */
    public static void getMerchantUnit(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(requestModel, responseListener);
    }

    /**
     * 修改密码
     *
     * @param requestModel
     * @param responseListener
     */
    public static void updatePassword(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 完善商家所有信息
     *
     * @param requestModel
     * @param responseListener
     */
    public static void updateLocalModelInfo(RequestModel requestModel, ResponseListener responseListener) {
        // Two-argument overload, although it updates merchant info like updateMerchantInfo, which
        // passes POST.
        NetWorkHelper.sendRequest(requestModel, responseListener);
    }

    /**
     * 重置密码(通过手机号来重置密码)
     *
     * @param requestModel
     * @param responseListener
     */
    public static void resetPassword(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }


    /**
     * 获取联盟商家集市消息
     *
     * @param requestModel
     * @param responseListener
     */
    public static void getMessageList(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(requestModel, responseListener);
    }

    /**
     * 获取订单列表
     *
     * @param requestModel
     * @param responseListener
     */
    public static void getMerchantOrderInfo(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(requestModel, responseListener);
    }

    /**
     * 获取订单详细信息
     *
     * @param requestModel
     * @param responseListener
     */
    public static void getOrderDetailById(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(requestModel, responseListener);
    }

    /**
     * 更新订单状态
     *
     * @param requestModel
     * @param responseListener
     */
    public static void updateOrderStatusById(RequestModel requestModel, ResponseListener responseListener) {
        // Changes order status but uses the two-argument overload. The bank and wallet calls use
        // the leading POST.
        NetWorkHelper.sendRequest(requestModel, responseListener);
    }

    /**
     * 获取订单流水详情
     *
     * @param requestModel
     * @param responseListener
     */
    public static void getOrderFlow(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(requestModel, responseListener);
    }

    /**
     * 获取银行卡信息
     *
     * @param requestModel
     * @param responseListener
     */
    public static void getBankInfo(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(requestModel, responseListener);
    }

    /**
     * 添加银行卡
     *
     * @param requestModel
     * @param responseListener
     */
    public static void addBankInfo(RequestModel requestModel, ResponseListener responseListener) {
        // Leading POST, matching deleteBankInfo. getBankInfo uses the two-argument overload.
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 获取购买者
     */
    public static void getCustomermanage(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(requestModel, responseListener);
    }

    /**
     * 删除银行信息
     *
     * @param requestModel
     * @param responseListener
     */
    public static void deleteBankInfo(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 获取钱包信息
     *
     * @param requestModel
     * @param responseListener
     */
    public static void getWalletInfo(RequestModel requestModel, ResponseListener responseListener) {
        // Leading POST for a read, unlike getBankInfo. Keep each method's overload as it stands.
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 校验验证码
     */
    public static void checkVerifyCode(RequestModel requestModel, ResponseListener responseListener) {
        // Leading POST, the same as getValidateCode in UserManager, which requests the code this call
        // checks.
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 修改支付密码
     *
     * @param requestModel
     * @param responseListener
     */
    public static void setPayPassowrd(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 获取提现信息
     *
     * @param requestModel
     * @param responseListener
     */
    public static void getWithDrawInfo(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 获取钱包详细信息
     */
    public static void getWalletDetailInfo(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 初始化信息
     *
     * @param requestModel
     * @param responseListener
     */
    public static void getGetUserInfo(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(requestModel, responseListener);
    }

    /**
     * 删除订单
     *
     * @param requestModel
     * @param responseListener
     */
    public static void deleteOrderInfoById(RequestModel requestModel, ResponseListener responseListener) {
        // Deletes an order through the two-argument overload. deleteBankInfo passes POST.
        NetWorkHelper.sendRequest(requestModel, responseListener);
    }

    /**
     * 确认提现
     */
    public static void confirmWithDraw(RequestModel requestModel, ResponseListener responseListener) {
        // Leading POST, the same as getWithDrawInfo, which this withdrawal follows.
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 检查版本号
     */
    public static void checkVerision(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 获取初始化数据的版本号
     */
    public static void queryInitDataVersion(RequestModel requestModel, ResponseListener responseListener) {
        // Two-argument overload. checkVerision above passes POST.
        NetWorkHelper.sendRequest(requestModel, responseListener);
    }


}
