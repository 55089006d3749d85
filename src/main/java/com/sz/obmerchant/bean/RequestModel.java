/*
 * Builds a map of request parameters that starts with a token entry and an address entry.
 */
package com.sz.obmerchant.bean;

import com.sz.obmerchant.util.SPUtil;
import com.sz.obmerchant.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 存储网络请求
 */

public class RequestModel {
    private Map<String,Object> mData  =new HashMap<String , Object>() ;

    public RequestModel(String address){
        // The token goes in first, read from the locally stored model; a token that
        // StringUtil.isNull flags becomes an empty string, so the key is still present.
        putToken();
        putAddress(address);

    }
    public Map<String, Object> getmData() {
        return mData;
    }

    /**
     * Replaces the whole map, which drops the token and address entries that the constructor
     * added.
     */
    public void setmData(Map<String, Object> mData) {
        this.mData = mData;
    }

    public void put(String key , Object value){
        mData.put(key ,value);
    }

    private void putAddress(String address){
        mData.put("address"  , address);
    }
    private void putToken(){
        if(StringUtil.isNull(SPUtil.getLocalModel(SPUtil.LOCAL_INFO).getToken())){
            mData.put("token"  , "");
        }else{
            mData.put("token"  ,  SPUtil.getLocalModel( SPUtil.LOCAL_INFO).getToken());

        }
    }
    public void removeAddress(){
        mData.remove("address");
    }

    public void removeToken(){
        mData.remove("token");
    }
}
