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

import java.util.Calendar;
import java.util.List;

/**
 * 提现列表Activity: one month at a time, built like its four sibling statement lists
 */
public class WithDrawListActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title1, tv_title2, tv_title3, tv_title4;
    private TextView tv_top_time;
    private ImageView iv_left, iv_right;
    private XRecyclerView xRecyclerView;
    private TextView tv_empty_bg;
    private RecylerCommonAdapter<WalletDetailModel> adapter;
    private List<WalletDetailModel> data_list;
    private int type = -1;
    private int curPage, totalPage;
    private int pageNo = 1;//默认加载第一页
    private int thisMonth;//月份
    private int mYear;//年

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
        getWithDrawDetail();
    }

    /**
     * The first load sends only "type", like the sibling lists.
     */
    private void getWithDrawDetail() {
        RequestModel model = new RequestModel(Constant.getWalletDetailInfo);
        model.put("type", type);
        MerchantManager.getWalletDetailInfo(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                LogUtil.i(JsonUtil.object2Json(model));
                xRecyclerView.refreshComplete();
                PageWalletDetailModel tempModel = JsonUtil.json2Object(model.getReturnData(), PageWalletDetailModel.class);
                curPage = tempModel.getPageNo();
                totalPage = tempModel.getPageCount();
                if (data_list != null) {
                    data_list.clear();
                }
                data_list = tempModel.getData();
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
        adapter = new RecylerCommonAdapter<WalletDetailModel>(this, R.layout.item_wallet_detail_list_info, data_list) {
            @Override
            public void convert(BaseViewHolder holder, WalletDetailModel model, int position) {
                holder.setText(R.id.item_wallet_detail_list_info1, model.getOrderNumber());
                holder.setTextColor(R.id.item_wallet_detail_list_info2, ResourcesUtil.getColor(R.color.main_color));
                holder.setText(R.id.item_wallet_detail_list_info2, "￥" + model.getMoney());
                holder.setText(R.id.item_wallet_detail_list_info3, model.getCreateDate() + "\n" + model.getCreateTimeH());
                holder.setText(R.id.item_wallet_detail_list_info4, model.getArrivalDate() + "\n" + model.getArrivalTimeH());
            }
        };
        xRecyclerView.setAdapter(adapter);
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

    private void loadMoreData() {
        curPage++;
        if (curPage <= totalPage) {
            RequestModel model = new RequestModel(Constant.getWalletDetailInfo);
            model.put("type", type);
            model.put("pageNo", curPage);
            model.put("thisMonth", mYear + "/" + thisMonth);
            MerchantManager.getWalletDetailInfo(model, new ResponseListener() {
                @Override
                public void onSuccess(BaseModel model) {
                    xRecyclerView.loadMoreComplete();
                    PageWalletDetailModel pageModel = JsonUtil.json2Object(model.getReturnData(), PageWalletDetailModel.class);
                    curPage = pageModel.getPageNo();
                    totalPage = pageModel.getPageCount();
                    data_list.addAll(pageModel.getData());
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
        tv_title2.setText("提现金额");
        tv_title3.setText("操作时间");
        tv_title4.setText("到账时间");
        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        //默认为本月
        Calendar c = Calendar.getInstance();
        thisMonth = c.get(Calendar.MONTH) + 1;
        mYear = c.get(Calendar.YEAR);
        tv_top_time.setText(mYear + "年" + thisMonth + "月");
        tv_top_time.setOnClickListener(this);
    }

    private void initTitle() {
        mTitle.setMiddleTextTop("提现列表");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_wallet_detail_iv_left://上一月
                pageNo = 1;
                if (thisMonth > 1) {
                    thisMonth--;
                } else {
                    mYear--;
                    thisMonth = 12;
                }
                changeData(thisMonth, pageNo);
                tv_top_time.setText(mYear + "年" + thisMonth + "月");
                break;
            case R.id.act_wallet_detail_top_time://时间选择器
                showDatePickDialog();
                break;
            case R.id.act_wallet_detail_iv_right://下一月
                pageNo = 1;
                if (thisMonth < 12) {
                    thisMonth++;
                } else {
                    mYear++;
                    thisMonth = 1;
                }
                changeData(thisMonth, pageNo);
                tv_top_time.setText(mYear + "年" + thisMonth + "月");
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the rows with the given page of the month; the year is read from mYear.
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
                data_list.clear();
                data_list.addAll(pageModel.getData());
                adapter.setData(data_list);
            }

            @Override
            public void onFailure(String s) {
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
                mYear = Integer.valueOf(year);
                thisMonth = Integer.valueOf(month);
                pageNo = 1;
                tv_top_time.setText(mYear + "年" + thisMonth + "月");
                changeData(thisMonth, pageNo);
            }
        });
    }
}
