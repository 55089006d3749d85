package com.sz.obmerchant.logic;

import com.android.volley.Request;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.network.NetWorkHelper;
import com.sz.obmerchant.network.ResponseListener;

/**
 * @Description: 管理所有关于用户信息的操作
 */
public class UserManager {

    /**
     * All methods are static and forward to NetWorkHelper, so callers need no instance. Nothing
     * here reads this field.
     */
    public static UserManager mUserManager;

    private UserManager() {
        if (mUserManager == null) {
            mUserManager = new UserManager();
        }
    }

    /**
     * 登陆
     *
     * @param requestModel
     * @param responseListener
     */
    public static void login(RequestModel requestModel, ResponseListener responseListener) {
        // Login, code and register calls all pass the leading POST.
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 获取验证码
     *
     * @param requestModel
     * @param responseListener
     */
    public static void getValidateCode(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 注册
     *
     * @param requestModel
     * @param responseListener
     */
    public static void register(RequestModel requestModel, ResponseListener responseListener) {
        NetWorkHelper.sendRequest(Request.Method.POST, requestModel, responseListener);
    }

    /**
     * 更新用户信息
     *
     * @param requestModel
     * @param responseListener
     */
    public static void updateUserInfo(RequestModel requestModel, ResponseListener responseListener) {
        // The only call in this class without the leading POST.
        NetWorkHelper.sendRequest(requestModel, responseListener);
    }

}
