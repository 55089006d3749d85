/*
 * Shows the merchant's customers in a paged list that supports pull-to-refresh. getListData
 * requests a page without a page number, replaces the list with it and creates the adapter on its
 * first call. loadMoreData requests the next page number and appends its rows. Both keep curPage
 * and pageCount from each response, and load-more stops once curPage would pass pageCount. The
 * refresh and load-more callbacks are only registered in initAdapter, so paging begins after the
 * first getListData response.
 */
package com.sz.obmerchant;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.CustomerModel;
import com.sz.obmerchant.bean.PageCustomerModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.commonAdapter.BaseViewHolder;
import com.sz.obmerchant.commonAdapter.recyclerview.RecycleViewDivider;
import com.sz.obmerchant.commonAdapter.recyclerview.RecylerCommonAdapter;
import com.sz.obmerchant.logic.MerchantManager;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.LogUtil;
import com.sz.obmerchant.util.SDViewBinder;
import com.sz.obmerchant.util.ToastUtil;
import com.umeng.socialize.utils.ContextUtil;

import java.util.List;

public class CustomerManageActivity extends BaseActivity {
    XRecyclerView xrecycleview;
    private TextView tv_empty;
    private PageCustomerModel pageCustomerModel;
    /**
     * Rows currently shown. A refresh replaces this list and load-more appends to it, and each
     * time it is handed to the adapter again.
     */
    private List<CustomerModel> data;
    RecylerCommonAdapter<CustomerModel> adapter;
    /**
     * Page number of the last page received, copied from the response.
     */
    private int curPage;
    /**
     * Total number of pages reported by the server. Both fields stay 0 until a page arrives, so a
     * load-more then moves 0 to 1, finds 1 > 0 and only shows the no-more-data toast.
     */
    private int pageCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TiTleType.Title);
        setContentView(R.layout.act_customer_manage);
        init();
    }

    private void init() {
        initTitle();
        initView();
        // Called after initView because both callbacks use xrecycleview, which must already be
        // looked up.
        getListData();
    }

    private void getListData() {
        RequestModel model = new RequestModel(Constant.getCustomermanage);
        MerchantManager.getCustomermanage(model,new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                // The refresh indicator is stopped before the response is parsed.
                xrecycleview.refreshComplete();
                LogUtil.i(JsonUtil.object2Json(model));
                pageCustomerModel = JsonUtil.json2Object(model.getReturnData(),PageCustomerModel.class);
                data = pageCustomerModel.getData();
                LogUtil.i(""+data.size());
                // Set up the list only once; a refresh just replaces the data
                if(adapter==null){
                    initAdapter();
                }else{
                    adapter.setData(data);
                }
                // Paging continues from whatever page the server returned, so a refresh also
                // resets where later load-more requests start.
                curPage = pageCustomerModel.getPageNo();
                pageCount = pageCustomerModel.getPageCount();
            }

            @Override
            public void onFailure(String msg) {
                xrecycleview.refreshComplete();
                // Without a first page the list is still set up, so its empty view shows.
                if(adapter==null){
                    initAdapter();
                }
            }
        });
    }

    private void initView() {
        xrecycleview = (XRecyclerView) findViewById(R.id.act_customer_manage_list);
        tv_empty = (TextView) findViewById(R.id.act_customer_manage_empty);

    }
    private void initAdapter() {
        // The adapter is built around the current data list; later pages reach it through setData.
        adapter = new RecylerCommonAdapter<CustomerModel>(this,R.layout.item_customer_manage_list,data) {

            @Override
            public void convert(BaseViewHolder holder, CustomerModel customerModel, int position) {
                RoundedImageView iv = holder.getView(R.id.item_customer_manage_list_avatar);
                SDViewBinder.setImageView(iv,customerModel.getHeadImgPath());
                holder.setText(R.id.item_customer_manage_list_name,customerModel.getName());
                holder.setText(R.id.item_customer_manage_list_signature,customerModel.getAutograph());
                // Only the exact value "女" picks the female icon; any other value, null included,
                // gets the male icon.
                if("女".equals(customerModel.getSex())){
                    holder.setImageResource(R.id.item_customer_manage_list_sex_flag,R.drawable.female);
                }else {
                    holder.setImageResource(R.id.item_customer_manage_list_sex_flag,R.drawable.male);
                }

            }
        };
        xrecycleview.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ContextUtil.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrecycleview.setLayoutManager(layoutManager);
        LogUtil.i("adapter:"+adapter.getItemCount());
        xrecycleview.setEmptyView(tv_empty);
        xrecycleview.addItemDecoration(new RecycleViewDivider(ContextUtil.getContext(),LinearLayoutManager.HORIZONTAL));
        // Pulling down reloads through getListData and replaces the rows; pulling up at the bottom
        // calls loadMoreData.
        xrecycleview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getListData();
            }

            @Override
            public void onLoadMore() {
                loadMoreData();

            }
        });
    }

    private void loadMoreData() {
        // curPage is advanced before the check. With pageNo 2 and pageCount 3 this requests page
        // 3. After page 3 it becomes 4, fails 4 <= 3 and shows the toast instead.
        curPage++;
        if(curPage<=pageCount){
            RequestModel model = new RequestModel(Constant.getCustomermanage);
            model.put("pageNo",curPage);
            MerchantManager.getCustomermanage(model, new ResponseListener() {
                @Override
                public void onSuccess(BaseModel model) {
                    // The load-more indicator is ended on success before the rows are parsed.
                    xrecycleview.loadMoreComplete();
                    LogUtil.i(JsonUtil.object2Json(model));
                    pageCustomerModel=JsonUtil.json2Object(model.getReturnData(),PageCustomerModel.class);
                    // New rows are appended to the same list, so earlier pages stay on screen.
                    data.addAll(pageCustomerModel.getData());
                    if(adapter==null){
                        initAdapter();
                    }else{
                        adapter.setData(data);
                    }
                    // Taking pageNo from the response keeps curPage in step with the page the
                    // server actually sent.
                    curPage = pageCustomerModel.getPageNo();
                    pageCount = pageCustomerModel.getPageCount();
                }
                @Override
                public void onFailure(String msg) {
                    xrecycleview.loadMoreComplete();
                    // The page was not shown, so the next load-more asks for it again.
                    curPage--;
                }
            });

        }else{
            // No request is made here, so the load-more state is ended directly.
            xrecycleview.loadMoreComplete();
            ToastUtil.showToastWithoutContext("暂无更多数据");
        }
    }


    private void initTitle() {
        mTitle.setMiddleTextTop("客户管理");
    }
}
