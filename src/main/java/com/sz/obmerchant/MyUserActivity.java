/*
 * Lists the merchant's users page by page in a pull-to-refresh, load-more list, with a header
 * showing the count of all records. onCreate builds the header and the list, then asks for page 1.
 * getMyUserInfoByPageNo is the one request path, used by the first load, a pull, load-more and a
 * tap on the empty view. Its success handler updates the shared datas list, which the adapter also
 * holds, and the page fields that load-more reads to choose the next page. Each row shows an
 * avatar, up to three level stars, a name and a register date.
 */
package com.sz.obmerchant;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.bean.UserInfoModel;
import com.sz.obmerchant.commonAdapter.BaseViewHolder;
import com.sz.obmerchant.commonAdapter.recyclerview.RecycleViewDivider;
import com.sz.obmerchant.commonAdapter.recyclerview.RecylerCommonAdapter;
import com.sz.obmerchant.logic.MerchantManager;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.ImageLoaderManager;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.SDViewBinder;
import com.sz.obmerchant.util.StringUtil;
import com.sz.obmerchant.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyUserActivity extends BaseActivity {

    private XRecyclerView mRecyclerView;
    private TextView emptyView;
    private RecylerCommonAdapter mAdapter;
    private TextView mPeopleCount;
    /**
     * Rows shown by the list; the adapter is built on this same list, and page 1 clears it while
     * later pages append to it.
     */
    private List<UserInfoModel> datas = new ArrayList<>();

    /**
     * A successful response sets this to the server's "pageNo". Load-more and a pull leave it as
     * it is until then, so after a failed request it still names the page shown last.
     */
    private int mCurPage;
    /**
     * Page count from the last successful response; load-more stops once the next page would pass
     * it. It stays 0 until a response arrives.
     */
    private int mTotalPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TiTleType.Title);
        setContentView(R.layout.activity_my_user);
        mTitle.setMiddleTextTop(getString(R.string.fragment_my_myuser));
        initHeadView();
        initRecyclerView();
        getMyUserInfoByPageNo(1);
    }

    /**
     * Asks the server for one page of users, and nothing here checks pageNo, so the callers keep
     * it in range. Both callbacks end the pull and load-more indicators, since either one could
     * have started the request.
     */
    private void getMyUserInfoByPageNo(int pageNo) {
        RequestModel model = new RequestModel(Constant.getMyUser);
        model.put("pageNo", pageNo);
        MerchantManager.getGetUserInfo(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                // Only a return result of 200 touches the list and the count; any other result
                // leaves the screen as it was, with the indicators already stopped.
                if (model.getReturnResult() == 200) {
                    JSONObject obj = JSON.parseObject(model.getReturnData());
                    mTotalPage = obj.getIntValue("pageCount");
                    mCurPage = obj.getIntValue("pageNo");
                    // The page the server reports, not the one asked for, decides the case: page 1
                    // replaces the rows, and a higher page adds to them. For example, 10 rows on
                    // page 1 and then 10 on page 2 give 20 rows; a pull then asks for page 1 again
                    // and goes back to 10.
                    if (mCurPage == 1)
                        datas.clear();
                    else if (mCurPage > 1) {

                    }
                    List<UserInfoModel> users = JsonUtil.jsonToListObject(obj.getString("data"), UserInfoModel.class);
                    datas.addAll(users);
                    mAdapter.setData(datas);
                    // recordCount is the server's total, not the number of rows loaded, so the
                    // header can show more people than the list holds.
                    int recordCount = obj.getIntValue("recordCount");
                    String peopleCount = getResources().getString(R.string.my_myuser_people_count);
                    // The count goes into the formatted resource text as a string; initHeadView
                    // fills the same text with 0 before any load.
                    String count = String.format(peopleCount, recordCount + "");
                    mPeopleCount.setText(count);
                }

            }

            @Override
            public void onFailure(String s) {
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
            }
        });
    }

    private void initHeadView() {
        mPeopleCount = (TextView) findViewById(R.id.my_myuser_tv_people_count);
        String peopleCount = getResources().getString(R.string.my_myuser_people_count);
        String count = String.format(peopleCount, 0 + "");
        mPeopleCount.setText(count);
    }

    private void initRecyclerView() {
        mRecyclerView = (XRecyclerView) findViewById(R.id.activity_my_myuser_xrv);
        emptyView = (TextView) findViewById(R.id.myuser_xrec_empty);
        // Shown from the start and registered below as the list's empty view, so a tap on it can
        // retry page 1 while there are no rows.
        emptyView.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new RecylerCommonAdapter<UserInfoModel>(this, R.layout.activity_my_myuser_xrecyler_item, datas) {

            @Override
            public void convert(BaseViewHolder holder, UserInfoModel userInfoModel, int position) {
                ImageView icon = (ImageView) holder.getView(R.id.myuser_xrec_iv_icon);
                ImageView start1 = (ImageView) holder.getView(R.id.myuser_xrec_iv_start1);
                ImageView start2 = (ImageView) holder.getView(R.id.myuser_xrec_iv_start2);
                ImageView start3 = (ImageView) holder.getView(R.id.myuser_xrec_iv_start3);
                int count = userInfoModel.getLevel();
                // The image depends on the icon view's tag, not on the user's head image path. The
                // path is loaded when StringUtil.isNull returns false for the tag's string form;
                // otherwise the default avatar is set.
                if (!StringUtil.isNull(String.valueOf(icon.getTag()))) {
                    SDViewBinder.setImageView(userInfoModel.getHeadImgPath(), holder.getImageView(R.id.myuser_xrec_iv_icon), ImageLoaderManager.getDisplayImageOptionsForUserIcon());
                } else {
                    holder.setImageResource(R.id.myuser_xrec_iv_icon, R.drawable.icon_default_avatar);
                }
                // Level sets how many stars show, from 0 to 3. Other values change nothing.
                switch (count) {
                    case 0:
                        start3.setVisibility(View.GONE);
                        start2.setVisibility(View.GONE);
                        start1.setVisibility(View.GONE);
                        break;
                    case 1:
                        start3.setVisibility(View.GONE);
                        start2.setVisibility(View.GONE);
                        start1.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        start3.setVisibility(View.GONE);
                        start2.setVisibility(View.VISIBLE);
                        start1.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        start3.setVisibility(View.VISIBLE);
                        start2.setVisibility(View.VISIBLE);
                        start1.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

                TextView nick = (TextView) holder.getView(R.id.myuser_xrec_tv_nick);
                TextView registerTime = (TextView) holder.getView(R.id.myuser_xrec_tv_register_time);
                nick.setText(userInfoModel.getName());
                registerTime.setText(userInfoModel.getCreateDate());
                holder.setOnClickListener(R.id.activity_myuser_xrec_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        };

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setEmptyView(emptyView);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurPage = 1;
                getMyUserInfoByPageNo(mCurPage);
            }
        });
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull always asks for page 1, and the success handler clears the rows when the
                // response reports page 1.
                getMyUserInfoByPageNo(1);
            }

            @Override
            public void onLoadMore() {
                // With mCurPage 2 and mTotalPage 2, the next value is 3, which is above 2, so only
                // the toast shows.
                int curPage = mCurPage + 1;
                // Before any successful load mCurPage is 0, so the next page is 1. That fails the
                // first test, and page 1 is requested.
                if (curPage > 1 && curPage > mTotalPage) {
                    mRecyclerView.loadMoreComplete();
                    ToastUtil.showToastWithoutContext("暂无更多数据");
                } else {
                    getMyUserInfoByPageNo(curPage);
                }

            }
        });
    }
}
