/*
 * Shows one message: reads the MessageModel passed in the launching intent under "message", logs
 * it as JSON, puts its title in the title bar and its content in the layout's text view.
 */
package com.sz.obmerchant;

import android.os.Bundle;
import android.widget.TextView;

import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.MessageModel;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.LogUtil;

public class MessageDetailActivity extends BaseActivity {

    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TiTleType.Title);
        setContentView(R.layout.act_message_detail);
        init();
    }

    private void init() {
        // The launching intent must carry a Serializable MessageModel under "message"; the cast
        // fails for any other type.
        MessageModel messageModel = (MessageModel) getIntent().getSerializableExtra("message");
        LogUtil.i(JsonUtil.object2Json(messageModel));
        mTitle.setMiddleTextTop(messageModel.getTitle());
        tv_content = (TextView) findViewById(R.id.act_message_detail_tv);
        tv_content.setText(messageModel.getContent());
    }
}
