/*
 * Shows a month-by-month, paged list of subsidy records in three visible columns (time, amount and
 * description) from MerchantManager.getWalletDetailInfo. After the views are built and the current
 * month is set, the "type" extra is read and a first request with no month or page is sent; its
 * first successful reply creates the adapter and the pull-to-refresh and load-more listeners. The
 * arrows, the date picker and refresh call changeData to replace the rows with page 1 of
 * mYear/thisMonth, and load-more appends the page after curPage. data_list, curPage, totalPage,
 * mYear and thisMonth are shared by all these callbacks.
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

/**
 *  补贴列表Activity
 */

public class SubsidyListActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title1;
    private TextView tv_title2;
    private TextView tv_title3;
    private TextView tv_title4;
    private TextView tv_top_time;
    private TextView tv_empty_bg;
    private ImageView iv_left, iv_right;
    private XRecyclerView xRecyclerView;
    private RecylerCommonAdapter<WalletDetailModel> adapter;

    /**
     * Filled only by the first request's reply; later replies use local page models.
     */
    private PageWalletDetailModel tempModel;
    /**
     * The adapter is created on this list; later updates clear and refill it in place, except the
     * first reply, which replaces it with the server's list.
     */
    private List<WalletDetailModel> data_list = new ArrayList<>();
    /**
     * From the "type" extra, -1 if absent, and sent as is in every request.
     */
    private int type = -1;
    /**
     * Taken from the last accepted reply; they start at 0, and load-more requests a page only when
     * curPage is less than totalPage.
     */
    private int curPage, totalPage;
    private int pageNo = 1;//默认加载第一页
    /**
     * The month (1 to 12) and year of the list on screen, joined as mYear/thisMonth in each
     * request.
     */
    private int thisMonth;//月份
    private int mYear;//年

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TiTleType.Title);
        setContentView(R.layout.act_wallet_detail_list);
        init();
    }

    /**
     * 初始化控件及数据
     */
    private void init() {
        initTitle();
        initView();
        // Runs last because the request it sends calls xRecyclerView, which initView has just set.
        getIntentData();
    }

    /**
     * 获取intent中data
     */
    private void getIntentData() {
        type = this.getIntent().getIntExtra("type", -1);
        getReconciliationDetail();
    }

    /**
     * 请求数据
     */
    private void getReconciliationDetail() {
        // Only "type" is sent here; the page and count come back in the reply and seed curPage and
        // totalPage.
        RequestModel model = new RequestModel(Constant.getWalletDetailInfo);
        model.put("type", type);
        MerchantManager.getWalletDetailInfo(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                LogUtil.i(JsonUtil.object2Json(model));
                xRecyclerView.refreshComplete();
                tempModel = JsonUtil.json2Object(model.getReturnData(), PageWalletDetailModel.class);
                curPage = tempModel.getPageNo();
                totalPage = tempModel.getPageCount();
                if (data_list != null) {
                    data_list.clear();
                    data_list = tempModel.getData();
                } else {
                    data_list = tempModel.getData();
                }
                // The adapter is built once, on the first successful reply, this one or
                // changeData's; later replies only replace its data.
                if (adapter == null) {
                    initAdapter();
                } else {
                    adapter.setData(data_list);
                }
            }

            // Nothing changes on failure; the adapter stays null until a changeData reply builds
            // it, so refresh and load-more are not yet hooked up.
            @Override
            public void onFailure(String info) {

            }
        });
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        // Rows show the creation date and time on two lines, the amount as given with no currency
        // sign, and the description in main_color; the fourth cell is hidden to match the hidden
        // fourth header.
        adapter = new RecylerCommonAdapter<WalletDetailModel>(this, R.layout.item_wallet_detail_list_info, data_list) {
            @Override
            public void convert(BaseViewHolder holder, WalletDetailModel walletDetailModel, int position) {
                holder.setText(R.id.item_wallet_detail_list_info1, walletDetailModel.getCreateDate()
                        + "\n" + walletDetailModel.getCreateTimeH());
                holder.setText(R.id.item_wallet_detail_list_info2, walletDetailModel.getMoney());
                holder.setText(R.id.item_wallet_detail_list_info3, walletDetailModel.getInfo());
                holder.setTextColor(R.id.item_wallet_detail_list_info3, ResourcesUtil.getColor(R.color.main_color));
                holder.setVisible(R.id.item_wallet_detail_list_info4, false);
                holder.setText(R.id.item_wallet_detail_list_info4, walletDetailModel.getArrivalDate()
                        + "\n" + walletDetailModel.getArrivalTimeH());
            }
        };
        // The loading listener is attached only together with the adapter, so no refresh or
        // load-more happens before the first successful reply.
        xRecyclerView.setAdapter(adapter);
        //下拉刷新和加载更多XRecyclerView自带的方法，更新数据的时候记得加上
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh asks again for page 1 of the month on screen.
                changeData(thisMonth, 1); //每次下拉刷新 默认请求为第一页的数据
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // The next page is curPage + 1; curPage moves only with a reply, so a page that failed
        // is asked for again. With curPage 3 and totalPage 3 the toast shows without a request.
        if (curPage < totalPage) {
            // Kept as a string so the reply can be compared with the month shown once it arrives.
            final String month = mYear + "/" + thisMonth;
            RequestModel model = new RequestModel(Constant.getWalletDetailInfo);
            model.put("type", type);
            // Example: a last reply with pageNo 1 and pageCount 4 leads to a request for page 2.
            model.put("pageNo", curPage + 1);
            model.put("thisMonth", month);
            MerchantManager.getWalletDetailInfo(model, new ResponseListener() {
                @Override
                public void onSuccess(BaseModel model) {
                    // Ends the footer before the month check, so a dropped page does not leave it
                    // loading.
                    xRecyclerView.loadMoreComplete();
                    // A page of a month no longer shown is dropped.
                    if (!month.equals(mYear + "/" + thisMonth)) {
                        return;
                    }
                    PageWalletDetailModel pageModel = JsonUtil.json2Object(model.getReturnData(),
                            PageWalletDetailModel.class);
                    curPage = pageModel.getPageNo();
                    totalPage = pageModel.getPageCount();
                    List<WalletDetailModel> list = pageModel.getData();
                    // New rows go to the end of the same list, keeping earlier pages visible.
                    data_list.addAll(list);
                    adapter.setData(data_list);
                }

                @Override
                public void onFailure(String info) {
                    xRecyclerView.loadMoreComplete();

                }
            });
        } else {
            ToastUtil.showToastWithoutContext("暂无更多数据");
            // The list entered its load-more state on scroll, so it is ended here as well.
            xRecyclerView.loadMoreComplete();
        }
    }


    /**
     * 初始化控件
     */
    private void initView() {
        xRecyclerView = (XRecyclerView) findViewById(R.id.act_wallet_detail_recyclerview);
        tv_empty_bg = (TextView) findViewById(R.id.act_wallet_detail_tv_empty_bg);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setEmptyView(tv_empty_bg);

        tv_title1 = (TextView) findViewById(R.id.act_wallet_detail_title1);
        tv_title2 = (TextView) findViewById(R.id.act_wallet_detail_title2);
        tv_title3 = (TextView) findViewById(R.id.act_wallet_detail_title3);
        tv_title4 = (TextView) findViewById(R.id.act_wallet_detail_title4);
        tv_top_time = (TextView) findViewById(R.id.act_wallet_detail_top_time);
        iv_left = (ImageView) findViewById(R.id.act_wallet_detail_iv_left);
        iv_right = (ImageView) findViewById(R.id.act_wallet_detail_iv_right);
        tv_title1.setText("时间");
        tv_title2.setText("金额");
        tv_title3.setText("说明");
        // The fourth column header is removed from the layout, so the list shows three columns.
        tv_title4.setVisibility(View.GONE);
        tv_title4.setText("到账时间");
        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        tv_top_time.setOnClickListener(this);

        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so index 11 becomes month 12.
        thisMonth = c.get(Calendar.MONTH) + 1;
        mYear = c.get(Calendar.YEAR);
        tv_top_time.setText(c.get(Calendar.YEAR) + "年" + (thisMonth) + "月");
    }

    /**
     * 初始化title
     */
    private void initTitle() {
        mTitle.setMiddleTextTop("补贴列表");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_wallet_detail_iv_left:
                //上一月
                pageNo = 1;
                // Month 1 steps back to month 12 of the previous year; mYear is updated first
                // because changeData reads it.
                if (thisMonth > 1) {
                    thisMonth--;
                    changeData(thisMonth, pageNo);
                } else {
                    mYear--;
                    thisMonth = 12;
                    changeData(thisMonth, pageNo);
                }
                // Set right after the request is sent, so the label shows the new month whether or
                // not the reply succeeds.
                tv_top_time.setText(mYear + "年" + (thisMonth) + "月");
                break;

            case R.id.act_wallet_detail_top_time:
                //时间选择器
                showDatePickDialog();
                break;
            case R.id.act_wallet_detail_iv_right:
                //下一月
                pageNo = 1;
                // Month 12 steps forward to month 1 of the next year.
                if (thisMonth < 12) {
                    thisMonth++;
                    changeData(thisMonth, pageNo);
                } else {
                    mYear++;
                    thisMonth = 1;
                    changeData(thisMonth, pageNo);
                }
                tv_top_time.setText(mYear + "年" + (thisMonth) + "月");
                break;
        }
    }


    /**
     * 点击上下月时更新数据
     *
     * @param pageNo 页码
     */
    private void changeData(int thisMonth, int pageNo) {
        // Only the month is passed in; the year is read from the mYear field, so it must already
        // hold the new year.
        RequestModel model = new RequestModel(Constant.getWalletDetailInfo);
        model.put("type", type);
        model.put("pageNo", pageNo);
        // No zero padding: month 7 is sent as mYear followed by "/7".
        model.put("thisMonth", mYear + "/" + thisMonth);
        MerchantManager.getWalletDetailInfo(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                // Ends both list indicators and dismisses mProgress, since refresh, the arrows and
                // the picker all land here.
                xRecyclerView.refreshComplete();
                mProgress.dismiss();
                xRecyclerView.loadMoreComplete();
                PageWalletDetailModel pageModel = JsonUtil.json2Object(model.getReturnData(),
                        PageWalletDetailModel.class);
                curPage = pageModel.getPageNo();
                totalPage = pageModel.getPageCount();
                // Clearing and then adding keeps the adapter's list object, so the new page
                // replaces the old rows.
                data_list.clear();
                List<WalletDetailModel> list = pageModel.getData();
                data_list.addAll(list);
                // Builds the adapter and listeners here when the first request did not succeed.
                if (adapter == null) {
                    initAdapter();
                } else {
                    adapter.setData(data_list);
                }
            }

            @Override
            public void onFailure(String info) {
                // The rows and page counters are left unchanged on failure, while the label
                // already shows the new month.
                mProgress.dismiss();
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();

            }
        });
    }

    /**
     * 显示日期选择器
     */
    private void showDatePickDialog() {
        DatePickerDialog mChangeBirthDialog = new DatePickerDialog(SubsidyListActivity.this);
        mChangeBirthDialog.setDialogMode(1);
        mChangeBirthDialog.show();
        mChangeBirthDialog.setDatePickListener(new DatePickerDialog.OnDatePickListener() {
            @Override
            public void onClick(String year, String month, String day) {
                // A non-numeric year or month makes Integer.valueOf throw NumberFormatException;
                // the day is not used because the list is kept per month.
                mYear = Integer.valueOf(year);
                thisMonth = Integer.valueOf(month);
                pageNo = 1;
                tv_top_time.setText(mYear + "年" + (thisMonth) + "月");
                // Like the arrows, this sets the label first and then restarts the list at page 1.
                changeData(thisMonth, pageNo);
            }
        });
    }
}
