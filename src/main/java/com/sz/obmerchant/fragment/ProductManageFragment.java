/*
 * Shows a merchant's product categories in a left list and the products of the selected category
 * in a right list, and opens ProductEditActivity for a tapped product. Loading runs getTypeInfo,
 * then initLeftAdapter and getRightData for the first category; tapping a category marks it
 * selected and updateRightData replaces the right list. left_data, right_data and both adapters
 * are fields shared by the network callbacks and click handlers, and each response builds a new
 * adapter rather than updating the old one. Category and product-list events reload everything,
 * starting from the categories.
 */
package com.sz.obmerchant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.sz.obmerchant.ProductEditActivity;
import com.sz.obmerchant.R;
import com.sz.obmerchant.adapter.OBBaseAdapterHelper;
import com.sz.obmerchant.adapter.OBBaseQuickAdapter;
import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.ProductModel;
import com.sz.obmerchant.bean.ProductTypeModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.event.EnumEventTag;
import com.sz.obmerchant.logic.MerchantManager;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.LogUtil;
import com.sz.obmerchant.util.OBBaseEvent;
import com.sz.obmerchant.util.ResourcesUtil;
import com.sz.obmerchant.util.SDViewBinder;
import com.sz.obmerchant.util.StringUtil;
import com.sz.obmerchant.util.ToastUtil;

import java.util.List;

public class ProductManageFragment extends BaseFragment {
    private ListView list_left,list_right;
    //左侧商品类型
    List<ProductTypeModel> left_data;
    /**
     * Products of the category shown on the right; replaced whole by each product response and
     * indexed directly by the right list's click positions.
     */
    List<ProductModel> right_data;

    /**
     * mAdapter drives the left list and holds the selected-category position that both the left
     * row styling and the right click handler read; adapter drives the right list.
     */
    private OBBaseQuickAdapter<ProductTypeModel, OBBaseAdapterHelper> mAdapter;
    private OBBaseQuickAdapter<ProductModel, OBBaseAdapterHelper> adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent and nothing is cached, so each onCreateView call
        // builds a fresh view and starts a new category request through init.
        View view = inflater.inflate(R.layout.fragment_product_manage,null);
        init(view);
        return view;
    }

    private void init(View view) {
        list_left = (ListView) view.findViewById(R.id.fragment_product_list_left);
        list_right = (ListView) view.findViewById(R.id.fragment_product_list_right);

        getTypeInfo();
    }


    /**
     * 获取分类信息
     */
    private void getTypeInfo() {
        // Type 2 is the value this screen sends when asking for the merchant's categories; the
        // returned JSON array is parsed into ProductTypeModel objects.
        RequestModel model = new RequestModel(Constant.getProductTypeByMerchantId);
        model.put("type",2);
        MerchantManager.queryProductType(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel resp) {
                List<ProductTypeModel> types = JSONArray.parseArray(resp.getReturnData(), ProductTypeModel.class);
                // An empty category list shows a toast and builds no adapters, so both lists keep
                // whatever they showed before, and left_data the categories they show.
                if(types.size()>0){
                    left_data = types;
                    initLeftAdapter();
                    // The first load shows the products of the first category, left_data.get(0).
                    getRightData();
                }else{
                    ToastUtil.showToastWithoutContext("暂无数据");
                }
            }

            @Override
            public void onFailure(String result) {
                // A failed request only logs the result; both lists keep their current content.
                LogUtil.i(JsonUtil.object2Json(result));
            }
        });
    }

    private void getRightData(){

        RequestModel model = new RequestModel(Constant.getProductByProductType);
        // The category id is sent under the key no_info; the response replaces right_data and
        // builds a new right adapter.
        model.put("no_info",left_data.get(0).getId());
        MerchantManager.queryProductByType(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel resp) {
                right_data =  JSONArray.parseArray(resp.getReturnData(),ProductModel.class);
                initRightAdapter();
            }

            @Override
            public void onFailure(String result) {
            }
        });
    }

    /**
     * 右侧条目
     */
    private void initRightAdapter() {
        // Built anew on each product response around the current right_data; rows show the name,
        // the sales volume after the 销量 label and the price after ￥.
        adapter= new OBBaseQuickAdapter<ProductModel, OBBaseAdapterHelper>(getContext(),R.layout.item_view_product_list_right,right_data) {
            @Override
            protected void convert(OBBaseAdapterHelper helper, final ProductModel item) {
                helper.setText(R.id.item_view_product_list_right_tv_name,item.getName());
                helper.setText(R.id.item_view_product_list_right_tv_sale_count,"销量"+item.getSalesVolume());
                helper.setText(R.id.item_view_product_list_right_tv_price,"￥"+item.getCommodityPrice());
                // Rows whose image path StringUtil.isNull rejects get the bundled bjsp
                // placeholder, set explicitly so a recycled row does not keep the previous
                // product's picture.
                if(!StringUtil.isNull(item.getImagePath())){
                    final ImageView iv = helper.getView(R.id.item_view_product_list_right_iv);
                    iv.setTag(item.getImagePath());
                    //将setImageView的第一个参数设置ImageView的Tag值，表示和某个图片Uri地址对应。
                    //第二个参数则是设置图片地址，主要为了防止item重用导致一个图片Uri对应多个ImageView的问题。
                    if (String.valueOf(iv.getTag()).equals(item.getImagePath())) {
                        SDViewBinder.setImageView(iv, item.getImagePath());
                    }
                }else{
                    helper.setImageDrawable(R.id.item_view_product_list_right_iv,ResourcesUtil.getDrawable(R.drawable.bjsp));
                }
            }

            @Override
            protected OBBaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
                return OBBaseAdapterHelper.get(ProductManageFragment.this.getContext(), convertView, parent, R.layout.item_view_product_list_right);
            }
        };
        list_right.setAdapter(adapter);

        // The listener is reattached with each new adapter; it reads the selection from mAdapter
        // at click time, so it follows whichever category is currently highlighted.
        list_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), ProductEditActivity.class);
                // Products under the category whose name is exactly 下架商品 open the editor with type
                // 2, all others with type 1, as the inline labels mark.
                if(left_data.get(mAdapter.getSelectedPosition()).getName().equals("下架商品")){
                    intent.putExtra("type",2);//下架
                }else{
                    intent.putExtra("type",1);//上架
                }
                // position indexes right_data, the same list the adapter was built on, so a tapped
                // row maps to that row's product id.
                intent.putExtra("product_id",right_data.get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * 左侧条目
     */
    private void initLeftAdapter() {
        // Left rows are styled by comparing each item's index in left_data with mAdapter's
        // selected position.
        mAdapter = new OBBaseQuickAdapter<ProductTypeModel, OBBaseAdapterHelper>(getContext(),R.layout.item_view_product_list_left,left_data) {
            @Override
            protected void convert(OBBaseAdapterHelper helper, ProductTypeModel item) {
                // The selected row gets white text, the main_color background and a visible marker
                // image; others get text_color, bg_gray and a hidden marker. Both branches set all
                // three so recycled rows lose stale styling.
                if(left_data.indexOf(item) == mAdapter.getSelectedPosition()){
                    helper.setTextColor(R.id.item_view_product_list_left_tv, ResourcesUtil.getColor(R.color.white));
                    helper.setBackgroundRes(R.id.item_view_product_list_left_bg,R.color.main_color);
                    helper.setVisible(R.id.item_view_product_list_left_iv,true);
                }else{
                    helper.setTextColor(R.id.item_view_product_list_left_tv,ResourcesUtil.getColor(R.color.text_color));
                    helper.setBackgroundRes(R.id.item_view_product_list_left_bg,R.color.bg_gray);
                    helper.setVisible(R.id.item_view_product_list_left_iv,false);
                }
                helper.setText(R.id.item_view_product_list_left_tv,item.getName());

            }

            @Override
            protected OBBaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
                return OBBaseAdapterHelper.get(ProductManageFragment.this.getContext(), convertView, parent, R.layout.item_view_product_list_left);
            }
        };

        list_left.setAdapter(mAdapter);

        list_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Selection is stored and the list redrawn so the highlight moves, then the
                // product request runs; e.g. tapping row 2 highlights it and requests the products
                // of left_data.get(2).
                mAdapter.setSelectedPosition(position);
                mAdapter.notifyDataSetChanged();
                updateRightData(position);
            }
        });
    }

    /**
     * 更新右侧数据
     */
    private void updateRightData(int position) {

        RequestModel model = new RequestModel(Constant.getProductByProductType);
        // Same request as getRightData but for the tapped position; the response replaces
        // right_data and rebuilds the right adapter together with its click listener.
        model.put("no_info",left_data.get(position).getId());
        MerchantManager.queryProductByType(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel resp) {
                right_data =  JSONArray.parseArray(resp.getReturnData(),ProductModel.class);
                initRightAdapter();
            }

            @Override
            public void onFailure(String result) {
            }
        });
    }



    @Override
    public void onEventMainThread(OBBaseEvent event) {
        super.onEventMainThread(event);
        // Both tags restart from getTypeInfo, so after any change the left list is rebuilt and the
        // right list again shows the first category's products.
        switch (EnumEventTag.valueOf(event.getEventTagInt())) {
            case UPDATE_PRODUCTTYPE_LIST:
                getTypeInfo();
                break;
            case UPDATE_PRODUCT_LIST:
                getTypeInfo();
                break;
        }
    }


}
