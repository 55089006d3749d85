/*
 * Lists reconciliation records for one month, page by page, in an XRecyclerView with
 * pull-to-refresh and load-more. The first request sends only the Intent's "type". Later requests
 * also send pageNo and thisMonth as "year/month", built from mYear and thisMonth; these start at
 * the current month and change through the arrow buttons or the date picker. Each successful reply
 * resets curPage and totalPage from its PageWalletDetailModel. A refresh or month change replaces
 * the rows, while load-more appends them. The adapter and loading listener are created by
 * whichever full load succeeds first.
 */
package com.sz.obmerchant;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.PageWalletDetailModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.bean.WalletDetailModel;
import com.sz.obmerchant.commonAdapter.BaseViewHolder;
import com.sz.obmerchant.commonAdapter.recyclerview.RecylerCommonAdapter;
import com.sz.obmerchant.logic.MerchantManager;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.LogUtil;
import com.sz.obmerchant.util.ResourcesUtil;
import com.sz.obmerchant.util.ToastUtil;
import com.sz.obmerchant.view.wheelView.views.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReconciliationListActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title1;
    private TextView tv_title2;
    private TextView tv_title3;
    private TextView tv_title4;
    private TextView tv_top_time;
    private ImageView iv_left;
    private ImageView iv_right;
    private XRecyclerView xRecyclerView;
    private TextView tv_empty_bg;
    /**
     * Only ever set to 1 and passed to changeData; load-more asks for curPage + 1 instead.
     */
    private int pageNo = 1;
    /**
     * Together with curPage, taken from the last successful reply; loadMoreData compares the two
     * to decide whether another page exists.
     */
    private int totalPage;
    private int curPage;
    private PageWalletDetailModel tempModel;
    private List<WalletDetailModel> data_list = new ArrayList<>();
    private RecylerCommonAdapter<WalletDetailModel> adapter;
    /**
     * Taken from the Intent's "type" extra, or -1 when it is absent, and sent unchanged with every
     * request.
     */
    private int type = -1;
    private int mYear;
    /**
     * Holds 1 to 12. Month 3 of mYear is sent as mYear, then "/", then 3, with no leading zero.
     */
    private int thisMonth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TiTleType.Title);
        setContentView(R.layout.act_wallet_detail_list);
        init();
    }

    private void init() {
        initTitle();
        initView();
        // Runs after initView, so xRecyclerView already exists when the reply calls
        // refreshComplete.
        getIntentData();
    }

    private void getIntentData() {
        type = getIntent().getIntExtra("type", -1);
        getReconciliationDetail();
    }

    private void getReconciliationDetail() {
        RequestModel requestModel = new RequestModel(Constant.getWalletDetailInfo);
        // This first load sends no pageNo or thisMonth, unlike every later request.
        requestModel.put("type", type);
        MerchantManager.getWalletDetailInfo(requestModel, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel result) {
                LogUtil.i(JsonUtil.object2Json(result));
                xRecyclerView.refreshComplete();
                tempModel = JsonUtil.json2Object(result.getReturnData(), PageWalletDetailModel.class);
                curPage = tempModel.getPageNo();
                totalPage = tempModel.getPageCount();
                // The old list is emptied, and data_list then refers to the reply's own list,
                // which later load-more pages are appended to.
                if (data_list != null) {
                    data_list.clear();
                    data_list = tempModel.getData();

                } else {
                    data_list = tempModel.getData();
                }
                // The adapter and the refresh/load-more listener exist only after the first
                // successful load, this one or a month change's.
                if (adapter == null) {
                    initAdapter();
                } else {
                    adapter.setData(data_list);

                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private void initAdapter() {
        // The adapter starts with whatever list data_list refers to at this moment; later loads
        // pass the list again through setData.
        adapter = new RecylerCommonAdapter<WalletDetailModel>(this, R.layout.item_wallet_detail_list_info, data_list) {
            @Override
            public void convert(BaseViewHolder holder, WalletDetailModel walletDetailModel, int position) {
                holder.setText(R.id.item_wallet_detail_list_info1, walletDetailModel.getOrderNumber());
                holder.setTextColor(R.id.item_wallet_detail_list_info2, ResourcesUtil.getColor(R.color.main_color));
                // The amount is prefixed with the yuan sign, and each date is placed above its
                // time on two lines.
                holder.setText(R.id.item_wallet_detail_list_info2, "￥" + walletDetailModel.getMoney());
                holder.setText(R.id.item_wallet_detail_list_info3, walletDetailModel.getCreateDate() + "\n" + walletDetailModel.getCreateTimeH());
                holder.setText(R.id.item_wallet_detail_list_info4, walletDetailModel.getArrivalDate() + "\n" + walletDetailModel.getArrivalTimeH());
            }
        };
        xRecyclerView.setAdapter(adapter);
        // The layout's empty view, set in initView, stays the empty view now that the adapter
        // exists.
        xRecyclerView.setEmptyView(tv_empty_bg);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads page 1 of the month on screen through changeData, so it sends
                // a month, unlike the first load.
                changeData(thisMonth, 1);
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });


    }

    /**
     * The next page is curPage + 1; curPage moves only with a reply, so a page that failed is
     * asked for again. With curPage 3 and totalPage 3 the "no more data" toast is shown, and again
     * on every later pull-up until a reload resets curPage and totalPage from the reply.
     */
    private void loadMoreData() {
        if (curPage < totalPage) {
            // Captured so the reply can be checked against the month shown when it arrives.
            final String month = mYear + "/" + thisMonth;
            RequestModel requestModel = new RequestModel(Constant.getWalletDetailInfo);
            requestModel.put("type", type);
            requestModel.put("pageNo", curPage + 1);
            requestModel.put("thisMonth", month);
            MerchantManager.getWalletDetailInfo(requestModel, new ResponseListener() {
                @Override
                public void onSuccess(BaseModel result) {
                    xRecyclerView.loadMoreComplete();
                    // A page of a month no longer shown is dropped.
                    if (!month.equals(mYear + "/" + thisMonth)) {
                        return;
                    }
                    PageWalletDetailModel pageModel = JsonUtil.json2Object(result.getReturnData(), PageWalletDetailModel.class);
                    // Taking the page number from the reply keeps curPage in step with the server.
                    // For example, after page 2 of 3, the next pull-up asks for page 3.
                    curPage = pageModel.getPageNo();
                    totalPage = pageModel.getPageCount();
                    List<WalletDetailModel> list = pageModel.getData();
                    data_list.addAll(list);
                    adapter.setData(data_list);
                }

                @Override
                public void onFailure(String msg) {
                    // Only the loading indicators stop; curPage is unchanged, so the next pull-up
                    // asks for the same page.
                    xRecyclerView.refreshComplete();
                    xRecyclerView.loadMoreComplete();
                }
            });
        } else {
            ToastUtil.showToastWithoutContext("暂无更多数据");
            xRecyclerView.loadMoreComplete();
        }
    }

    private void initView() {
        xRecyclerView = (XRecyclerView) findViewById(R.id.act_wallet_detail_recyclerview);
        tv_empty_bg = (TextView) findViewById(R.id.act_wallet_detail_tv_empty_bg);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.setEmptyView(tv_empty_bg);
        tv_title1 = (TextView) findViewById(R.id.act_wallet_detail_title1);
        tv_title2 = (TextView) findViewById(R.id.act_wallet_detail_title2);
        tv_title3 = (TextView) findViewById(R.id.act_wallet_detail_title3);
        tv_title4 = (TextView) findViewById(R.id.act_wallet_detail_title4);
        tv_top_time = (TextView) findViewById(R.id.act_wallet_detail_top_time);

        iv_left = (ImageView) findViewById(R.id.act_wallet_detail_iv_left);
        iv_right = (ImageView) findViewById(R.id.act_wallet_detail_iv_right);

        tv_title1.setText("订单ID");
        tv_title2.setText("对账金额");
        tv_title3.setText("操作时间");
        tv_title4.setText("到账时间");

        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        //默认为本月
        Calendar c = Calendar.getInstance();
         // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
         thisMonth = c.get(Calendar.MONTH) + 1; // 获取月份
         mYear = c.get(Calendar.YEAR); // 获取年份
        tv_top_time.setText(c.get(Calendar.YEAR) + "年" + thisMonth + "月");
        tv_top_time.setOnClickListener(this);

    }

    private void initTitle() {
        mTitle.setMiddleTextTop("对账列表");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_wallet_detail_iv_left:
                pageNo = 1;
                // The month steps back within the year. From month 1 it wraps to 12 and mYear
                // drops by one.
                if (thisMonth > 1) {
                    thisMonth--;
                    changeData(thisMonth, pageNo);

                } else {
                    mYear--;
                    thisMonth = 12;
                    changeData(thisMonth, pageNo);

                }
                // The label is updated before the reply arrives and is not rolled back if the
                // request fails.
                tv_top_time.setText(mYear + "年" + thisMonth + "月");
                break;
            case R.id.act_wallet_detail_top_time:
                showDatePickDialog();
                break;
            case R.id.act_wallet_detail_iv_right:
                pageNo = 1;
                // The month steps forward. From 12 it wraps to 1 and mYear rises by one.
                if (thisMonth < 12) {
                    thisMonth++;
                    changeData(thisMonth, pageNo);

                } else {
                    mYear++;
                    thisMonth = 1;
                    changeData(thisMonth, pageNo);
                }
                tv_top_time.setText(mYear + "年" + thisMonth + "月");
                break;
            default:
                break;
        }
    }

    /**
     * The parameter hides the field of the same name; the callers shown pass the field itself, and
     * the year always comes from mYear.
     */
    private void changeData(int thisMonth, int pageNo) {
        RequestModel requestModel = new RequestModel(Constant.getWalletDetailInfo);
        requestModel.put("type", type);
        requestModel.put("pageNo", pageNo);
        requestModel.put("thisMonth", mYear + "/" + thisMonth);
        MerchantManager.getWalletDetailInfo(requestModel, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel result) {
                xRecyclerView.refreshComplete();
                // The progress view is dismissed on both outcomes, and both loading indicators are
                // stopped, since a refresh and a month change share this path.
                mProgress.dismiss();
                xRecyclerView.loadMoreComplete();
                PageWalletDetailModel pageModel = JsonUtil.json2Object(result.getReturnData(), PageWalletDetailModel.class);
                curPage = pageModel.getPageNo();
                totalPage = pageModel.getPageCount();
                // Clears and refills the same list object, whereas getReconciliationDetail swaps
                // in the reply's list.
                data_list.clear();
                List<WalletDetailModel> list = pageModel.getData();
                data_list.addAll(list);
                // The adapter is still null if the first load failed, so the first successful
                // month change creates it along with the loading listener.
                if (adapter == null) {
                    initAdapter();
                } else {
                    adapter.setData(data_list);
                }
            }

            @Override
            public void onFailure(String msg) {
                mProgress.dismiss();
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
            }
        });

    }

    private void showDatePickDialog() {
        DatePickerDialog mChangeBirthDialog = new DatePickerDialog(this);
        mChangeBirthDialog.setDialogMode(1);
        mChangeBirthDialog.show();
        mChangeBirthDialog.setDatePickListener(new DatePickerDialog.OnDatePickListener() {
            @Override
            public void onClick(String year, String month, String day) {
                // The picker returns strings that are parsed with Integer.valueOf, which throws
                // NumberFormatException on non-digits. The chosen day is not used.
                mYear = Integer.valueOf(year);
                thisMonth = Integer.valueOf(month);
                pageNo = 1;
                tv_top_time.setText(mYear + "年" + thisMonth + "月");
                changeData(thisMonth, pageNo);
            }


        });

    }
}
