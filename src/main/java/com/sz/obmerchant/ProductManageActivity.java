/*
 * Shows the merchant's products or product categories in one fragment container, switched by two
 * tabs placed in the title bar's middle slot. A tab click changes the view only when the clicked
 * tab's partner text is in main_color. It then swaps both tabs' colors and backgrounds, relabels
 * the bottom bar, creates that mode's fragment on first use, toggles fragments and records the
 * mode in type. The bottom bar reads type: in product mode it opens ProductEditActivity with extra
 * "type" 0. In category mode it opens a name dialog whose text is sent through
 * MerchantManager.addProductType, and a successful reply posts UPDATE_PRODUCTTYPE_LIST.
 */
package com.sz.obmerchant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.event.EnumEventTag;
import com.sz.obmerchant.fragment.BaseFragment;
import com.sz.obmerchant.fragment.ProductManageFragment;
import com.sz.obmerchant.fragment.ProductTypeManageFragment;
import com.sz.obmerchant.logic.MerchantManager;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.ActivityUtil;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.LogUtil;
import com.sz.obmerchant.util.OBEventManager;
import com.sz.obmerchant.util.ResourcesUtil;
import com.sz.obmerchant.util.ViewUtil;
import com.sz.obmerchant.view.OBDialogInput;

public class ProductManageActivity extends BaseActivity implements View.OnClickListener{
    RelativeLayout rl_bottom;
    ViewPager viewPager=null;
    PagerTitleStrip titleStrip=null;
    TextView tv_prodect=null;
    TextView tv_type=null;
    TextView tv_add=null;
    private ProductManageFragment mProductFragment;
    private ProductTypeManageFragment mTypeProductFragment;
    /**
     * The fragment toggleFragment showed last; it is null until initView's first toggle, so that
     * first call hides nothing.
     */
    private BaseFragment mFragLast;
    /**
     * Read only by the bottom-bar click; it changes only when a tab switch actually happens, not
     * on a repeated click of the same tab.
     */
    private int type = 1;//1:商品 2:分类
    private OBDialogInput input_dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TiTleType.Title);
        setContentView(R.layout.act_product);
        init();
    }

    private void init() {
        initView();
        initTitle();
        getMerchantInfo();
    }

    private void getMerchantInfo() {

    }


    private void initTitle() {
        View view= ViewUtil.inflate(R.layout.view_top_product_manage,null);
        tv_prodect= (TextView) view.findViewById(R.id.view_top_product_manage_product);
        tv_type= (TextView) view.findViewById(R.id.view_top_product_manage_type);
        tv_type.setOnClickListener(this);
        tv_prodect.setOnClickListener(this);
        mTitle.getmItemMiddle().removeAllViews();
        mTitle.getmItemMiddle().addView(view);
    }

    private void initView(){
        rl_bottom= (RelativeLayout) findViewById(R.id.act_product_rl_bottom);
        tv_add= (TextView) findViewById(R.id.act_product_tv_add);
        rl_bottom.setOnClickListener(this);
        // Products are shown first, matching type's starting value 1; each fragment is created at
        // most once and added to the shared container.
        if(mProductFragment==null) {
            mProductFragment = new ProductManageFragment();
            addFragment(mProductFragment, R.id.act_product_rl_fragment);
        }
        toggleFragment(mProductFragment);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.act_product_rl_bottom:
                // In product mode the editor is opened with "type" 0; any other mode value opens
                // the add-category dialog instead.
                if(type==1){
                    Intent intent=new Intent(ProductManageActivity.this,ProductEditActivity.class);
                    intent.putExtra("type",0);
                    ActivityUtil.startActivity(ProductManageActivity.this,intent);
                }else{
                    showAddProductType();
                }
                break;
            // The product tab leads to setTypeTvInfo and the type tab to setProductTvInfo; each
            // one switches to the mode of the tab that was clicked.
            case R.id.view_top_product_manage_product:
                setTypeTvInfo();
                break;
            case R.id.view_top_product_manage_type:
                setProductTvInfo();
                break;
            default:
                break;
        }
    }

    private void showAddProductType() {
        input_dialog=new OBDialogInput(this);
        input_dialog.setTextTitle("添加分类");
        input_dialog.mEtContent.setHint("请输入分类名称(10个字以内)");
        // setMaxLines limits visible lines only; the 10-character cap promised by the hint comes
        // from the LengthFilter on the next line.
        input_dialog.mEtContent.setMaxLines(10);
        input_dialog.mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        input_dialog.mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes as soon as the request is sent; the reply arrives later, and a
                // failure is ignored.
                addProductType(input_dialog);

                input_dialog.dismiss();
            }
        });
        input_dialog.show();
    }

    private void addProductType(OBDialogInput dialogInput) {
        RequestModel requestModel=new RequestModel(Constant.addProductType);
        requestModel.put("Name",dialogInput.mEtContent.getText());
        MerchantManager.addProductType(requestModel, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel result) {
                LogUtil.i(JsonUtil.object2Json(result));
                // The category list is not changed here; code listening for this tag's ordinal is
                // told to refresh it.
                OBEventManager.post(EnumEventTag.UPDATE_PRODUCTTYPE_LIST.ordinal());
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private void setTypeTvInfo(){
        LogUtil.e("currentColor"+tv_type.getCurrentTextColor());
        LogUtil.e("main_color"+ResourcesUtil.getColor(R.color.main_color));
        // Acts only while tv_type is drawn in main_color, so clicking again in the same state does
        // nothing. Afterwards tv_prodect is in main_color, which lets setProductTvInfo's check
        // pass on the next switch.
        if(tv_type.getCurrentTextColor()==ResourcesUtil.getColor(R.color.main_color)){
            tv_type.setTextColor(ResourcesUtil.getColor(R.color.white));
            tv_type.setBackgroundResource(R.drawable.rounded_right_rectangle_main_color);
            tv_prodect.setTextColor(ResourcesUtil.getColor(R.color.main_color));
            // Resource id 0 removes the background, leaving only the other tab highlighted.
            tv_prodect.setBackgroundResource(0);
            tv_add.setText("添加商品");
            if(mProductFragment==null) {
                mProductFragment = new ProductManageFragment();
                addFragment(mProductFragment, R.id.act_product_rl_fragment);
            }
            toggleFragment(mProductFragment);
            type=1;
        }
    }

    private void setProductTvInfo(){
        // Mirror of setTypeTvInfo: it runs only while tv_prodect is in main_color and leaves
        // tv_type in main_color for the next switch back.
        if(tv_prodect.getCurrentTextColor()==ResourcesUtil.getColor(R.color.main_color)){
            tv_prodect.setTextColor(ResourcesUtil.getColor(R.color.white));
            tv_prodect.setBackgroundResource(R.drawable.rounded_left_rectangle_main_color);
            tv_type.setTextColor(ResourcesUtil.getColor(R.color.main_color));
            tv_type.setBackgroundResource(0);
            tv_add.setText("添加分类");
            if(mTypeProductFragment==null) {
                mTypeProductFragment = new ProductTypeManageFragment();
                addFragment(mTypeProductFragment, R.id.act_product_rl_fragment);
            }
            toggleFragment(mTypeProductFragment);
            type=2;
        }
    }

    /**
     * Hides the previously shown fragment before showing the new one. Passing the fragment already
     * shown hides it and then shows it again.
     */
    private void toggleFragment(BaseFragment fragment) {
        if (mFragLast != null){
            hideFragment(mFragLast);
        }

        showFragment(fragment);
        mFragLast = fragment;
    }
}
