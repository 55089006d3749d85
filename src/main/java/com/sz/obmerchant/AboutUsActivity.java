package com.sz.obmerchant;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.util.SDPackageUtil;
import com.sz.obmerchant.util.SPUtil;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout ll_url;
    private TextView tv_version;
    private TextView tv_copy_right;
    private String str_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since BaseActivity creates mTitle only at that point
        // and initView uses it.
        setmTitleType(Constant.TiTleType.Title);
        setContentView(R.layout.act_about_us);
        init();
    }

    private void init() {
        initView();
        getIntentData();
    }

    private void initView() {
        mTitle.setMiddleTextTop("关于我们");
        ll_url = (LinearLayout) findViewById(R.id.act_about_us_url);
        tv_version = (TextView) findViewById(R.id.act_about_us_version);
        tv_copy_right = (TextView) findViewById(R.id.act_about_us_copyright);
        ll_url.setOnClickListener(this);

        // Without package info the version falls back to the literal "1.0.0"; both branches put a
        // space before the version.
        PackageInfo info = SDPackageUtil.getCurrentPackageInfo();
        if(info != null) {
            String myversion = getResources().getString(R.string.my_version);
            String version = String.format(myversion, " " + info.versionName);
            tv_version.setText(version);
        } else {
            String myversion = getResources().getString(R.string.my_version);
            String version = String.format(myversion, " " + "1.0.0");
            tv_version.setText(version);
        }
    }

    private void getIntentData(){
        str_right = SPUtil.getCopyRightList(SPUtil.COPY_RIGHT).get(0).getValue();
        // Splits the text into two lines just before the first "深", e.g. "AB深CD" is shown as "AB"
        // over "深CD".
        int postition = str_right.indexOf("深");
        String top = str_right.substring(0,postition);
        String bottom = str_right.substring(postition,str_right.length());
        String target = top + "\n" + bottom;
        tv_copy_right.setText(target);
    }

    @Override
    public void onClick(View v) {
        // The page address sent as "path" is the value of the first stored ABOUT_US entry.
        Intent intent = new Intent(this,WebViewActivity.class);
        intent.putExtra("path",SPUtil.getNameValueModelList(SPUtil.ABOUT_US).get(0).getValue());
        startActivity(intent);
    }
}
