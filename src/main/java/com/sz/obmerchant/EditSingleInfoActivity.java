/*
 * Lets the user edit one text value and hands it back to the caller. The launching Intent's "type"
 * extra, one of four constants, picks the title, hint and input limits, and its "info" extra
 * prefills the field. The Save button returns the text with the type as result code. init finds
 * the field, reads the extras and then configures the field, in that order because initTitle uses
 * both.
 */
package com.sz.obmerchant;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.util.ViewUtil;

public class EditSingleInfoActivity extends BaseActivity {
    /**
     * These values also serve as the result code passed to setResult, so the caller can tell which
     * field came back.
     */
    public static final int EDIT_PRODUCT_TYPE = 100;//修改分类
    public static final int EDIT_MERCHANT_INTRODUCTION = 200; //填写店铺签名
    public static final int EDIT_MERCHANT_CONTACT = 300;//编辑电话号码
    public static final int EDIT_MERCHANT_ADDRESS = 400;//编辑地址

    private EditText et_info ;
    /**
     * Used when the Intent has no "type" extra, so a launch without it edits a product category.
     */
    private int type = EDIT_PRODUCT_TYPE;
    private String info = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TiTleType.Title);
        setContentView(R.layout.act_edit_single_info);
        init();
    }

    private void init() {
        et_info = (EditText) findViewById(R.id.act_edit_single_info);
        getIntentData();
        initTitle();
    }

    private void initTitle() {
        et_info.setHintTextColor(Color.parseColor("#949494"));
        if (type == EDIT_PRODUCT_TYPE) {
            mTitle.setMiddleTextTop("修改分类");
            // An empty info shows the hint instead of prefilled text; the other three types follow
            // the same rule.
            if("".equals(info)){
                et_info.setHint("请输入分类名称(10个字以内)");
            }else{
                et_info.setText(info);
            }
            et_info.setMaxLines(10);
            // setFilters replaces any filters already on the field, and LengthFilter(10) drops
            // characters past the tenth, whether typed or pasted.
            et_info.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }
        if (type == EDIT_MERCHANT_INTRODUCTION) {
            mTitle.setMiddleTextTop("店铺签名");
            et_info.setMinimumHeight(ViewUtil.dp2px(100));
            if("".equals(info)){
                et_info.setHint("请填写签名");
            }else{
                et_info.setText(info);
            }
        }
        if (type == EDIT_MERCHANT_CONTACT) {
            mTitle.setMiddleTextTop("联系电话");
            et_info.setInputType(InputType.TYPE_CLASS_PHONE);
            et_info.setSingleLine();
            // maxEms limits the field's width; the length filter limits the digits typed to 11.
            et_info.setMaxEms(11);
            et_info.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            if("".equals(info)){
                et_info.setHint("请填写联系电话");
            }else{
                et_info.setText(info);
            }
        }
        if (type == EDIT_MERCHANT_ADDRESS) {
            mTitle.setMiddleTextTop("详细地址");
            if("".equals(info)){
                et_info.setHint("请填写详细地址");
            }else{
                et_info.setText(info);
            }
        }
        mTitle.addItemRight_TEXT("保存").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("info",et_info.getText().toString());
                // The result code is the edit type rather than RESULT_OK, and the text is returned
                // untrimmed under the "info" key.
                setResult(type,intent);
                finish();
            }
        });
    }

    private void getIntentData() {
        type = getIntent().getIntExtra("type", EDIT_PRODUCT_TYPE);
        info = getIntent().getStringExtra("info");
    }
}
