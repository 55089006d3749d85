/*
 * Lists payment records one month at a time, in pages, with arrows and a date picker to change the
 * month. On start the current year and month come from the device calendar, the "type" extra is
 * read, and a first request asks for that type. Later requests also send a page number and the
 * month as year/month. Each applied reply sets curPage and totalPage, and these decide whether
 * scrolling to the end loads another page. Month changes and pull-to-refresh replace the list with
 * page one, while load-more appends to it. The adapter is built on the first successful reply and
 * reused after that.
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
 * 货款列表
 */
public class PaymentForGoodsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title1, tv_title2, tv_title3, tv_title4;
    private XRecyclerView xRecyclerView;
    /**
     * thisMonth runs from 1 to 12 and, together with mYear, names the month on screen. The arrows
     * wrap it across year ends.
     */
    private int thisMonth;
    private TextView tv_top_time;
    private ImageView iv_left;
    private ImageView iv_right;
    private int mYear;
    private TextView tv_empty_bg;
    private RecylerCommonAdapter<WalletDetailModel> adapter;
    private List<WalletDetailModel> data_list = new ArrayList<>();
    /**
     * curPage and totalPage come from the last reply that was applied, and loadMoreData compares
     * them.
     */
    private int curPage;
    private int totalPage;
    private PageWalletDetailModel tempModel;
    /**
     * Stays -1 if the intent has no "type" extra, and is sent as is with every request.
     */
    private int type = -1;
    /**
     * Only ever reset to 1 before a month change. Later pages are numbered from curPage instead.
     */
    private int pageNo = 1;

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
        getIntentData();
    }

    private void getIntentData() {
        type = getIntent().getIntExtra("type", -1);
        getReconciliationDetail();
    }

    /**
     * This first request carries only the type, with no page number or month.
     */
    private void getReconciliationDetail() {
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
                // The old list is emptied, then the field is pointed at the reply's own list. The
                // adapter and the later clear/addAll calls all work on that list.
                if (data_list != null) {
                    data_list.clear();
                    data_list = tempModel.getData();
                } else {
                    data_list = tempModel.getData();
                }
                // The adapter and the refresh/load-more listener are created on the first successful
                // response, this one or a month change's. Later responses just hand the list over.
                if (adapter == null) {
                    initAdapter();
                } else {
                    adapter.setData(data_list);
                }
            }

            @Override
            public void onFailure(String s) {

            }
        });
    }

    private void initAdapter() {
        // Each row shows the order number, then the amount in the main colour after a fixed prefix
        // character. The creation date and time follow on two lines, and the arrival date and time
        // on two more.
        adapter = new RecylerCommonAdapter<WalletDetailModel>(this, R.layout.item_wallet_detail_list_info, data_list) {
            @Override
            public void convert(BaseViewHolder holder, WalletDetailModel model, int position) {
                holder.setText(R.id.item_wallet_detail_list_info1, model.getOrderNumber());
                holder.setTextColor(R.id.item_wallet_detail_list_info2, ResourcesUtil.getColor(R.color.main_color));
                holder.setText(R.id.item_wallet_detail_list_info2, "\uffe5" + model.getMoney());
                holder.setText(R.id.item_wallet_detail_list_info3, model.getCreateDate() + "\n" + model.getCreateTimeH());
                holder.setText(R.id.item_wallet_detail_list_info4, model.getArrivalDate() + "\n" + model.getArrivalTimeH());
            }
        };
        xRecyclerView.setAdapter(adapter);

        // Pull-to-refresh reloads page one of the month on screen, and reaching the end asks
        // loadMoreData for the next page.
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                changeData(thisMonth, 1);
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
    }

    /**
     * 加载更多时的数据
     */

    private void loadMoreData() {
        // The next page is curPage + 1; curPage moves only with a reply, so a page that failed is
        // asked for again. Example: curPage 2, totalPage 2, so "no more data" is shown.
        if (curPage < totalPage) {
            // The month is captured when the request is made, so the reply can be checked against
            // the month on screen when it arrives.
            final String month = mYear + "/" + thisMonth;
            RequestModel model = new RequestModel(Constant.getWalletDetailInfo);
            model.put("type", type);
            model.put("pageNo", curPage + 1);
            model.put("thisMonth", month);
            MerchantManager.getWalletDetailInfo(model, new ResponseListener() {
                @Override
                public void onSuccess(BaseModel model) {
                    // Both loading indicators are stopped before the month check, so the spinner
                    // ends even when the page is dropped.
                    xRecyclerView.refreshComplete();
                    xRecyclerView.loadMoreComplete();
                    // A page of a month no longer shown is dropped.
                    if (!month.equals(mYear + "/" + thisMonth)) {
                        return;
                    }
                    PageWalletDetailModel pageModel = JsonUtil.json2Object(model.getReturnData(), PageWalletDetailModel.class);
                    curPage = pageModel.getPageNo();
                    totalPage = pageModel.getPageCount();
                    List<WalletDetailModel> list = pageModel.getData();
                    // Appending keeps the earlier pages, and the whole list is handed to the
                    // adapter again.
                    data_list.addAll(list);
                    adapter.setData(data_list);
                }

                @Override
                public void onFailure(String s) {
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

        tv_title1.setText("订单ID");
        tv_title2.setText("对账金额");
        tv_title3.setText("操作时间");
        tv_title4.setText("到账时间");

        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);

        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added: January is 0 and is stored as 1.
        thisMonth = c.get(Calendar.MONTH) + 1;
        mYear = c.get(Calendar.YEAR);
        tv_top_time.setText(c.get(Calendar.YEAR) + "年" + thisMonth + "月");
        tv_top_time.setOnClickListener(this);

    }

    private void initTitle() {
        mTitle.setMiddleTextTop("货款列表");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_wallet_detail_iv_left://左箭头
                pageNo = 1;
                // Going back from month 1 wraps to month 12 of the previous year. mYear changes
                // before changeData is called because changeData builds the month string from the
                // mYear field.
                if (thisMonth > 1) {
                    thisMonth--;
                    changeData(thisMonth, pageNo);
                } else {
                    mYear--;
                    thisMonth = 12;
                    changeData(thisMonth, pageNo);
                }
                // The label changes right after the request is sent, without waiting for the
                // reply.
                tv_top_time.setText(mYear + "年" + thisMonth + "月");
                break;
            case R.id.act_wallet_detail_top_time:
                showDatePickDialog();
                break;
            case R.id.act_wallet_detail_iv_right: //右箭头
                pageNo = 1;
                // Going forward from month 12 wraps to month 1 of the next year, and the year is
                // updated first for the same reason.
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
        }
    }

    /**
     * The thisMonth parameter hides the field of the same name, but the year is still read from
     * the mYear field. The month is sent without padding, so month 3 goes out as year followed by
     * "/3".
     */
    private void changeData(int thisMonth, int pageNo) {
        RequestModel model = new RequestModel(Constant.getWalletDetailInfo);
        model.put("type", type);
        model.put("pageNo", pageNo);
        model.put("thisMonth", mYear + "/" + thisMonth);
        MerchantManager.getWalletDetailInfo(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();

                mProgress.dismiss();
                PageWalletDetailModel pageModel = JsonUtil.json2Object(model.getReturnData(), PageWalletDetailModel.class);
                curPage = pageModel.getPageNo();
                totalPage = pageModel.getPageCount();
                // The list is emptied and refilled in place rather than swapped, so the adapter
                // keeps working on the same list object.
                data_list.clear();
                List<WalletDetailModel> list = pageModel.getData();
                data_list.addAll(list);
                if (adapter == null) {
                    initAdapter();
                } else {
                    adapter.setData(data_list);
                }
            }

            @Override
            public void onFailure(String s) {
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                mProgress.dismiss();
            }
        });
    }

    /**
     * 日期选择器
     */
    private void showDatePickDialog() {
        DatePickerDialog mChangeBirthDialog = new DatePickerDialog(this);
        mChangeBirthDialog.setDialogMode(1);
        mChangeBirthDialog.show();
        mChangeBirthDialog.setDatePickListener(new DatePickerDialog.OnDatePickListener() {
            @Override
            public void onClick(String year, String month, String day) {
                // Year and month arrive as strings and are parsed with Integer.valueOf, so "03"
                // becomes 3. The picked day is ignored, and the list starts again at page one.
                mYear = Integer.valueOf(year);
                thisMonth = Integer.valueOf(month);
                pageNo = 1;
                tv_top_time.setText(mYear + "年" + thisMonth + "月");
                changeData(thisMonth, pageNo);
            }
        });
    }


}
