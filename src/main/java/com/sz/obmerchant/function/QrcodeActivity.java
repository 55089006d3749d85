/*
 * Shows the merchant's QR code together with a share panel. The QR image is loaded at creation
 * from the locally saved LocalModel. A separate request loads share data into mShareData: a URL,
 * title, content, and an image shown in mAd. The four share buttons hand that data to
 * shareToPlatfom, which sends it through the Umeng ShareAction API to WeChat friends, WeChat
 * moments, QQ or SMS. Until mShareData is set, those buttons only show a toast and retry the
 * request, while the back button always closes the screen.
 */
package com.sz.obmerchant.function;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.obmerchant.BaseActivity;
import com.sz.obmerchant.R;
import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.LocalModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.bean.ShareMode;
import com.sz.obmerchant.logic.MerchantManager;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.ImageLoaderManager;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.LogUtil;
import com.sz.obmerchant.util.SDViewBinder;
import com.sz.obmerchant.util.SPUtil;
import com.sz.obmerchant.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class QrcodeActivity extends BaseActivity implements View.OnClickListener {

    private Button mBack;
    private ImageView mQrcode;
    private ImageView mAd;
    private TextView mWxFriends;//微信好友
    private TextView mWxMonth;//微信朋友圈
    private TextView mQQFriend;//QQ好友
    private TextView mSms;//短信
    /**
     * Null until getShareInfo succeeds; onClick uses it to choose between retry mode and sharing.
     */
    private ShareMode mShareData=null;

    private String decodeUrl;
    private ImageView mUserIcon;//头像

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title type is set before setContentView. The title bar is then hidden, and mBack in
        // the layout provides the way back.
        setmTitleType(Constant.TiTleType.Title);
        setContentView(R.layout.activity_qrcode);

        mTitle.setVisibility(View.GONE);

        // init binds the views and shows the stored QR code at once. getShareInfo then starts the
        // network request, showing a progress dialog until a callback arrives.
        init();
        getShareInfo();
    }


    /**
     *  user login and get user info(与要分享的平台进行联系授权)
     */
    private void doOauthVerify(SHARE_MEDIA platform) {
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        UMAuthListener umAuthListener = new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Toast.makeText(getApplicationContext(), "Authorize succeed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
            }
        };
        mShareAPI.doOauthVerify(this, platform, umAuthListener);
    }

    private void init() {

        mQrcode = (ImageView) findView(R.id.my_qrcode_icon);
        mAd = (ImageView) findView(R.id.my_qrcode_iv_ad);
        mWxFriends = (TextView) findView(R.id.activity_my_qrcode_iv_wxfrient);
        mWxMonth = (TextView) findView(R.id.activity_my_qrcode_iv_wxmoments);
        mQQFriend = (TextView) findView(R.id.activity_my_qrcode_iv_qqfrient);
        mSms = (TextView) findView(R.id.activity_my_qrcode_iv_sms);
        mBack = (Button) findView(R.id.my_qrcode_bt_back);


        // All five buttons share onClick, which dispatches on view id.
        mSms.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mWxMonth.setOnClickListener(this);
        mWxFriends.setOnClickListener(this);
        mQQFriend.setOnClickListener(this);


        iniPersonInfo();

    }


    private void getShareInfo(){
        // The progress dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        mProgress.showCenter();
        RequestModel model = new RequestModel("share/get");
        MerchantManager.getGetUserInfo(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                mProgress.dismiss();
                // Each success replaces mShareData, then loads the returned image into mAd using
                // the QR-code display options.
                mShareData= JsonUtil.json2Object(model.getReturnData(),ShareMode.class);
                SDViewBinder.setImageView(mShareData.getQrcode_headimg(),mAd, ImageLoaderManager.getDisplayImageOptionsForQrcode());
            }
            @Override
            public void onFailure(String msg) {
                mProgress.dismiss();
            }
        });


    }

    private void iniPersonInfo(){
        // If no local model is saved, nothing is loaded and mQrcode keeps whatever its layout
        // defines.
        LocalModel model = SPUtil.getLocalModel(SPUtil.LOCAL_INFO);
        LogUtil.e(" getQrCodePath=iniPersonInfo   model.getQrCodePath()="+(model != null ? model.getQrCodePath() : null));
        if(model!=null) {
            SDViewBinder.setImageView(model.getQrCodePath(), mQrcode, ImageLoaderManager.getDisplayImageOptionsForQrcode());
        }
    }

    @Override
    public void onClick(View v) {
        // Until share data has loaded, every click but the back button only shows a toast and
        // requests the data again.
        if(mShareData==null){
            // Back is handled here as well, so it works even before the share data has arrived.
            if (v.getId() == R.id.my_qrcode_bt_back) {
                finish();
                return;
            }
            ToastUtil.showToastWithoutContext("暂无分享信息");
            getShareInfo();

        }else {
        // The share fields are read once per click and passed unchanged to whichever platform
        // branch matches.
        String url = mShareData.getShare_url();
        String title = mShareData.getShare_title();
        String content = mShareData.getShare_content();
            Log.e("SPUtil"," url"+url+" title"+title+"  content="+content);

        int id = v.getId();
        // Once data is loaded the earlier back check is skipped, so back needs its own case here.
        switch (id){
            case R.id.my_qrcode_bt_back:
                finish();
                break;
            case R.id.activity_my_qrcode_iv_wxfrient:
                shareToPlatfom(SHARE_MEDIA.WEIXIN,url,title,content);
                break;
            case R.id.activity_my_qrcode_iv_wxmoments:
                shareToPlatfom(SHARE_MEDIA.WEIXIN_CIRCLE,url,title,content);

                break;
            case R.id.activity_my_qrcode_iv_qqfrient:
                shareToPlatfom(SHARE_MEDIA.QQ,url,title,content);
                break;
            case R.id.activity_my_qrcode_iv_sms:
                shareToPlatfom(SHARE_MEDIA.SMS,url,title,content);
                break;
            default:
                break;
        }
        }
    }



    /**
     * 分享到指定平台，短信把链接拼接到正文中
     */
    private void shareToPlatfom(SHARE_MEDIA media, String url, String title, String content) {
        // A new listener is made for each share. It reports success, error or cancel as a toast
        // that names the platform.
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Log.d("zjs", "platform" + platform);
                Toast.makeText(QrcodeActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(QrcodeActivity.this, platform + " 分享失败啦" + t.toString() + " t" + t.getCause(), Toast.LENGTH_SHORT).show();
                if (t != null) {
                    t.printStackTrace();
                    Log.e("zjs", "throw:" + t.getMessage());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(QrcodeActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
            }
        };
        // For SMS the URL is appended to the text body with two spaces between: content C and URL
        // U produce the text "C  U". The target URL and title are set as well.
        if (media.equals(SHARE_MEDIA.SMS)) {
            ShareAction shareAction = new ShareAction(this)
                    .setPlatform(media);
            shareAction.withText(content+"  "+url);
            shareAction.withTargetUrl(url);
            shareAction.withTitle(title);
            shareAction.setCallback(umShareListener).share();
        } else {

            ShareAction shareAction = new ShareAction(this)
                    .setPlatform(media);

            // Other platforms receive the content, target URL and title as separate fields, with
            // no URL added to the text.
            shareAction.withText(content);
            shareAction.withTargetUrl(url);
            shareAction.withTitle(title);
            shareAction.withFollow(content + "follow");

            shareAction.setCallback(umShareListener).share();

        }

    }
}
