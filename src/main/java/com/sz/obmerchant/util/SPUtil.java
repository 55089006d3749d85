/*
 * Stores app values in Android SharedPreferences, split across two private preference files: a
 * general one for single values and lists, and one holding only a LocalModel. Single values of
 * type Integer, Boolean, String, Float or Long go through the matching typed put and get calls.
 * Lists and other objects are turned into JSON text by JsonUtil.object2Json and stored as strings.
 * Typed lists are read back with fastjson's JSONArray.parseArray, so each save method must share
 * its key and model class with its get method. Writes use commit, which finishes writing before
 * the method returns.
 */
package com.sz.obmerchant.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alibaba.fastjson.JSONArray;
import com.sz.obmerchant.app.APP;
import com.sz.obmerchant.bean.BankModel;
import com.sz.obmerchant.bean.CategoryModel;
import com.sz.obmerchant.bean.CityTotalModel;
import com.sz.obmerchant.bean.LocalModel;
import com.sz.obmerchant.bean.NameValueModel;
import com.sz.obmerchant.bean.OrderSortModel;
import com.sz.obmerchant.bean.ServerPhoneModel;
import com.sz.obmerchant.bean.UnitModel;

import java.util.ArrayList;
import java.util.List;

public class SPUtil {
	
	/**
	 * Name of the general preference file. saveData, getData and every list method use it; only
	 * the LocalModel methods use the other file.
	 */
	private static String FILE_NAME = "obmerchant_info";
	
    /**
     * Holds only the LocalModel. clearLocalModel wipes this whole file, so any other key written
     * here would be lost on the next saveLocalModel.
     */
    private static String LOCAL_INFO_FILE = "obmerchant_local_info";
    /**
     * Key names for stored values. A save call and its matching get call must pass the same key,
     * or the get falls back to its default or an empty list.
     */
    public static String CITY="city";
    public static String CATEGORY="merchant_dp_fl";
    public static String UNIT="merchant_dp_dw";
    public static String LOCAL_INFO="local_info";
    public static String ORDER_STATUS="merchant_order_status";
    public static String BANK="bank";
    public static String SERVER_PHONE="service_phone";
    public static String MERCHANT_PAYMENT_WITHDRAWAL_MONEY="merchant_payment_withdrawal_money";
    public static String MERCHANT_PAYMENT_WITHDAWAL_MONEY_INTEGER="merchant_payment_withdrawal_money_integer";
    public static String GROOM_BANK="groom_bank";
    public static String WITHDRAW_MAN_DAY = "withdraw_man_day";
    public static String COPY_RIGHT = "copyright";
    public static String RECOMMENDED_FREEZE = "user_recommended_freeze_withdrawal_money";
    public static String RECOMMENDED_FREEZE_INTEGER="user_recommended_freeze_withdrawal_money_integer";
    public static String ABOUT_US="about_us";
    public static String USER_AFREEMENT="user_agreement";
    public static String INITDATA_VERSION="initdata_version";//初始化数据的版本

    /**
     * 保存数据
     *
     * @param context
     * @param key
     * @param data
     */
    public static void saveData(Context context, String key, Object data) {
        // Uses the caller's Context, while the other methods use APP.getInstance(). Both open the
        // same file by name, so their data is shared.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // The type of data picks the put call. A Double or any other type is not matched and is
        // stored as JSON; for example, 1.5 written as a double literal is a Double and becomes the
        // string "1.5", not a float. A null value fails every instanceof check and also reaches
        // the JSON branch.
        if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof String) {
            editor.putString(key, (String) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else {
            // Objects stored this way can only be read through getData's last branch, or by a list
            // getter when the JSON is an array of that model.
            editor.putString(key, JsonUtil.object2Json(data));
        }
        // commit writes before returning, so a getData call made right after sees the new value.
        editor.commit();
    }

    /**
     * 获取数据
     *
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static Object getData(Context context, String key, Object defValue) {

        Object result = null;
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The type of defValue, not the stored value, picks the get call. Reading a key with a
        // default of a different type, such as an int default for a stored string, makes
        // SharedPreferences throw ClassCastException.
        if (defValue instanceof Integer) {
            result = sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            result = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof String) {
            result = sp.getString(key, (String) defValue);
        } else if (defValue instanceof Float) {
            result = sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            result = sp.getLong(key, (Long) defValue);
        } else {
            // defValue is cast to String here, so in this branch it must be null. Any other
            // non-scalar default, such as a List, throws ClassCastException.
            String str = sp.getString(key, (String) defValue);
            // Object.class is the target, so the result is not typed as any model class; the typed
            // list getters below return model instances.
            result = JsonUtil.json2Object(str, Object.class);
        }
        return result;
    }

	/**
	 * Converts the whole list to one JSON array string under key, replacing any earlier value. The
	 * log lines print the JSON that was written and then the value read back.
	 */
	public static void saveCategoryList(String key, List<CategoryModel> data_list){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		String str = JsonUtil.object2Json(data_list);
		LogUtil.i("save:" +str);
		editor.putString(key, str);
		editor.commit();
		// Reads the key back after commit to log it. "123" only shows up in the log, if the key
		// reads back missing.
		LogUtil.i("get:" +sp.getString(key, "123"));
		
	}

	public static void saveOrderSortList(String key, List<OrderSortModel> data_list){
	SharedPreferences sp = APP.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	Editor editor = sp.edit();
	String str = JsonUtil.object2Json(data_list);
	LogUtil.i("save:" +str);
	editor.putString(key, str);
	editor.commit();
	LogUtil.i("get:" +sp.getString(key, "123"));
	
}
	
	/**
	 * A missing key gives "", which returns a new empty list instead of calling the parser. A
	 * stored "[]" goes through parseArray and also gives an empty list.
	 */
	public static List<OrderSortModel> getOrderSortList(String key){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		String str = sp.getString(key, "");
		LogUtil.i(str);
		return "".equals(str)? new ArrayList<OrderSortModel>():JSONArray.parseArray(str,OrderSortModel.class);
	}
	
	/**
	 * Reads what saveCategoryList wrote under the same key, with the same empty-list fallback.
	 */
	public static List<CategoryModel> getCategoryList(String key){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		String str = sp.getString(key, "");
		LogUtil.i(str);
		return "".equals(str)?new ArrayList<CategoryModel>(): JSONArray.parseArray(str, CategoryModel.class);
	}
	
	/**
	 * Same JSON-array format as the other list savers, for CityTotalModel.
	 */
	public static void saveCityList(String key, List<CityTotalModel> data_list){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		String str = JsonUtil.object2Json(data_list);
		LogUtil.i("save:" +str);
		editor.putString(key, str);
		editor.commit();
		LogUtil.i("get:" +sp.getString(key, "123"));
		
	}
	
	/**
	 * Same check as the getters above with the branches swapped: a non-empty string is parsed, and
	 * "" gives a new empty list.
	 */
	public static List<CityTotalModel> getCityList(String key){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		String str = sp.getString(key, "");
		LogUtil.i(str);
		return !str.equals("") ? JSONArray.parseArray(str,CityTotalModel.class):new ArrayList<CityTotalModel>();
	}
	
	/**
	 * Stores the bank list as a JSON array string under key.
	 */
	public static void saveBankList(String key, List<BankModel> dataList){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		String str = JsonUtil.object2Json(dataList);
		LogUtil.i("save:" +str);
		editor.putString(key, str);
		editor.commit();
		LogUtil.i("get:" +sp.getString(key, "123"));
		
	}
	
	/**
	 * Returns parsed BankModel entries, or a new empty list when the key is missing.
	 */
	public static List<BankModel> getBankList(String key){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		String str = sp.getString(key, "");
		LogUtil.i(str);
		return !str.equals("") ? JSONArray.parseArray(str,BankModel.class):new ArrayList<BankModel>();
	}
	
	/**
	 * Stores ServerPhoneModel entries as a JSON array string.
	 */
	public static void saveServerPhoneList(String key,List<ServerPhoneModel> dataList){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		String str = JsonUtil.object2Json(dataList);
		LogUtil.i("save:" +str);
		editor.putString(key, str);
		editor.commit();
		LogUtil.i("get:" +sp.getString(key, "123"));
	}
	
	/**
	 * Reads what saveServerPhoneList wrote; a missing key gives a new empty list.
	 */
	public static List<ServerPhoneModel> getServerPhoneList(String key){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		String str = sp.getString(key, "");
		LogUtil.i(str);
		return !str.equals("")?JSONArray.parseArray(str, ServerPhoneModel.class):new ArrayList<ServerPhoneModel>();
	}
	
	/**
	 * Reads the JSON array written by saveUnitList; a missing key gives a new empty list.
	 */
	public static List<UnitModel> getUnitList(String key){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		String str = sp.getString(key, "");
		LogUtil.i(str);
		return !str.equals("")?JSONArray.parseArray(str, UnitModel.class):new ArrayList<UnitModel>();
	}
	
	/**
	 * Same format as the other savers, but with no read-back log after commit.
	 */
	public static void saveUnitList(String key, List<UnitModel> data_list){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		String str = JsonUtil.object2Json(data_list);
		LogUtil.i("save:" +str);
		editor.putString(key, str);
		editor.commit();
	}
	
	/**
	 * The editor is taken first, but clearLocalModel commits its own clear at once. This editor's
	 * put is committed afterwards, so the file ends up holding only this key.
	 */
	public static void saveLocalModel(String key,LocalModel model){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(LOCAL_INFO_FILE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		clearLocalModel();
		String str = JsonUtil.object2Json(model);
		LogUtil.i("save:" +str);
		editor.putString(key, str);
		editor.commit();
	}
	
	/**
	 * The missing-key case always returns a new LocalModel, never null. A parsed value is returned
	 * just as JsonUtil gives it, and the log records whether it was null.
	 */
	public static LocalModel getLocalModel(String key){
		LogUtil.i("-----------------------------------------------");
		SharedPreferences sp = APP.getInstance().getSharedPreferences(LOCAL_INFO_FILE, Context.MODE_PRIVATE);
		String str = sp.getString(key, "");
		if ("".equals(str)) {
			return new LocalModel();
		}
		LogUtil.i("str:" + str);
		LocalModel model = JsonUtil.json2Object(str, LocalModel.class);
		LogUtil.i("isNUll:" + (model == null));
		return model;
	}
	
	/**
	 * Removes every key in the local-info file, not just one key.
	 */
	public static void clearLocalModel(){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(LOCAL_INFO_FILE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Stores NameValueModel entries as a JSON array string in the general file.
	 */
	public static void saveWithManDayList(String key,List<NameValueModel> dataList){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		String str = JsonUtil.object2Json(dataList);
		LogUtil.i("save:" +str);
		editor.putString(key, str);
		editor.commit();
		LogUtil.i("get:" +sp.getString(key, "123"));
	}

	/**
	 * Reads what saveWithManDayList wrote; a missing key gives a new empty list.
	 */
	public static List<NameValueModel> getWithManDayList(String key){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		String str = sp.getString(key, "");
		LogUtil.i(str);
		return !str.equals("")?JSONArray.parseArray(str, NameValueModel.class):new ArrayList<NameValueModel>();
	}

	/**
	 * Same body as the other NameValueModel savers; only the key the caller passes keeps this list
	 * apart from theirs.
	 */
	public static void saveGroomBankList(String key,List<NameValueModel> dataList){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		String str = JsonUtil.object2Json(dataList);
		LogUtil.i("save:" +str);
		editor.putString(key, str);
		editor.commit();
		LogUtil.i("get:" +sp.getString(key, "123"));
	}

	/**
	 * Reads the JSON array written under the same key; a missing key gives a new empty list.
	 */
	public static List<NameValueModel> getGroomBankList(String key){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		String str = sp.getString(key, "");
		LogUtil.i(str);
		return !str.equals("")?JSONArray.parseArray(str, NameValueModel.class):new ArrayList<NameValueModel>();
	}

	/**
	 * Same storage format as saveNameValueModelList.
	 */
	public static void saveMerchantPaymentWithdrawalMoneyList(String key,List<NameValueModel> dataList){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		String str = JsonUtil.object2Json(dataList);
		LogUtil.i("save:" +str);
		editor.putString(key, str);
		editor.commit();
		LogUtil.i("get:" +sp.getString(key, "123"));
	}

	/**
	 * Reads what saveMerchantPaymentWithdrawalMoneyList wrote; a missing key gives a new empty
	 * list.
	 */
	public static List<NameValueModel> getMerchantPaymentWithdrawalMoneyList(String key){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		String str = sp.getString(key, "");
		LogUtil.i(str);
		return !str.equals("")?JSONArray.parseArray(str, NameValueModel.class):new ArrayList<NameValueModel>();
	}

	/**
	 * Same format as the other NameValueModel savers; only the key separates this list.
	 */
	public static void saveMerchantPaymentWithdrawalMoneyIntegerList(String key,List<NameValueModel> dataList){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		String str = JsonUtil.object2Json(dataList);
		LogUtil.i("save:" +str);
		editor.putString(key, str);
		editor.commit();
		LogUtil.i("get:" +sp.getString(key, "123"));
	}

	/**
	 * Returns parsed entries, or a new empty list when the key is missing.
	 */
	public static List<NameValueModel> getMerchantPaymentWithdrawalMoneyIntegerList(String key){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		String str = sp.getString(key, "");
		LogUtil.i(str);
		return !str.equals("")?JSONArray.parseArray(str, NameValueModel.class):new ArrayList<NameValueModel>();
	}

	/**
	 * Stores NameValueModel entries as a JSON array string under the given key.
	 */
	public static void saveCopyRightList(String key,List<NameValueModel> dataList){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		String str = JsonUtil.object2Json(dataList);
		LogUtil.i("save:" +str);
		editor.putString(key, str);
		editor.commit();
		LogUtil.i("get:" +sp.getString(key, "123"));
	}

	/**
	 * Reads what saveCopyRightList wrote, with the same empty-list fallback.
	 */
	public static List<NameValueModel> getCopyRightList(String key){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		String str = sp.getString(key, "");
		LogUtil.i(str);
		return !str.equals("")?JSONArray.parseArray(str, NameValueModel.class):new ArrayList<NameValueModel>();
	}

	/**
	 * General NameValueModel saver. Its body matches the named savers above, so data from any of
	 * them can be read here with the same key.
	 */
	public static void saveNameValueModelList(String key,List<NameValueModel> dataList){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		String str = JsonUtil.object2Json(dataList);
		LogUtil.i("save:" +str);
		editor.putString(key, str);
		editor.commit();
		LogUtil.i("get:" +sp.getString(key, "123"));
	}

	/**
	 * Reads any NameValueModel list saved under key by any of the savers above; a missing key
	 * gives a new empty list.
	 */
	public static List<NameValueModel> getNameValueModelList(String key){
		SharedPreferences sp = APP.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		String str = sp.getString(key, "");
		LogUtil.i(str);
		return !str.equals("")?JSONArray.parseArray(str, NameValueModel.class):new ArrayList<NameValueModel>();
	}
	
}
