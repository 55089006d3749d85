/*
 * Shows the merchant's messages in a vertical pull-to-refresh list loaded through MerchantManager.
 * onCreateView inflates the layout, and initView looks up the views and sends the first request.
 * Only that request's callback, on success or failure, builds the adapter, the empty view and the
 * refresh listener. So the list is wired up after the first response, not at creation.
 * Pull-to-refresh re-requests the same endpoint and swaps the adapter data, and tapping a row
 * opens a screen chosen by the message's type.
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

import com.alibaba.fastjson.JSONArray;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sz.obmerchant.MerchantDataUploadActivity;
import com.sz.obmerchant.MessageDetailActivity;
import com.sz.obmerchant.OrderDetailActivity;
import com.sz.obmerchant.R;
import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.MessageModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.commonAdapter.BaseViewHolder;
import com.sz.obmerchant.commonAdapter.recyclerview.RecylerCommonAdapter;
import com.sz.obmerchant.logic.MerchantManager;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.ActivityUtil;
import com.sz.obmerchant.util.ToastUtil;

import java.util.List;

/**
 * 描述:消息Fragment
 */

public class MessageFragment extends BaseFragment {

    private RelativeLayout ll_etmpty;
    private XRecyclerView recyclerView;

    /**
     * Set only by the first successful response; on failure it keeps its earlier value, and the
     * adapter is built with it as it stands.
     */
    private List<MessageModel> message_list;
    private RecylerCommonAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, null);
        init(view);
        return view;
    }

    private void init(View view) {
        initView(view);
    }

    private void initView(View view) {

        ll_etmpty = (RelativeLayout) view.findViewById(R.id.fragment_message_empty);
        recyclerView = (XRecyclerView) view.findViewById(R.id.fragment_message_recycle_view);
        // The request is asynchronous, so the recycler view stays unconfigured until
        // initRecycleView runs from the callback.
        getMessageList();
    }

    /**
     * 获取消息列表
     */
    private void getMessageList() {
        RequestModel model = new RequestModel(Constant.getMessageList);
        MerchantManager.getMessageList(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                // fastjson parses the returnData string as a JSON array, creating one MessageModel
                // per element.
                message_list = JSONArray.parseArray(model.getReturnData(), MessageModel.class);
                initRecycleView();
            }

            @Override
            public void onFailure(String s) {
                // The list is set up without data, so its empty view shows.
                initRecycleView();
            }
        });
    }

    /**
     * Runs once per first response and sets the layout manager, adapter, empty view and refresh
     * listener together. refreshData can use mAdapter without a check because refresh is only
     * possible after this method has set the listener.
     */
    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new RecylerCommonAdapter<MessageModel>(getContext(), R.layout.item_message_list, message_list) {
            @Override
            public void convert(BaseViewHolder holder, final MessageModel model, int position) {

                holder.setText(R.id.item_message_list_time, model.getDateTime());
                holder.setText(R.id.item_message_list_content, model.getContent());
                holder.setText(R.id.item_message_list_title, model.getTitle());
                holder.setOnClickListener(R.id.item_message_list_rootview, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The three checks are independent, and a type other than 1, 2 or 3 makes
                        // the tap do nothing. Type 1 opens the upload screen with no extras. Type
                        // 2 passes the order id as a string under "orderId". Type 3 passes the
                        // whole model under "message", which compiles only because MessageModel is
                        // Parcelable or Serializable.
                        if (model.getType() == 1) {
                            ActivityUtil.startActivity(getActivity(), MerchantDataUploadActivity.class);
                        }
                        if (model.getType() == 2) {
                            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                            intent.putExtra("orderId", String.valueOf(model.getOrderId()));
                            startActivity(intent);
                        }

                        if (model.getType() == 3) {
                            Intent mIntent = new Intent(getActivity(), MessageDetailActivity.class);
                            mIntent.putExtra("message", model);
                            startActivity(mIntent);
                        }
                    }
                });
            }
        };

        recyclerView.setAdapter(mAdapter);
        // The empty layout is shown in place of rows while the adapter holds no items.
        recyclerView.setEmptyView(ll_etmpty);
        // Paging is turned off, which is why onLoadMore below has no body.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {


            }
        });
    }

    /**
     * On success it replaces the adapter's data, shows a toast and stops the refresh spinner. On
     * failure it only stops the spinner, so the old rows stay on screen.
     */
    private void refreshData() {
        RequestModel model = new RequestModel(Constant.getMessageList);
        MerchantManager.getMessageList(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                mAdapter.setData(JSONArray.parseArray(model.getReturnData(), MessageModel.class));
                ToastUtil.showToastWithoutContext("数据刷新完毕");
                recyclerView.refreshComplete();
            }

            @Override
            public void onFailure(String s) {
                recyclerView.refreshComplete();
            }
        });
    }

    /**
     * Adds nothing to the base behaviour.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
