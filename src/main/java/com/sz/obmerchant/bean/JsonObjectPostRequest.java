/*
 * Sends a form-encoded POST through Volley and returns the reply body as a plain string, with no
 * JSON parsing. Volley reads the stored map through getParams to build the body, decodes the bytes
 * in parseNetworkResponse, then passes the text to deliverResponse.
 */
package com.sz.obmerchant.bean;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class JsonObjectPostRequest extends Request<String> {
    private Response.Listener<String> mListener;
    private Map<String, String> mMap;

    /**
     * The raw map is taken unchecked as String to String, so non-String values fail when Volley
     * encodes the body.
     */
    public JsonObjectPostRequest(String url, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener, Map map) {
        super(com.android.volley.Request.Method.POST, url, errorListener);
        mListener = listener;
        mMap = map;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mMap;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> parsedResponse;
        try {
            // The charset comes from the Content-Type header, or Volley's default when that header
            // is absent.
            String result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            parsedResponse = Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            parsedResponse = Response.error(new ParseError(e));
        }
        return parsedResponse;
    }

    @Override
    protected void deliverResponse(String s) {
        // The listener given to the constructor must be non-null.
        mListener.onResponse(s);
    }


}
