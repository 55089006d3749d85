package com.sz.obmerchant.view;

import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.sz.obmerchant.R;

/**
 * Dialog with one text field in its body; callers set its hint and read it on confirm.
 */
public class OBDialogInput extends OBDialogCustom {

    public EditText mEtContent;

    public OBDialogInput(Context context) {
        super(context);
        mEtContent = new EditText(context);
        mEtContent.setTextSize(15);
        mEtContent.setTextColor(context.getResources().getColor(R.color.text_black_color));
        FrameLayout box = new FrameLayout(context);
        int pad = OBLibrary.dp(16);
        box.setPadding(pad, pad, pad, pad);
        box.addView(mEtContent);
        setCustomView(box);
    }
}
