/*
 * Lists the merchant's orders with a one-tab status filter, pull-to-refresh, paging and per-row
 * delete. init first builds the filter menu from the status list stored by SPUtil and then sends
 * the first request. The first response, from getMerchantOrderInfo or changeDifferentOrderStatus,
 * creates the adapter while mAdapter is still null. order_list, curPage and totalPage are shared
 * by every request. A full fetch replaces them, load-more appends to order_list and advances the
 * page, and a delete removes the row whose index is held in curIndex. An UPDATE_ORDER_LIST event
 * reloads the list for the current filter.
 */
package com.sz.obmerchant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sz.obmerchant.OrderDetailActivity;
import com.sz.obmerchant.R;
import com.sz.obmerchant.adapter.DropMenuAdapter;
import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.OrderModel;
import com.sz.obmerchant.bean.OrderSortModel;
import com.sz.obmerchant.bean.PageOrderModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.commonAdapter.BaseViewHolder;
import com.sz.obmerchant.commonAdapter.recyclerview.RecycleViewDivider;
import com.sz.obmerchant.commonAdapter.recyclerview.RecylerCommonAdapter;
import com.sz.obmerchant.event.EnumEventTag;
import com.sz.obmerchant.logic.MerchantManager;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.LogUtil;
import com.sz.obmerchant.util.OBBaseEvent;
import com.sz.obmerchant.util.SPUtil;
import com.sz.obmerchant.util.ToastUtil;
import com.sz.obmerchant.view.OBDialogConfirm;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:订单Fragment
 */

public class OrderFragment extends BaseFragment {

    private DropDownMenu drop_down_menu;
    private XRecyclerView recyclerView;
    private RelativeLayout ll_empty_bg;

    /**
     * Name/value pairs: names fill the menu and are matched against the indicator text, and values
     * are sent as the "status" parameter.
     */
    private List<OrderSortModel> order_status;

    /**
     * The list the adapter shows, replaced by full fetches, extended by load-more and shortened by
     * successful deletes.
     */
    private List<OrderModel> order_list;
    private RecylerCommonAdapter<OrderModel> mAdapter;
    /**
     * Page number and page count from the last response; loadMoreData compares them to decide
     * whether another page exists.
     */
    private int curPage, totalPage;
    /**
     * Index in order_list of the order chosen for deletion. It is set when the delete icon is
     * tapped, read when the dialog is confirmed, and is -1 until then.
     */
    private int curIndex = -1;

    private OBDialogConfirm dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, null);
        init(view);
        return view;
    }

    private void init(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.fragment_order_recyclerview);
        ll_empty_bg = (RelativeLayout) view.findViewById(R.id.fragment_order_empty);
        drop_down_menu = (DropDownMenu) view.findViewById(R.id.fragment_dropMenu);
        // This order matters: getMerchantOrderInfo reads order_status and the menu's indicator
        // text, and both are only set up by initOrderTitle.
        initOrderTitle();
        getMerchantOrderInfo();
    }

    /**
     * 获取不同订单状态
     */
    private void initOrderTitle() {
        // One tab titled "全部"; list holds one inner list of status names for that tab.
        String[] titles = {"全部"};
        List list = new ArrayList<>();

        List<String> dataList = new ArrayList<>();
        order_status = SPUtil.getOrderSortList(SPUtil.ORDER_STATUS);
        LogUtil.i("1:" + JsonUtil.object2Json(order_status));
        for (int i = 0; i < order_status.size(); i++) {
            dataList.add(order_status.get(i).getName());
        }
        list.add(dataList);
        drop_down_menu.setMenuAdapter(new DropMenuAdapter(getContext(), titles, list, new OnFilterDoneListener() {
            @Override
            public void onFilterDone(int position, String positionTitle, String urlValue) {
                drop_down_menu.setCurrentIndicatorText(positionTitle);
                drop_down_menu.close();

                // Maps the chosen name back to its stored value. Integer.valueOf throws if that
                // value is not numeric. If two statuses share a name, each match sends its own
                // request.
                for (int i = 0; i < order_status.size(); i++) {
                    if (order_status.get(i).getName().equals(positionTitle)) {
                        changeDifferentOrderStatus(Integer.valueOf(order_status.get(i).getValue()));
                    }
                }

            }
        }));
    }


    /**
     * Called only while mAdapter is null, so the adapter, divider and listeners are set up once.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new RecylerCommonAdapter<OrderModel>(getContext(), R.layout.item_order_list, order_list) {
            @Override
            public void convert(BaseViewHolder holder, final OrderModel orderModel, int position) {
                holder.setText(R.id.item_order_list_tv_orderNo, "订单编号\t" + orderModel.getOrderNumber());
                holder.setText(R.id.item_order_list_tv_time, orderModel.getOrderTime());
                holder.setText(R.id.item_order_list_tv_price, "总价\t" + orderModel.getOrderTotal());
                holder.setText(R.id.item_order_list_tv_status, orderModel.getStatus());

                holder.setOnClickListener(R.id.item_order_list_rootview, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        intent.putExtra("orderId", orderModel.getOrderid());
                        startActivity(intent);
                    }
                });

                holder.setOnClickListener(R.id.item_order_list_iv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks up the row's model in order_list rather than using the bound
                        // position. For example, the third order gives curIndex 2.
                        curIndex = order_list.indexOf(orderModel);
                        showDeleteDialog();
                    }
                });
            }
        };
        recyclerView.setAdapter(mAdapter);
        recyclerView.setEmptyView(ll_empty_bg);
        // Adds the row divider used between order rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL));
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });

    }

    /**
     * The page is incremented before the check. With curPage 2 and totalPage 3, page 3 is
     * requested; with curPage 3 and totalPage 3, it becomes 4 and the "no more data" toast is
     * shown. In that case curPage stays above totalPage until a later response resets it.
     */
    private void loadMoreData() {
        curPage++;
        if (curPage <= totalPage) {
            String cur_type = "1";
            for (int i = 0; i < order_status.size(); i++) {
                if (order_status.get(i).getName().equals(drop_down_menu.getCurrentIndicatorText())) {
                    cur_type = order_status.get(i).getValue();
                }
            }

            RequestModel model = new RequestModel(Constant.getMerchantOrderList);
            model.put("status", cur_type);
            // Only load-more sends pageNo; the refresh, filter and initial requests send just the
            // status.
            model.put("pageNo", curPage);
            MerchantManager.getMerchantOrderInfo(model, new ResponseListener() {
                @Override
                public void onSuccess(BaseModel model) {
                    recyclerView.loadMoreComplete();
                    LogUtil.i("orderInfo:" + JsonUtil.object2Json(model));
                    PageOrderModel pageOrderModel = JsonUtil.json2Object(model.getReturnData(), PageOrderModel.class);
                    pageOrderModel.getData();
                    // Appends the new page, then takes the page number and count from the response
                    // rather than trusting the local increment.
                    order_list.addAll(pageOrderModel.getData());
                    curPage = pageOrderModel.getPageNo();
                    totalPage = pageOrderModel.getPageCount();
                    mAdapter.setData(order_list);
                }

                @Override
                public void onFailure(String s) {
                    recyclerView.loadMoreComplete();
                    // Undoes the increment so the next pull-up asks for the same page again.
                    curPage--;
                }
            });
        } else {
            ToastUtil.showToastWithoutContext("已无更多数据");
            recyclerView.loadMoreComplete();
        }
    }

    /**
     * Fetches the list for the current filter and replaces order_list and both page counters with
     * the response.
     */
    private void refreshData() {
        String cur_type = "1";
        for (int i = 0; i < order_status.size(); i++) {
            if (order_status.get(i).getName().equals(drop_down_menu.getCurrentIndicatorText())) {
                cur_type = order_status.get(i).getValue();
            }
        }

        RequestModel model = new RequestModel(Constant.getMerchantOrderList);
        model.put("status", cur_type);
        MerchantManager.getMerchantOrderInfo(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                // The spinner is stopped first, so it ends even if parsing the body fails.
                recyclerView.refreshComplete();
                LogUtil.i("orderInfo:" + JsonUtil.object2Json(model));
                PageOrderModel pageOrderModel = JsonUtil.json2Object(model.getReturnData(), PageOrderModel.class);
                order_list = pageOrderModel.getData();
                curPage = pageOrderModel.getPageNo();
                totalPage = pageOrderModel.getPageCount();
                mAdapter.setData(order_list);
            }

            @Override
            public void onFailure(String s) {
                recyclerView.refreshComplete();
            }
        });
    }

    /**
     * 根据不同订单类型刷新
     */
    private void changeDifferentOrderStatus(int status) {
        RequestModel requestModel = new RequestModel(Constant.getMerchantOrderList);
        requestModel.put("status", status);
        mProgressDialog.showCenter();
        MerchantManager.getMerchantOrderInfo(requestModel, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                mProgressDialog.dismiss();
                LogUtil.i(JsonUtil.object2Json(model));
                PageOrderModel pageOrderModel = JsonUtil.json2Object(model.getReturnData(), PageOrderModel.class);
                List<OrderModel> tempList = pageOrderModel.getData();
                order_list = tempList;
                if (mAdapter == null) {
                    initRecyclerView();
                } else {
                    // A null or empty page clears the rows with a new empty list and shows a
                    // toast. order_list still takes tempList as it is, which may be null.
                    if (tempList != null && tempList.size() > 0) {
                        mAdapter.setData(tempList);
                    } else {
                        mAdapter.setData(new ArrayList<OrderModel>());
                        ToastUtil.showToastWithoutContext("暂无数据");
                    }
                }

                // Resets paging to the new filter, so load-more continues from this filter's first
                // response.
                totalPage = pageOrderModel.getPageCount();
                curPage = pageOrderModel.getPageNo();

            }

            @Override
            public void onFailure(String s) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Used for the first load and for UPDATE_ORDER_LIST events.
     */
    private void getMerchantOrderInfo() {
        // The status picked in the menu, so an update keeps the filtered list; "全部" is 1.
        String cur_type = "1";
        for (int i = 0; i < order_status.size(); i++) {
            if (order_status.get(i).getName().equals(drop_down_menu.getCurrentIndicatorText())) {
                cur_type = order_status.get(i).getValue();
            }
        }
        RequestModel model = new RequestModel(Constant.getMerchantOrderList);
        model.put("status", cur_type);
        MerchantManager.getMerchantOrderInfo(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                LogUtil.i("orderInfo:" + JsonUtil.object2Json(model));
                PageOrderModel pageOrderModel = JsonUtil.json2Object(model.getReturnData(), PageOrderModel.class);
                order_list = pageOrderModel.getData();
                curPage = pageOrderModel.getPageNo();
                totalPage = pageOrderModel.getPageCount();
                LogUtil.i("size:" + order_list.size());
                if (mAdapter == null) {
                    initRecyclerView();
                } else {
                    mAdapter.setData(order_list);
                }
            }

            @Override
            public void onFailure(String s) {
                // On failure the adapter is still built if none exists, with whatever order_list
                // holds, so the empty view and pull-to-refresh are available for a retry.
                if (mAdapter == null) {
                    initRecyclerView();
                }
            }
        });
    }


    /**
     * 对话框：提示是否删除订单
     */
    private void showDeleteDialog() {
        // A new dialog is created on each tap; the field keeps it so the confirm listener can
        // dismiss it.
        dialog = new OBDialogConfirm(getContext());
        dialog.setTitle("提示");
        dialog.setTextContent("确定删除该订单吗？");
        dialog.showCenter();
        dialog.mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes right after the request is sent, without waiting for the
                // result.
                deleteOrderById(curIndex);
                dialog.dismiss();
            }
        });
    }

    /**
     * 删除订单
     */
    private void deleteOrderById(final int curIndex) {
        // The parameter hides the field and is captured as final, so the callback removes the
        // index that was confirmed even if the field changes before the response.
        RequestModel model = new RequestModel(Constant.deleteOrderInfoById);
        model.put("orderid", order_list.get(curIndex).getOrderid());
        model.put("value", 1);
        MerchantManager.deleteOrderInfoById(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                LogUtil.i(JsonUtil.object2Json(model));
                // Only a returnResult of 200 removes the row; any other result, or a failure,
                // leaves the list unchanged.
                if (model.getReturnResult() == 200) {
                    order_list.remove(curIndex);
                    mAdapter.setData(order_list);
                }
            }

            @Override
            public void onFailure(String s) {
            }
        });
    }

    @Override
    public void onEventMainThread(OBBaseEvent event) {
        super.onEventMainThread(event);
        // The event's int tag is converted to EnumEventTag; only UPDATE_ORDER_LIST is acted on and
        // every other tag is ignored.
        switch (EnumEventTag.valueOf(event.getEventTagInt())) {
            case UPDATE_ORDER_LIST:
                //更新订单列表
                getMerchantOrderInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Adds nothing to the base behaviour.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
