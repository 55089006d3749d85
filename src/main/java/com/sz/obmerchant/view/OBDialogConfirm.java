/*
 * Confirm dialog built on OBDialogCustom. A padded 15sp text becomes the body, while the inherited
 * title and both buttons stay unchanged; setTextContent changes only that text.
 */
package com.sz.obmerchant.view;

import android.content.Context;
import android.widget.TextView;

import com.sz.obmerchant.R;

/**
 * Dialog asking to confirm a message shown in its body.
 */
public class OBDialogConfirm extends OBDialogCustom {

    private TextView mTvContent;

    public OBDialogConfirm(Context context) {
        super(context);
        mTvContent = newText(context, 15, R.color.text_black_color);
        int pad = OBLibrary.dp(20);
        mTvContent.setPadding(pad, pad, pad, pad);
        setCustomView(mTvContent);
    }

    public void setTextContent(String content) {
        mTvContent.setText(content);
    }
}
