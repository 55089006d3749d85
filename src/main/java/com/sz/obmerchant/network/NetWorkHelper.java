/*
 * Sends the app's HTTP requests through the shared Volley queue from APP and turns each reply into
 * a BaseModel callback on a ResponseListener. sendRequest builds its URL from a RequestModel's map
 * through getURL, getEncryptionInfo and getQueryString. uploadFile posts a file value with the
 * stored token in the query. Both parse the body as BaseModel and branch on getReturnResult: 200
 * goes to onSuccess, 30004 runs the login/isFirst handling, and any other code fails with a toast.
 * Building a URL edits the model's map, so a RequestModel is changed by being sent.
 */
package com.sz.obmerchant.network;

import android.content.Intent;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.sz.obmerchant.LoginActivity;
import com.sz.obmerchant.app.APP;
import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.JsonObjectPostRequest;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.LogUtil;
import com.sz.obmerchant.util.SPUtil;
import com.sz.obmerchant.util.ToastUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetWorkHelper {
    public static NetWorkHelper mInstance;
    private static ImageLoader imageLoader;

    private NetWorkHelper() {
    }

    public NetWorkHelper getInstance() {
        if (mInstance == null) {
            mInstance = new NetWorkHelper();
        }
        return mInstance;
    }

    /**
     * Defaults to GET; parameters travel in the query string that getURL builds.
     */
    public static void sendRequest(final RequestModel requestModel, final ResponseListener listener) {
        sendRequest(Request.Method.GET, requestModel, listener);
    }


    /**
     * Connectivity is checked first: when offline, no request is queued and the listener gets
     * onFailure with an empty message plus a toast. starTime feeds the elapsed-time log lines on
     * both the success and error paths.
     */
    public static void sendRequest(int MethodType, final RequestModel requestModel, final ResponseListener listener) {

        final long starTime = System.currentTimeMillis();
        if (NetWorkConnectedUtil.isNetworkConnected(APP.mContext)) {
            String url = getURL(requestModel);

            LogUtil.i("url:"+url);

            StringRequest stringRequest = new StringRequest(MethodType, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.i(JsonUtil.object2Json(response));
                            BaseModel baseModel = JsonUtil.json2Object(response, BaseModel.class);
                            LogUtil.i(JsonUtil.object2Json(baseModel));

                            // The code branched on comes from the parsed body, not the HTTP
                            // status; Volley sends non-2xx and transport failures to the error
                            // listener instead.
                            switch (baseModel.getReturnResult())
                            {
                                case 200:
                                    listener.onSuccess(baseModel);
                                    break;
                                // If the stored isFirst flag is false, LoginActivity is started
                                // from the application context (which is why
                                // FLAG_ACTIVITY_NEW_TASK is set) and the local model is cleared.
                                // If it is true, only a toast shows and isFirst is saved as true.
                                // Either way the caller then receives onFailure("relogin").
                                case 30004:
                                    boolean isFirst = (boolean) SPUtil.getData(APP.getApplication(), "isFirst", false) ;
                                    if (!isFirst)
                                    {
                                        Intent intent = new Intent(APP.getApplication(),LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        APP.getApplication().startActivity(intent);
                                        ToastUtil.showToastWithoutContext("请重新登录");
                                        SPUtil.clearLocalModel();
                                    }
                                    else
                                    {
                                        ToastUtil.showToastWithoutContext("去到引导页");
                                        SPUtil.saveData(APP.getInstance(),"isFirst",true);
                                    }


                                    listener.onFailure("relogin");
                                    break;
                                default:
                                    // The caller gets an empty failure message, and the server's
                                    // returnDetail text becomes the toast.
                                    listener.onFailure("");
                                    ToastUtil.showToastWithoutContext(baseModel.getReturnDetail());
                                    break;
                            }
                            LogUtil.i("请求成功时间:" + String.valueOf(System.currentTimeMillis() - starTime));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.i("请求失败时间:" + String.valueOf(System.currentTimeMillis() - starTime));
                    ToastUtil.showToastWithoutContext("服务器连接失败");
                    LogUtil.e(JsonUtil.object2Json(error));
                    LogUtil.e(error.getMessage());
                    // Forwards the Volley message, which may be null, since Throwable messages are
                    // optional.
                    listener.onFailure(error.getMessage());
                }
            });
            //设置超时时长与重试次数
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            // With the retry policy set just above, the first attempt times out after 20 s and one
            // retry is allowed. With multiplier 1.0, Volley's DefaultRetryPolicy adds the current
            // timeout to itself, so the retry waits up to 40 s.
            APP.getRequestQueue().add(stringRequest);
        } else {
            listener.onFailure("");
            ToastUtil.showToastWithoutContext("暂时无网络，请稍后再试");
        }
                

    }

    /**
     * Posts without a connectivity check. Only the model's "file" entry is sent as form data,
     * converted with String.valueOf, so a missing value is sent as the text "null".
     */
    public static void uploadFile(final RequestModel requestModel, final ResponseListener listener) {

        Map<String, String> data = new HashMap<>();

        data.put("file", String.valueOf(requestModel.getmData().get("file")));
        LogUtil.i(JsonUtil.object2Json(data.get("file")));
        // The URL is Constant.URL + address + "?token=" + the token from SPUtil's stored local
        // model; the logged copy on the next line leaves the token out.
        String url = Constant.URL + requestModel.getmData().get("address") + "?token=" + SPUtil.getLocalModel(SPUtil.LOCAL_INFO).getToken();
        LogUtil.i("url:" + Constant.URL + requestModel.getmData().get("address"));
        LogUtil.i("data:" + String.valueOf(data.get("file")));
        final long startTime = System.currentTimeMillis();

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                BaseModel baseModel = JsonUtil.json2Object(response , BaseModel.class) ;

                //验证token是否超时
                switch (baseModel.getReturnResult())
                {
                    case 200:
                        listener.onSuccess(baseModel);
                        break;
                    // Same handling as in sendRequest, except that the caller's onFailure receives
                    // an empty string instead of "relogin".
                    case 30004:
                        boolean isFirst = (boolean) SPUtil.getData(APP.getApplication(), "isFirst", false) ;
                        if (!isFirst)
                        {
                            Intent intent = new Intent(APP.getApplication(),LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            APP.getApplication().startActivity(intent);
                            ToastUtil.showToastWithoutContext("请重新登录");
                            SPUtil.clearLocalModel();
                        }
                        else
                        {
                            ToastUtil.showToastWithoutContext("去到引导页");
                            SPUtil.saveData(APP.getInstance(),"isFirst",true);
                        }


                        listener.onFailure("");
                        break;
                    default:
                        listener.onFailure("");
                        ToastUtil.showToastWithoutContext(baseModel.getReturnDetail());
                        break;
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path reports the VolleyError serialized to JSON and shows no toast,
                // unlike sendRequest.
                listener.onFailure(JsonUtil.object2Json(error));
                LogUtil.i("请求失败时间："+String.valueOf(System.currentTimeMillis() - startTime));
                LogUtil.i(JsonUtil.object2Json(error));
            }
        },data);
        //设置超时时长与重试次数
        jsonObjectPostRequest.setRetryPolicy(new DefaultRetryPolicy(20000 , 1, 1.0f));
        APP.getRequestQueue().add(jsonObjectPostRequest);

    }

    /**
     * A map with exactly one entry yields only the address; otherwise the tail from
     * getEncryptionInfo is appended. Example: {address: "shop/list", page: 2} gives Constant.URL +
     * "shop/list?page=2". The address is read before getEncryptionInfo runs, which matters because
     * getQueryString removes entries from the same map.
     */
    static String getURL(RequestModel model) {
        String url = Constant.URL;
        if (model.getmData().size() == 1) {
            url += model.getmData().get("address");
        } else {
            url += model.getmData().get("address") + getEncryptionInfo(model);
        }
        return url;
    }


    /**
     * A no_info entry has its JSON form placed between the address and the "?", acting as an extra
     * path part; otherwise the tail is just "?" plus the query. A map holding only address and
     * no_info ends in a bare "?".
     */
    static String getEncryptionInfo(RequestModel model) {
        String r;
        if (model.getmData().containsKey("no_info")) {
            r = JsonUtil.object2Json(model.getmData().get("no_info")) + "?" + getQueryString(model);
        } else {
            r = "?" + getQueryString(model);
        }
        return r;
    }

    /**
     * Mutates the model: it drops no_info and calls removeAddress, then writes every remaining
     * entry as key=value followed by "&". Values are UTF-8 URL-encoded and keys are left raw.
     * Order follows the map's iteration order, and an entry whose encoding throws is skipped.
     */
    static String getQueryString(RequestModel bean) {
        bean.getmData().remove("no_info");

        String r;
        StringBuffer sb = new StringBuffer("");

        bean.removeAddress();
        Map<String, Object> map = bean.getmData();

        //遍历map
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            try {

                sb.append(entry.getKey() + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8") + "&");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cuts the trailing "&", so "a=1&b=2&" becomes "a=1&b=2"; an empty buffer gives "".
        if (sb.toString().length() != 0) {
            r = sb.substring(0, sb.length() - 1);
        } else {
            r = "";
        }

        return r;
    }

    /**
     * Issues a plain GET, Volley's default for this constructor, and only logs the body or the
     * error. No retry policy is set, so Volley's defaults apply.
     */
    public static void downloadAPK(String url) {
        LogUtil.i(""+url);
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtil.i(s);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.i(JsonUtil.object2Json(volleyError));

            }
        });
        APP.getRequestQueue().add(stringRequest);
    }
}
