/*
 * Shows the progress history of one order as a vertical timeline. The order id comes from the
 * launching intent and is sent to the server to ask for that order's flow. The reply's data array
 * is parsed into status entries, and only then is the adapter created and attached. Each row draws
 * its own top and bottom divider line, hidden above the first entry and below the last.
 */
package com.sz.obmerchant;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.sz.obmerchant.adapter.OBBaseAdapterHelper;
import com.sz.obmerchant.adapter.OBBaseQuickAdapter;
import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.OrderStatusModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.logic.MerchantManager;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.LogUtil;

import java.util.List;

/**
 * 订单状态
 */
public class OrderStatusActivity extends BaseActivity {

    private ListView listview;
    private OBBaseQuickAdapter<OrderStatusModel, OBBaseAdapterHelper> mAdapter;
    private int orderId;
    private List<OrderStatusModel> order_status_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TiTleType.Title);
        setContentView(R.layout.act_order_status);
        initView();
    }


    private void initView() {
        mTitle.setMiddleTextTop("订单状态");
        listview = (ListView) findViewById(R.id.act_order_status_list);
        getIntentData();
    }

    private void getIntentData() {
        // Without an "orderId" extra the id stays -1, and that value is still sent to the server.
        orderId = getIntent().getIntExtra("orderId",-1);
        getOrderStatusList();
    }

    /**
     * Nothing is shown until the reply arrives, and the failure callback is empty, so on failure
     * the list never gets an adapter.
     */
    private void getOrderStatusList() {
        RequestModel model=new RequestModel(Constant.getOrderFlow);
        model.put("orderid",orderId);
        MerchantManager.getOrderDetailById(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                LogUtil.i(JsonUtil.object2Json(model));
                // The returned data string is parsed as a JSON array. convert also reads this list
                // to work out each row's position.
                order_status_data= JSONArray.parseArray(model.getReturnData(),OrderStatusModel.class);
                initOrderStatusAdapter();

            }

            @Override
            public void onFailure(String s) {

            }
        });
    }



    private void initOrderStatusAdapter() {
        mAdapter = new OBBaseQuickAdapter<OrderStatusModel, OBBaseAdapterHelper>(this,
                R.layout.item_order_status_list, order_status_data) {
            @Override
            protected void convert(OBBaseAdapterHelper helper, OrderStatusModel item) {
                helper.setText(R.id.item_order_status_list_title, item.getTitle());
                helper.setText(R.id.item_order_status_list_time, item.getCreateTime());
                helper.setText(R.id.item_order_status_list_info, item.getInfo());
                // A recycled row may come with a hidden divider, so both start visible.
                helper.getView(R.id.item_order_status_list_top_divider).setVisibility(View.VISIBLE);
                helper.getView(R.id.item_order_status_list_bottom_divider).setVisibility(View.VISIBLE);
                // indexOf returns the first element equal to the item, so the position comes from
                // a search rather than from the adapter. With a single entry both checks match:
                // the first hides the top line, then the second hides the bottom line and shows
                // the top again, leaving only the top line visible.
                if(order_status_data.indexOf(item)==0){
                    helper.getView(R.id.item_order_status_list_top_divider).setVisibility(View.INVISIBLE);
                    helper.getView(R.id.item_order_status_list_bottom_divider).setVisibility(View.VISIBLE);
                }
                if(order_status_data.indexOf(item)==order_status_data.size()-1){
                    helper.getView(R.id.item_order_status_list_bottom_divider).setVisibility(View.INVISIBLE);
                    helper.getView(R.id.item_order_status_list_top_divider).setVisibility(View.VISIBLE);
                }

            }

            @Override
            protected OBBaseAdapterHelper getAdapterHelper(int position,
                                                           View convertView,
                                                           ViewGroup parent) {
                return OBBaseAdapterHelper.get(OrderStatusActivity.this, convertView, parent,
                        R.layout.item_order_status_list);
            }

        };

        // Row spacing comes from the divider views inside each item, so the ListView's own divider
        // is set to zero height.
        listview.setDividerHeight(0);
        listview.setAdapter(mAdapter);
    }
}
