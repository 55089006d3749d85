/*
 * Shows either an HTML string or a web address in a WebView, picked from the launching Intent's
 * "content" and "path" extras. init reads the extras before initWebView, which needs them to
 * choose what to load. Links followed stay in the same view, and the back key walks the page
 * history before ending the process.
 */
package com.sz.obmerchant;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.util.LogUtil;
import com.sz.obmerchant.util.StringUtil;

public class WebViewActivity extends BaseActivity{

    private WebView webview;
    private String path;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TiTleType.Title);
        setContentView(R.layout.act_web);
        init();
    }

    private void init() {
        initTitle();
        getIntentData();
        webview = (WebView) findViewById(R.id.act_web_webview);
        initWebView();
    }

    private void initTitle() {
        mTitle.setMiddleTextTop("兄弟生活");
    }

    private void initWebView() {
        webview.setWebViewClient(new MyWebClient());
        if(!StringUtil.isNull(content)){
            //html
            LogUtil.i("加载内容");
            // A null base URL gives the markup no address to resolve relative links against; the
            // 300 percent text zoom applies only on this branch, so pages loaded by path keep the
            // default size.
            webview.loadDataWithBaseURL(null,content,  "text/html", "utf-8", null);
            webview.getSettings().setTextZoom(300);
        }else{
            //url
            LogUtil.i("加载地址");
            webview.loadUrl(path);
        }
    }

    private void getIntentData() {
        path = getIntent().getStringExtra("path");
        content = getIntent().getStringExtra("content");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {
                webview.goBack();// 返回上一页面
                return true;
            } else {
                // With no history left, the back key ends the whole process here, so the super
                // call below runs only for other keys.
                System.exit(0);// 退出程序
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyWebClient extends WebViewClient {
        /**
         * Each followed link loads again in this same view, and returning true marks it handled;
         * these settings first take effect on that link, not on the initial load.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 使界面适配
            view.getSettings().setUseWideViewPort(true);
            view.getSettings().setLoadWithOverviewMode(true);
            view.getSettings().setUseWideViewPort(true);
            view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            view.getSettings().setDomStorageEnabled(true);
            view.loadUrl(url);
            return true;
        }
    }

}
