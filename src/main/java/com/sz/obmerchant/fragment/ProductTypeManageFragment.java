/*
 * Lists the merchant's product categories with their product counts and lets each be renamed or
 * deleted through dialogs. initData fetches the categories into list and initAdapter rebuilds the
 * list adapter; renames and deletions go through MerchantManager and reload the list on success.
 * Both post UPDATE_PRODUCTTYPE_LIST, which this fragment and the product screen answer by
 * reloading. The inflated rootView is kept across onCreateView calls, so the view, its list and
 * the first request are created once per fragment instance.
 */
package com.sz.obmerchant.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.sz.obmerchant.R;
import com.sz.obmerchant.adapter.OBBaseAdapterHelper;
import com.sz.obmerchant.adapter.OBBaseQuickAdapter;
import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.ProductTypeModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.event.EnumEventTag;
import com.sz.obmerchant.logic.MerchantManager;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.LogUtil;
import com.sz.obmerchant.util.OBBaseEvent;
import com.sz.obmerchant.util.OBEventManager;
import com.sz.obmerchant.view.OBDialogConfirm;
import com.sz.obmerchant.view.OBDialogInput;

import java.util.ArrayList;
import java.util.List;

public class ProductTypeManageFragment extends BaseFragment {

    private ListView listView;
    private OBBaseQuickAdapter<ProductTypeModel, OBBaseAdapterHelper> adapter;
    /**
     * Starts empty and is replaced by each category response; the adapter is built on it and the
     * rename handler edits its items in place.
     */
    private List<ProductTypeModel> list = new ArrayList<>();

    /**
     * Each dialog field holds the most recently created dialog; the rename request reads its text
     * and hint from input_dialog.
     */
    private OBDialogConfirm confirm_dialog;
    //输入框弹窗
    private OBDialogInput input_dialog;

    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A cached view may still be attached to the container from an earlier pass; Android lets
        // a view have only one parent, so it is detached before being returned again.
        if(rootView !=null){
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent != null){
                parent.removeView(rootView);
            }
        }else{
            // Logged only when the view is first inflated and init runs.
            LogUtil.e("执行一次");
            rootView = inflater.inflate(R.layout.fragment_product_type_manage,null);
            init(rootView);
        }
        return rootView;
    }

    private void init(View view) {

        initData();
        listView = (ListView) view.findViewById(R.id.fragment_product_type_list);

    }

    private void initData() {
        RequestModel model = new RequestModel(Constant.getProductTypeByMerchantId);
        // Type 1 is what this screen sends; the product screen sends 2 for its category list.
        model.put("type",1);
        MerchantManager.queryProductType(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel resp) {
                LogUtil.i(resp.getReturnData());
                list = JSONArray.parseArray(resp.getReturnData(),ProductTypeModel.class);
                // Both branches rebuild the adapter; only a refresh of an existing list scrolls to
                // the last row, e.g. five categories select position 4.
                if(adapter == null){

                    initAdapter();
                }else{
                    initAdapter();
                    listView.setSelection(adapter.getCount() - 1);//刷新后，显示在底部
                }
            }

            @Override
            public void onFailure(String result) {
                LogUtil.i(JsonUtil.object2Json(result));
            }
        });
    }

    private void initAdapter() {
        adapter = new OBBaseQuickAdapter<ProductTypeModel, OBBaseAdapterHelper>(getContext(),R.layout.item_view_product_type_list,list) {
            @Override
            protected void convert(OBBaseAdapterHelper helper, final ProductTypeModel item) {
                helper.setText(R.id.item_view_product_type_tv_typeName,item.getName());
                // The count in parentheses is getNumber, the same value the delete button checks.
                helper.setText(R.id.item_view_product_type_tv_typeNum,"("+item.getNumber()+")");
                LogUtil.i("adapterCount:"+adapter.getCount());
                helper.setOnClickListener(R.id.item_view_product_type_update, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showInputDialog(item);
                    }
                });
                helper.setOnClickListener(R.id.item_view_product_type_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A category with a count above 0 gets only the warning; deletion is
                        // offered only when the count is 0 or less.
                        if(item.getNumber() > 0){
                            showWarningDialog();
                        }else{
                            showDeleteDialog(item);
                        }
                    }
                });
            }

            @Override
            protected OBBaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
                return OBBaseAdapterHelper.get(ProductTypeManageFragment.this.getContext(), convertView, parent, R.layout.item_view_product_type_list);
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * 对话框：提示是否删除商品分类
     */
    private void showDeleteDialog(final ProductTypeModel item) {
        // A new confirm dialog is created on each tap; only its confirm button gets a listener
        // here, which deletes and then dismisses.
        confirm_dialog = new OBDialogConfirm(getContext());
        confirm_dialog.setTitle("提示");
        confirm_dialog.setTextContent("确定删除该分类吗？");
        confirm_dialog.show();
        confirm_dialog.mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteProductType(item);
                confirm_dialog.dismiss();
            }
        });

    }

    private void deleteProductType(ProductTypeModel item) {
        RequestModel requestModel = new RequestModel(Constant.deleteProductType);
        requestModel.put("id", item.getId());
        MerchantManager.deleteProductType(requestModel, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel resp) {
                // Reloads this list, then notifies other screens; this fragment's own handler also
                // answers that tag with initData.
                initData();
                OBEventManager.post(EnumEventTag.UPDATE_PRODUCTTYPE_LIST.ordinal());
            }

            @Override
            public void onFailure(String result) {

            }
        });
    }


    /**
     * 对话框提示：该分类下有存在的商品，暂时无法删除
     */
    private void showWarningDialog() {
        confirm_dialog = new OBDialogConfirm(getContext());
        confirm_dialog.setTitle("提示");
        confirm_dialog.setTextContent("请先下架该分类下所有商品再进行删除分类");
        // Cancel is hidden and confirm given the single-button background; no click listener is
        // set on confirm here.
        confirm_dialog.showCenter();//修改成单按键样式
        confirm_dialog.mTvCancel.setVisibility(View.GONE);
        confirm_dialog.mTvConfirm.setBackgroundDrawable(confirm_dialog.getBackgroundBottomSingle());
    }


    /**
     * 编辑框
     */
    private void showInputDialog(final ProductTypeModel model) {
        input_dialog = new OBDialogInput(getActivity());
        input_dialog.setTitle("修改分类名称");
        input_dialog.mEtContent.setMaxLines(1);
        input_dialog.mEtContent.setHintTextColor(Color.parseColor("#707070"));
        // The current name is shown as the hint, which updateProductType reads back as the name to
        // restore if the rename fails.
        input_dialog.mEtContent.setHint(model.getName());
        input_dialog.mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The trimmed new name is written into the list item before the request, so the
                // row changes at once; updateProductType reads the same dialog text, so it is
                // called while input_dialog still holds this dialog.
                list.get(list.indexOf(model)).setName(input_dialog.mEtContent.getText().toString().trim());
                updateProductType(model);
                input_dialog.dismiss();
                adapter.notifyDataSetChanged();

                //并通知另外一个编辑页面更新分类列表
                OBEventManager.post(EnumEventTag.UPDATE_PRODUCTTYPE_LIST.ordinal());
            }
        });
        input_dialog.show();

    }

    /**
     * 更新商品分类
     */
    private void updateProductType(final ProductTypeModel model) {
        RequestModel requestModel = new RequestModel(Constant.updateProductTypeName);
        // The dialog's hint holds the name the server keeps if the rename fails.
        final String kept = input_dialog.mEtContent.getHint().toString();
        // The id key is spelled Id here, while deletion sends id.
        requestModel.put("Id",model.getId());
        requestModel.put("name",input_dialog.mEtContent.getText().toString().trim());
        MerchantManager.updateProductType(requestModel, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel resp) {
                // Success reloads the list from the server instead of relying on the local edit.
                initData();
            }

            @Override
            public void onFailure(String result) {
                // Puts back the name taken from the hint and redraws the row.
                model.setName(kept);
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onEventMainThread(OBBaseEvent event) {
        super.onEventMainThread(event);
        // Only the category tag is handled here; product-list events do not affect this screen.
        switch (EnumEventTag.valueOf(event.getEventTagInt())) {
            case UPDATE_PRODUCTTYPE_LIST:
                initData();
                break;
        }
    }
}
