/*
 * Shows one order's customer, status, times, product lines and total, and lets the merchant move
 * the order on or phone someone. initView wires the views and the footer, then loads the detail by
 * the id from the launching intent. The success handler fills the views, rebuilds the product
 * adapter and turns the server's button list into one or two action buttons. Tapping an action
 * sends that button's value as the new status and, on success, posts an order-list update event
 * and closes. The title-bar phone icon opens a two-entry menu whose choice dials the customer or
 * the service line, asking for the call permission first when needed.
 */
package com.sz.obmerchant;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.obmerchant.adapter.OBBaseAdapterHelper;
import com.sz.obmerchant.adapter.OBBaseQuickAdapter;
import com.sz.obmerchant.adapter.SimpleTextAdapter;
import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.ButtonModel;
import com.sz.obmerchant.bean.OrderDetailModel;
import com.sz.obmerchant.bean.ProductModel2;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.event.EnumEventTag;
import com.sz.obmerchant.logic.MerchantManager;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.LogUtil;
import com.sz.obmerchant.util.OBEventManager;
import com.sz.obmerchant.util.SPUtil;
import com.sz.obmerchant.util.ViewUtil;
import com.sz.obmerchant.util.permission.PermissionFail;
import com.sz.obmerchant.util.permission.PermissionSuccess;
import com.sz.obmerchant.util.permission.PermissionUtil;
import com.sz.obmerchant.view.OBDialogMenu;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private ListView product_list;
    private LinearLayout ll_check_status;
    private List<ProductModel2> product_data;
    private TextView tv_left, tv_right, tv_single, tv_name, tv_status, tv_phone, tv_orderTime, tv_orderNum, tv_bottom_price;
    private LinearLayout ll_content;
    private RelativeLayout rl_bottom;
    /**
     * Action buttons from the server; each one's key is the label shown and its value is the
     * status sent. Only the ones matching the visible views are set.
     */
    private ButtonModel leftButtonModel, rightButtonModel, singleButtonModel;
    /**
     * Null until the detail request succeeds; call checks it before dialling the customer, and
     * initProductAdapter writes the total only once it is set.
     */
    private OrderDetailModel orderDetailModel;
    private int order_id;
    private OBBaseQuickAdapter<ProductModel2, OBBaseAdapterHelper> adapter;

    private OBDialogMenu dialog_menu;
    /**
     * Request code for the call permission; the two annotated methods at the end carry the same
     * code.
     */
    private final int CALL_PHONE = 1000;
    /**
     * Menu entry picked last, -1 until a pick; kept so the call can be repeated once the
     * permission is granted.
     */
    private int curIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TiTleType.Title);
        setContentView(R.layout.act_order_detail);
        initView();
    }

    private void initView() {
        initTitle();
        product_list = (ListView) findViewById(R.id.act_order_detail_product_list);
        ll_check_status = (LinearLayout) findViewById(R.id.act_order_detail_check_status);
        tv_left = (TextView) findViewById(R.id.act_order_detail_left);
        tv_right = (TextView) findViewById(R.id.act_order_detail_right);
        tv_single = (TextView) findViewById(R.id.act_order_detail_single);
        ll_content = (LinearLayout) findViewById(R.id.act_order_detail_ll_content);
        rl_bottom = (RelativeLayout) findViewById(R.id.act_order_detail_bottom);
        tv_name = (TextView) findViewById(R.id.act_order_detail_tv_name);
        tv_orderNum = (TextView) findViewById(R.id.act_order_detail_orderNum);
        tv_orderTime = (TextView) findViewById(R.id.act_order_detail_orderTime);
        tv_phone = (TextView) findViewById(R.id.act_order_detail_phone);
        tv_status = (TextView) findViewById(R.id.act_order_detail_tv_status);
        ll_check_status.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        tv_single.setOnClickListener(this);
        // Built here before the detail loads, so the footer and tv_bottom_price exist when the
        // success handler writes the total; the list starts with no product data.
        initProductAdapter();
        getOrderDetailById();
    }

    private void getOrderDetailById() {
        // The launching intent must carry "orderId" as a decimal string, because Integer.valueOf
        // throws for a missing or non-numeric value. The parsed id is kept for the status request
        // and for the status screen.
        order_id = Integer.valueOf(getIntent().getStringExtra("orderId"));
        RequestModel model = new RequestModel(Constant.getOrderDetailById);
        model.put("orderid", order_id);
        MerchantManager.getOrderDetailById(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                LogUtil.i(JsonUtil.object2Json(model));
                orderDetailModel = JsonUtil.json2Object(model.getReturnData(), OrderDetailModel.class);
                tv_status.setText(orderDetailModel.getStatus());
                tv_phone.setText(orderDetailModel.getPhone());
                tv_orderTime.setText(orderDetailModel.getOrderTime());
                tv_orderNum.setText(orderDetailModel.getOrderNumber());
                tv_name.setText(orderDetailModel.getPersonalUserInfoName());
                // The total is written bare here; initProductAdapter below then overwrites it with
                // the labelled form, since orderDetailModel is now set.
                tv_bottom_price.setText(orderDetailModel.getOrderTotal());
                product_data = orderDetailModel.getDetail();
                // Rebuilds the adapter around the new product list; the footer is not added a
                // second time.
                initProductAdapter();
                // The button count picks the layout: none leaves the bottom bar as the layout has
                // it, one uses the single button, and two or more use the first two as left and
                // right. For example, with three buttons only the first two are shown.
                if (orderDetailModel.getButton().size() > 0) {
                    rl_bottom.setVisibility(View.VISIBLE);
                    if (orderDetailModel.getButton().size() == 1) {
                        tv_single.setVisibility(View.VISIBLE);
                        tv_single.setText(orderDetailModel.getButton().get(0).getKey());
                        singleButtonModel = orderDetailModel.getButton().get(0);
                    } else {
                        ll_content.setVisibility(View.VISIBLE);
                        tv_left.setVisibility(View.VISIBLE);
                        tv_right.setVisibility(View.VISIBLE);
                        tv_left.setText(orderDetailModel.getButton().get(0).getKey());
                        tv_right.setText(orderDetailModel.getButton().get(1).getKey());
                        leftButtonModel = orderDetailModel.getButton().get(0);
                        rightButtonModel = orderDetailModel.getButton().get(1);
                    }
                }
            }

            @Override
            public void onFailure(String s) {

            }
        });
    }

    private void initTitle() {
        initDialogMenu();
        mTitle.setMiddleTextTop("订单详情");
        mTitle.addItemRight_ICON(R.drawable.icon_telephone).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_menu.showBottom();
            }
        });

    }

    private void initDialogMenu() {
        dialog_menu = new OBDialogMenu(this);
        List<String> list = new ArrayList<>();
        list.add("联系客户");
        list.add("联系客服");
        // Entry order matters: call dials the customer for index 0 and the service line for index
        // 1.
        dialog_menu.setAdapter(new SimpleTextAdapter(list, OrderDetailActivity.this));
        dialog_menu.setmListener(new OBDialogMenu.OBDialogMenuListener() {
            public void onDismiss(OBDialogMenu dialog) {
            }

            public void onCancelClick(View v, OBDialogMenu dialog) {
            }

            @Override
            public void onItemClick(View v, int index, OBDialogMenu dialog) {
                // When the permission has to be asked for, the grant comes back through
                // onRequestPermissionsResult, and grantPermissionSuccess then calls again with
                // curIndex, which by then holds this index.
                call(index);
                curIndex = index;
                dialog_menu.dismiss();
            }
        });
    }

    private void call(int index) {
        // Without the call permission nothing is dialled here; the permission is requested, and
        // the pick is retried from grantPermissionSuccess.
        if (ActivityCompat.checkSelfPermission(OrderDetailActivity.this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.needPermission(OrderDetailActivity.this, CALL_PHONE, Manifest.permission.CALL_PHONE);
        } else {
            // Before the detail has loaded there is no customer phone, so nothing is dialled.
            if (index == 0 && orderDetailModel != null) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderDetailModel.getPhone()));
                startActivity(intent);
            } else if (index == 1) {
                // Dials the value of the first entry in the server phone list stored under
                // SPUtil.SERVER_PHONE.
                Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + SPUtil.getServerPhoneList(SPUtil.SERVER_PHONE).get(0).getValue()));
                startActivity(mIntent);
            }
        }

    }

    private void initProductAdapter() {
        // Each call makes a new adapter over the current product_data, which is null on the first
        // call from initView.
        adapter = new OBBaseQuickAdapter<ProductModel2, OBBaseAdapterHelper>(OrderDetailActivity.this, R.layout.item_order_product_list, product_data) {
            @Override
            protected void convert(OBBaseAdapterHelper helper, ProductModel2 item) {
                helper.setText(R.id.item_order_product_list_name, item.getCommodityName());
                helper.setText(R.id.item_order_product_list_num, "X" + item.getCommodityNum());
                helper.setText(R.id.item_order_product_list_price, item.getCommodityPrice());
            }

            @Override
            protected OBBaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
                return OBBaseAdapterHelper.get(OrderDetailActivity.this, convertView, parent, R.layout.item_order_product_list);
            }
        };
        product_list.setAdapter(adapter);
        // initProductAdapter runs twice, from initView and after the detail loads. This check adds
        // the total footer only once and keeps tv_bottom_price on the one footer that is shown.
        if (product_list.getFooterViewsCount() == 0) {
            View view = ViewUtil.inflate(R.layout.footer_ordre_detail_product_list, null);
            tv_bottom_price = (TextView) view.findViewById(R.id.footer_order_detail_product_list_tv);
            product_list.addFooterView(view);
        }
        if (orderDetailModel != null) {
            tv_bottom_price.setText("总价\t" + orderDetailModel.getOrderTotal());
        }
    }

    private int status_parmas = -1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_order_detail_check_status:
                Intent intent = new Intent(OrderDetailActivity.this, OrderStatusActivity.class);
                // Passes the id already parsed to an int.
                intent.putExtra("orderId", order_id);
                startActivity(intent);
                break;
            case R.id.act_order_detail_left:
                // Left, right and single use the models saved when the detail loaded; those
                // buttons are only made visible at that point.
                updateOrderStatus(leftButtonModel);
                break;
            case R.id.act_order_detail_right:
                updateOrderStatus(rightButtonModel);
                break;
            case R.id.act_order_detail_single:
                updateOrderStatus(singleButtonModel);
                break;

        }

    }

    private void updateOrderStatus(ButtonModel buttonModel) {
        RequestModel model = new RequestModel(Constant.updateOrderStatusById);
        model.put("id", order_id);
        // The button's value, not its label, is sent as the new status.
        model.put("status", buttonModel.getValue());
        MerchantManager.updateOrderStatusById(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                // Posts the UPDATE_ORDER_LIST tag as its ordinal through OBEventManager before
                // closing; on failure the screen stays open and nothing is shown.
                OBEventManager.post(EnumEventTag.UPDATE_ORDER_LIST.ordinal());
                OrderDetailActivity.this.finish();
            }

            @Override
            public void onFailure(String s) {

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to PermissionUtil along with this activity, whose CALL_PHONE
        // methods below carry the permission annotations.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = CALL_PHONE)
    private void grantPermissionSuccess() {
        // Repeats the call for the menu entry saved in curIndex.
        call(curIndex);
    }

    @PermissionFail(requestCode = CALL_PHONE)
    private void grantPersmissionFail() {
        Toast.makeText(this, "拨打电话权限已被禁止", Toast.LENGTH_SHORT).show();
    }
}
