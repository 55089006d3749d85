/*
 * Welcome screen that fills a sliding pager with one image per entry in resId and shows the start
 * button only on the last page. The page-change listener hides the button on every other page, so
 * swiping back hides it again. Both buttons only show a toast.
 */
package com.sz.obmerchant;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.util.ToastUtil;
import com.sz.obmerchant.view.AbSlidingPlayView;

public class WelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 资源id
     */
    private int[] resId = {R.drawable.banner, R.drawable.banner, R.drawable.banner};

    private AbSlidingPlayView viewpager;
    private Button btn_ship;
    private Button btn_start;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TiTleType.None);
        setContentView(R.layout.act_wel);
        init();
    }

    private void init() {
        initView();
    }

    private void initView() {
        viewpager = (AbSlidingPlayView) findViewById(R.id.act_wel_viewpager);
        btn_ship = (Button) findViewById(R.id.act_wel_btn_skip);
        btn_start = (Button) findViewById(R.id.act_wel_btn_start);

        btn_ship.setOnClickListener(this);
        btn_start.setOnClickListener(this);

        initViewPager();
    }

    private void initViewPager() {
        viewpager.setNavHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        for (int i = 0; i < resId.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            viewpager.addView(iv);
            iv.setImageResource(resId[i]);
        }
        viewpager.setOnPageChangeListener(new AbSlidingPlayView.AbOnChangeListener() {
            @Override
            public void onChange(int position) {
                // Position 2 is the last of the three pages, so the start button appears only once
                // the user reaches the end, and any earlier page hides it.
                if (position == 2) {
                    ToastUtil.showToastWithoutContext("滑到最后一页");
                    btn_start.setVisibility(View.VISIBLE);
                } else {
                    btn_start.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_wel_btn_skip:
                ToastUtil.showToastWithoutContext("跳过");
                break;
            case R.id.act_wel_btn_start:
                ToastUtil.showToastWithoutContext("立即体验");
                break;
        }
    }
}
