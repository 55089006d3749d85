/*
 * Drives the screen for creating a product, editing one, or moving it on or off sale. The mode
 * comes from the intent's "type" (0 add, 1 edit or take off sale, 2 put on sale) and "product_id"
 * (-1 for a new product). When an id is given, the inputs start locked and the product's details
 * are fetched. Categories and units load in the background into type_list and unitList, which the
 * menus and submit paths read later. Cover and detail images are picked from the album or camera,
 * compressed, Base64-encoded and uploaded, and the server's ids and keys go into
 * product_server_image_model and desImageModel, whose last entry is an empty add-image tile.
 */
package com.sz.obmerchant;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.sz.obmerchant.adapter.OBBaseAdapterHelper;
import com.sz.obmerchant.adapter.OBBaseQuickAdapter;
import com.sz.obmerchant.adapter.SimpleTextAdapter;
import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.DesImageModel;
import com.sz.obmerchant.bean.LocalImageModel;
import com.sz.obmerchant.bean.ProductModel;
import com.sz.obmerchant.bean.ProductTypeModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.bean.ServerImageModel;
import com.sz.obmerchant.bean.UnitModel;
import com.sz.obmerchant.bean.UploadFile;
import com.sz.obmerchant.event.EnumEventTag;
import com.sz.obmerchant.logic.MerchantManager;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.LogUtil;
import com.sz.obmerchant.util.OBEventManager;
import com.sz.obmerchant.util.PhotoProcesser;
import com.sz.obmerchant.util.ResourcesUtil;
import com.sz.obmerchant.util.SDViewBinder;
import com.sz.obmerchant.util.StringUtil;
import com.sz.obmerchant.util.ToastUtil;
import com.sz.obmerchant.view.GridViewInScroll;
import com.sz.obmerchant.view.OBDialogConfirm;
import com.sz.obmerchant.view.OBDialogInput;
import com.sz.obmerchant.view.OBDialogMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑商品信息页面
 */

public class ProductEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Detail-image grid. Whenever desImageModel changes, initAdapter replaces its adapter instead
     * of notifying the old one.
     */
    private GridViewInScroll gv_images;
    private ImageView iv_product;
    /**
     * dialog_menu is the album/camera chooser shared by the cover and the detail grid, and
     * request_type tells it which one asked. dialog_menu_category stays null until categories load
     * with at least one entry; onClick and submitData test it for that.
     */
    private OBDialogMenu dialog_menu, dialog_menu_category;
    /**
     * Cover returned by the latest cover upload. It stays null until one succeeds: isParamslegal
     * rejects that when adding, while updateProductInfo falls back to the existing product's key.
     */
    private ServerImageModel product_server_image_model;
    private PhotoProcesser mProcesser;
    private RelativeLayout rl_category, rl_unit;//分类的布局
    private File mPhotoFile;
    private OBBaseQuickAdapter<DesImageModel, OBBaseAdapterHelper> adapter;

    private TextView tv_sumbit, tv_type, tv_unit;//提交数据按钮
    /**
     * 0 add, 1 edit or take off sale, 2 put on sale. Read once from the intent and consulted by
     * the title, the adapter's delete buttons and the submit routing.
     */
    private int type = 0;//进入标记
    /**
     * JPEG bytes of the image last passed through bitmapToString, overwritten by each call.
     */
    private byte[] bytes;
    /**
     * -1 when the intent has no id. Any other value locks the inputs, triggers getProductInfo and
     * is the id that soldOn and soldOut send.
     */
    private int product_id = -1;//商品的ID
    private EditText et_product_num;//商品的个数
    private EditText et_product_name, et_product_price, et_product_des;

    private OBDialogConfirm permission_dialog;

    /**
     * Details returned by getProductInfo. Null until that call succeeds, so updateProductInfo does
     * nothing before then.
     */
    private ProductModel mModel;
    /**
     * Paths from the latest multi-image album result, rebuilt on each such result and read by
     * uploadFileList.
     */
    private List<LocalImageModel> imageModelList = null;

    //请求的类型
    private int request_type = 1;

    //存放上传文件的列表
    private List<UploadFile> uploadFile_list = new ArrayList<>();
    /**
     * Parsed reply of the last multi-file upload.
     */
    private List<ServerImageModel> serverImageModels;//展示图片
    private List<DesImageModel> desImageModel = new ArrayList<>();//详情图列表
    /**
     * Null until getCategoryInfo succeeds. Its positions match the category menu's rows, so a
     * tapped index picks the model directly.
     */
    private List<ProductTypeModel> type_list;//商品分类类型列表
    /**
     * Set to the first category as soon as the menu is built, then to each pick. In
     * updateProductInfo it becomes the category whose name matches tv_type.
     */
    private ProductTypeModel selectedTypeModel;//商品的分类
    private List<UnitModel> unitList;//商品单位的列表
    /**
     * Position in unitList of the unit picked in showUnitMenu, or -1 until a pick. With -1,
     * submitData sends the first unit and updateProductInfo sends the product's own unit.
     */
    private int unit_index = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TiTleType.Title);
        setContentView(R.layout.act_product_edit);
        // The layout must be set first because initView looks up its views.
        init();
    }

    /**
     * Order matters here. initView must run before getintentData, which disables those views and
     * labels the submit button. initTitle, called from getintentData, must add the title item
     * before initAdapter reads its visibility. The three requests fill their fields when they
     * answer.
     */
    private void init() {
        mProcesser = new PhotoProcesser(this);
        initView();
        initPermissionDialog();
        //从intent中获取的type类型是0添加商品   1是编辑商品
        getintentData();
        // Only an existing product is fetched; a new one starts with empty inputs.
        if (product_id != -1) {
            getProductInfo();
        }
        //获取商品分类
        getCategoryInfo();
        //获取商品单位
        getMerchantUnit();
        // Builds the list holding only the add tile before initAdapter binds it. When
        // getProductInfo succeeds, it swaps in the product's own images plus that tile.
        initGridView();
        initAdapter();
        // The chooser must exist before any tap reaches showDialogMenu.
        initDialogMenu();
    }

    private void initPermissionDialog() {
        // Shown when camera permission is refused. Its confirm button opens the device's general
        // settings screen (ACTION_SETTINGS), not the app's own page.
        permission_dialog=new OBDialogConfirm(this);
        permission_dialog.setTextContent("权限已被禁止是否前往设置界面更改设置");
        permission_dialog.mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                permission_dialog.dismiss();
            }
        });
    }

    private void getProductInfo() {
        // The id goes under the key "no_info". On success every input and the cover are filled
        // from the reply, and the detail list becomes the product's images with the add tile
        // appended. A failure is ignored, leaving the inputs empty and locked.
        RequestModel model = new RequestModel(Constant.getProductInfoById);
        model.put("no_info", product_id);
        MerchantManager.getProductInfoById(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                //请求商品的信息
                mModel = JsonUtil.json2Object(model.getReturnData(), ProductModel.class);
                et_product_des.setText(mModel.getCommodityInfo());
                // Numbers are turned into text by appending an empty string.
                et_product_price.setText(mModel.getCommodityPrice() + "");
                et_product_name.setText(mModel.getName());
                et_product_num.setText(mModel.getCommodityNumber() + "");
                // Only the unit name is shown and unit_index stays -1, so an unchanged unit is
                // sent back as mModel's own unit id.
                tv_unit.setText(mModel.getMerchantCompanyName());
                tv_type.setText(mModel.getCommodityTypeName());
                SDViewBinder.setImageView(iv_product, mModel.getImagePath());
                // Clears the list the current adapter holds, then points the field at the
                // product's list so the rebuilt adapter shows it.
                desImageModel.clear();
                desImageModel = mModel.getDepictImage();
                // Empty model appended as the add tile at the end.
                desImageModel.add(new DesImageModel());
                initAdapter();
            }

            @Override
            public void onFailure(String s) {

            }
        });


    }

    private void initCategoryMenu() {
        dialog_menu_category = new OBDialogMenu(this);
        // Names are added in type_list order, so a row index in the click handler is also the list
        // index.
        final List<String> typeNames = new ArrayList<String>();
        for (ProductTypeModel model : type_list) {
            typeNames.add(model.getName());
        }
        dialog_menu_category.setAdapter(new SimpleTextAdapter(typeNames, this));
        dialog_menu_category.setmListener(new OBDialogMenu.OBDialogMenuListener() {
            @Override
            public void onDismiss(OBDialogMenu dialog) {

            }

            @Override
            public void onItemClick(View v, int index, OBDialogMenu dialog) {
                tv_type.setText(typeNames.get(index));
                selectedTypeModel = type_list.get(index);
                dialog_menu_category.dismiss();
            }

            @Override
            public void onCancelClick(View v, OBDialogMenu dialog) {

            }
        });
        // This default covers submitData when the menu is never opened. tv_type stays blank,
        // though, and isParamslegal checks tv_type, so adding still needs an explicit pick.
        selectedTypeModel = type_list.get(0);
    }

    private void getCategoryInfo() {
        // Sends type 1. A null or empty reply leaves dialog_menu_category null and tells the user
        // to add a category first; a failure leaves it null without a message.
        RequestModel model = new RequestModel(Constant.getProductTypeByMerchantId);
        model.put("type", 1);
        MerchantManager.getMerchantInfo(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                type_list = JSONArray.parseArray(model.getReturnData(), ProductTypeModel.class);
                if (type_list != null && type_list.size() > 0) {
                    initCategoryMenu();
                } else {
                    ToastUtil.showToastWithoutContext("请先添加分类");
                }
            }

            @Override
            public void onFailure(String s) {

            }
        });


    }

    private void initAdapter() {
        // Builds a new adapter over desImageModel on each call and rebinds the grid; this is how
        // every list change gets shown.
        adapter = new OBBaseQuickAdapter<DesImageModel, OBBaseAdapterHelper>(getApplicationContext(), R.layout.view_square_layout, desImageModel) {
            @Override
            protected void convert(OBBaseAdapterHelper helper, final DesImageModel item) {
                //判断是否是编辑状态
                if (mTitle.getItemRightConfig(0).getVisibility() == View.VISIBLE) {
                    helper.setVisible(R.id.view_square_layout_close, false);
                } else {
                    helper.setVisible(R.id.view_square_layout_close, true);
                }
                // Type 2 keeps delete hidden even though its edit item is never shown.
                if (type == 2) {//上架状态
                    helper.setVisible(R.id.view_square_layout_close, false);
                }
                // An item without a path is the add tile: it shows the pic drawable and never gets
                // a delete button.
                if (StringUtil.isNull(item.getImagePath())) {
                    ImageView iv = (ImageView) helper.getView(R.id.view_suqare_layout_iv);
                    iv.setImageDrawable(ResourcesUtil.getDrawable(R.drawable.pic));
                    helper.setVisible(R.id.view_square_layout_close, false);

                } else {
                    ImageView iv = (ImageView) helper.getView(R.id.view_suqare_layout_iv);
                    SDViewBinder.setImageView(iv, item.getImagePath());

                }
                helper.setOnClickListener(R.id.view_square_layout_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the bound item and rebuilds the adapter, so the remaining cells
                        // shift left while the add tile stays last.
                        desImageModel.remove(item);
                        LogUtil.i("size:" + desImageModel.size());
                        initAdapter();
                    }
                });
            }

            @Override
            protected OBBaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
                return OBBaseAdapterHelper.get(getApplicationContext(), convertView, parent, R.layout.view_square_layout);
            }
        };
        gv_images.setAdapter(adapter);
        gv_images.setNumColumns(4);
        gv_images.setHorizontalSpacing(10);
        gv_images.setVerticalSpacing(10);
        gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //如果详情图片可以编辑且长度小于9
                //判断是否是编辑状态
                if (mTitle.getItemRightConfig(0).getVisibility() == View.VISIBLE) {
                    ToastUtil.showToastWithoutContext("商品暂时不可编辑");
                } else {
                    if (position == desImageModel.size() - 1 && position <= 8) {//最后一张图片
                        // Marks the request as detail images, so album and camera results go to
                        // the grid.
                        request_type = 1;
                        showDialogMenu();
                    }
                }
            }
        });
    }

    private void initDialogMenu() {
        dialog_menu = new OBDialogMenu(this);
        List<String> list = new ArrayList<>();
        list.add("相册");
        list.add("拍照");
        dialog_menu.setAdapter(new SimpleTextAdapter(list, this));
        dialog_menu.setmListener(new OBDialogMenu.OBDialogMenuListener() {
            @Override
            public void onDismiss(OBDialogMenu dialog) {
            }

            @Override
            public void onItemClick(View v, int index, OBDialogMenu dialog) {
                // Row 0 is the album and row 1 the camera, matching the order of the two labels
                // above.
                switch (index) {
                    case 0:
                        dialog_menu.dismiss();
                        Intent intent = new Intent(ProductEditActivity.this, LocalImageActivity.class);
                        // Detail images use request code 200, up to 3 at a time with multiple
                        // selection, and pass the current list as already selected. The cover uses
                        // 300 with single selection. onActivityResult branches on these codes.
                        if (request_type == 1) {//详情图片
                            intent.putExtra(LocalImageActivity.REQUEST_CODE, 200);
                            intent.putExtra(LocalImageActivity.MAX_COUNT, 3);
                            intent.putExtra(LocalImageActivity.IMAGE_SELECTED_TYPE, LocalImageActivity.IAMGESELECTEDTYPE.MULTILE);
                            intent.putExtra(LocalImageActivity.SELECTED_IMAGES, (Serializable) desImageModel);
                            startActivityForResult(intent, 200);
                        } else {//请求的是商品的图片
                            intent.putExtra(LocalImageActivity.REQUEST_CODE, 300);
                            intent.putExtra(LocalImageActivity.IMAGE_SELECTED_TYPE, LocalImageActivity.IAMGESELECTEDTYPE.SINGLE);
                            startActivityForResult(intent, 300);
                        }
                        break;
                    case 1:
                        dialog_menu.dismiss();
                        // Without camera permission, the request is made with code 1000 and this
                        // tap ends; onRequestPermissionsResult then opens the camera if it is
                        // granted.
                        if (ActivityCompat.checkSelfPermission(ProductEditActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(ProductEditActivity.this, new String[]{Manifest.permission.CAMERA}, 1000);
                            return;
                        }
                        // Camera results come back through mProcesser, which onActivityResult
                        // feeds, to AddCommentPhotoProcesserListener, which uploads the photo.
                        // request_type at that moment decides whether the photo becomes the cover
                        // or a detail image.
                        mProcesser.getPhotoFromCamera();
                        mProcesser.setmListener(new AddCommentPhotoProcesserListener());
                        break;
                }

            }

            @Override
            public void onCancelClick(View v, OBDialogMenu dialog) {

            }
        });
    }

    private void initTitle() {
        // Title text follows type; any other value leaves the title unset.
        switch (type) {
            case 0:
                mTitle.setMiddleTextTop("添加商品");
                break;
            case 1:
                mTitle.setMiddleTextTop("修改商品");
                break;
            case 2:
                mTitle.setMiddleTextTop("上架");
                break;
        }
        // The edit item is added hidden. Tapping it unlocks the inputs, hides itself and rebuilds
        // the adapter. Because onClick checks this item's visibility, the submit button then saves
        // edits instead of taking the product off sale, matching its new label.
        mTitle.addItemRight_TEXT("编辑").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sumbit.setText("修改商品");
                mTitle.getItemRightConfig(0).setVisibility(View.GONE);
                et_product_price.setEnabled(true);
                et_product_num.setEnabled(true);
                et_product_name.setEnabled(true);
                et_product_des.setEnabled(true);
                rl_category.setClickable(true);
                rl_unit.setClickable(true);
                iv_product.setClickable(true);
                initAdapter();
            }
        }).setVisibility(View.GONE);
        // Only an existing product opened in mode 1 shows the edit item, so mode 2 has no way to
        // unlock its inputs.
        if ((product_id != -1) & type == 1) {
            mTitle.getItemRightConfig(0).setVisibility(View.VISIBLE);
        }
    }

    private void initGridView() {
        // imageModelList is created here, before any album result can need it.
        imageModelList = new ArrayList<>();
        desImageModel = new ArrayList<>();
        // The add tile, so a fresh grid shows one cell that opens the chooser.
        desImageModel.add(new DesImageModel());
    }


    private void initView() {
        gv_images = (GridViewInScroll) findViewById(R.id.act_product_edit_gv);
        iv_product = (ImageView) findViewById(R.id.act_product_edit_iv);
        tv_type = (TextView) findViewById(R.id.act_product_edit_product_type);
        rl_category = (RelativeLayout) findViewById(R.id.act_product_edit_rl_category);

        tv_sumbit = (TextView) findViewById(R.id.act_product_edit_submit);
        tv_unit = (TextView) findViewById(R.id.act_product_edit_product_unit);
        et_product_des = (EditText) findViewById(R.id.act_product_edit_product_des);
        et_product_name = (EditText) findViewById(R.id.act_product_edit_product_name);
        et_product_num = (EditText) findViewById(R.id.act_product_edit_product_num);
        et_product_price = (EditText) findViewById(R.id.act_product_edit_product_price);
        rl_unit = (RelativeLayout) findViewById(R.id.act_product_rl_unit);
        // These four views send taps to this activity's onClick, which switches on their ids.
        rl_category.setOnClickListener(this);
        iv_product.setOnClickListener(this);
        tv_sumbit.setOnClickListener(this);
        rl_unit.setOnClickListener(this);
    }


    private void showDialogMenu() {

        // Callers set request_type first, and the chooser reads it when a row is tapped.
        dialog_menu.showBottom();
    }


    /**
     * 从intent中获取数据
     */
    private void getintentData() {
        // Defaults are add mode and no product, so a bare intent opens an empty add form.
        type = getIntent().getIntExtra("type", 0);
        product_id = getIntent().getIntExtra("product_id", -1);
        if (type == 0) {
            tv_sumbit.setText("添加商品");
        }
        // In mode 1 the button first takes the product off sale. It is relabelled for saving once
        // the edit item is tapped.
        if (type == 1) {
            tv_sumbit.setText("下架");
        }
        if (type == 2) {

            tv_sumbit.setText("上架");

        }
        LogUtil.i("type:" + type);
        // Any given id locks the inputs, whatever the type. This has to follow initView, because
        // setting a click listener makes a view clickable again.
        if (product_id != -1) {
            et_product_price.setEnabled(false);
            et_product_num.setEnabled(false);
            et_product_name.setEnabled(false);
            et_product_des.setEnabled(false);
            rl_category.setClickable(false);
            rl_unit.setClickable(false);
            iv_product.setClickable(false);
        }
        // Called last so the title sees the final type and product_id.
        initTitle();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so camera results reach the PhotoProcesser whatever the request code.
        // resultCode is not checked; only a null intent skips the branches below.
        mProcesser.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("requestCode:" + requestCode + "|resultCode:" + resultCode + "data==null" + data);
        switch (requestCode) {
            // path_list replaces imageModelList and the pending upload list, then every path is
            // uploaded in one request.
            case 200://选择的是详情展示的图片
                if (data != null) {
                    imageModelList.clear();
                    uploadFile_list.clear();
                    ArrayList<String> file_list = data.getStringArrayListExtra("path_list");
                    for (int i = 0; i < file_list.size(); i++) {
                        int slashIndex = file_list.get(i).lastIndexOf("/");
                        // file_name is only logged.
                        String file_name = file_list.get(i).substring(slashIndex + 1, file_list.get(i).length() - 1);
                        LogUtil.i(file_name + "");
                        LogUtil.i(file_list.get(i));
                        LocalImageModel model = new LocalImageModel();
                        model.setSelected(false);
                        model.setPath(file_list.get(i));
                        imageModelList.add(model);
                    }
                    LogUtil.i("imageModelList.size():" + imageModelList.size());
                    uploadFileList();

                }
                break;
            case 300:
                // Only the first returned path is used. It is encoded and sent by uploadFile,
                // whose reply handling reads request_type, set to 2 when the cover was tapped.
                if (data != null) {
                    ArrayList<String> single_file = data.getStringArrayListExtra("path_list");
                    File file = new File(single_file.get(0));
                    uploadFile(bitmapToString(file.getPath()));
                }
                break;
        }
    }

    /**
     * 上传图片
     */
    private void uploadFileList() {
        LogUtil.i("-----------------------size:" + imageModelList.size());
        // Entries with an empty path are skipped. Each file becomes a JPEG UploadFile with
        // ascription "Commodity" and Base64 data, and the whole list goes as one JSON string under
        // "file".
        for (int i = 0; i < imageModelList.size(); i++) {
            if (!StringUtil.isNull(imageModelList.get(i).getPath())) {
                File file = new File(imageModelList.get(i).getPath());
                UploadFile uploadFile = new UploadFile();
                uploadFile.setFileType("jpg");
                uploadFile.setFileData(bitmapToString(file.getPath()));
                uploadFile.setAscription("Commodity");
                uploadFile_list.add(uploadFile);
            }
        }
        LogUtil.i("file_list:" + uploadFile_list.size());
        RequestModel model = new RequestModel(Constant.uploadFile);
        LogUtil.i(JsonUtil.object2Json(uploadFile_list));
        model.put("file", JsonUtil.object2Json(uploadFile_list));
        // The progress indicator is dismissed in both callbacks.
        mProgress.showCenter();
        MerchantManager.uploadImage(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                mProgress.dismiss();
                //详情图片数量-1除去添加的模型
                desImageModel.remove(desImageModel.size() - 1);
                LogUtil.i("after_size:" + desImageModel.size());
                serverImageModels = JSONArray.parseArray(model.getReturnData(), ServerImageModel.class);
                if (serverImageModels != null) {
                    for (int i = 0; i < serverImageModels.size(); i++) {
                        DesImageModel desModel = new DesImageModel();
                        desModel.setId(serverImageModels.get(i).getId());
                        desModel.setImageKey(serverImageModels.get(i).getFileKey());
                        desModel.setImagePath(serverImageModels.get(i).getFilePath());
                        desImageModel.add(desModel);
                    }
                    //加上添加图片的占位项
                    desImageModel.add(new DesImageModel());
                } else {
                    // On a null reply the tile is put back, so the grid still ends with it.
                    ToastUtil.showToastWithoutContext("上传图片失败");
                    desImageModel.add(new DesImageModel());
                }


                initAdapter();
            }

            @Override
            public void onFailure(String s) {
                // A failed request leaves desImageModel untouched, add tile included.
                mProgress.dismiss();
            }
        });
    }

    private void uploadFile(String encodeString) {
        // Shares uploadFile_list with uploadFileList and clears it, so only this one file is sent.
        uploadFile_list.clear();
        RequestModel model = new RequestModel(Constant.uploadFile);
        UploadFile uploadFile = new UploadFile();
        uploadFile.setFileData(encodeString);
        // A null encodeString, from a file that could not be decoded, is still sent.
        LogUtil.i("加密后length:" + (encodeString == null ? 0 : encodeString.length()));
        uploadFile.setFileType("jpg");
        uploadFile.setAscription("Commodity");
        uploadFile_list.add(uploadFile);
        LogUtil.e("uploadFile_list" + JsonUtil.object2Json(uploadFile_list));
        model.put("file", JsonUtil.object2Json(uploadFile_list));
        mProgress.showCenter();
        MerchantManager.uploadImage(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                mProgress.dismiss();
                List<ServerImageModel> list = JSONArray.parseArray(model.getReturnData(), ServerImageModel.class);
                LogUtil.i("request_type:" + request_type + "|path:" + request_type);
                // With request_type 2 the first returned file becomes the cover and is shown. Any
                // other value appends the results to the detail list before the add tile, as in
                // uploadFileList.
                if (request_type == 2) {//请求的是商品的图片
                    if (list != null && list.size() > 0) {
                        ProductEditActivity.this.product_server_image_model = list.get(0);
                        SDViewBinder.setImageView(iv_product, product_server_image_model.getFilePath());
                    }
                } else {
                    // An empty reply changes nothing here, and the adapter is not rebuilt.
                    if (list != null && list.size() > 0) {
                        desImageModel.remove(desImageModel.size() - 1);
                        for (int i = 0; i < list.size(); i++) {
                            DesImageModel desModel = new DesImageModel();
                            desModel.setId(list.get(i).getId());
                            desModel.setImageKey(list.get(i).getFileKey());
                            desModel.setImagePath(list.get(i).getFilePath());
                            desImageModel.add(desModel);
                        }
                        desImageModel.add(new DesImageModel());

                        initAdapter();
                    }
                }

            }

            @Override
            public void onFailure(String s) {
                mProgress.dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Routing for the submit button: type 0 adds and type 2 puts on sale. Type 1 takes the
        // product off sale while the edit item is visible, and saves edits once it has been
        // tapped.
        switch (v.getId()) {
            case R.id.act_product_edit_iv:
                // Cover request, so the chooser's results go to the cover image.
                request_type = 2;//请求添加的是商品的图片
                showDialogMenu();
                break;
            case R.id.act_product_edit_rl_category:
                // Null here means categories have not loaded or none exist.
                if (dialog_menu_category != null) {
                    dialog_menu_category.showBottom();
                } else {
                    ToastUtil.showToastWithoutContext("请先添加分类");
                }
                break;
            case R.id.act_product_rl_unit:
                showUnitMenu();
                break;
            case R.id.act_product_edit_submit:
                if (type == 0) {//添加状态,提交数据
                    submitData();
                } else {//修改状态

                    if (type == 2) {//上架
                        soldOn();
                    } else {
                        if (mTitle.getItemRightConfig(0).getVisibility() == View.VISIBLE) {
                            ToastUtil.showToastWithoutContext("下架");
                            soldOut();
                        } else {
                            updateProductInfo();

                        }

                    }

                }

                break;

        }
    }

    private void showUnitMenu() {
        // A new menu is built on every tap from the current unitList.
        final OBDialogMenu dialog = new OBDialogMenu(this);
        final List<String> list = new ArrayList<>();
        // Until the unit list has loaded, only the custom unit row is offered.
        for (int i = 0; unitList != null && i < unitList.size(); i++) {
            list.add(unitList.get(i).getName());
        }
        //在列表的最后一行添加自定义单位
        list.add("自定义单位");
        dialog.setAdapter(new SimpleTextAdapter(list, this));
        dialog.showBottom();
        dialog.setmListener(new OBDialogMenu.OBDialogMenuListener() {
            @Override
            public void onDismiss(OBDialogMenu dialog) {

            }

            @Override
            public void onItemClick(View v, int index, OBDialogMenu dialog) {
                if (index != list.size() - 1) {
                    unit_index = index;
                    tv_unit.setText(list.get(index));
                } else {
                    // Creating a unit does not select it; unit_index and tv_unit stay as they
                    // were.
                    showUnitCreateDialog();
                }
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(View v, OBDialogMenu dialog) {

            }
        });


    }

    /**
     * 添加单位的对话框
     */
    private void showUnitCreateDialog() {
        // The dialog closes before validation, so an empty name only shows a toast and the user
        // must open the dialog again.
        final OBDialogInput dialog_input = new OBDialogInput(this);
        dialog_input.setTextTitle("添加单位");
        dialog_input.mEtContent.setHint("请输入单位名称（10个字以内）");
        dialog_input.mEtContent.setMaxLines(1);
        dialog_input.mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_input.dismiss();
                // Input is trimmed, so a name made only of spaces counts as empty.
                if (StringUtil.isNull(dialog_input.mEtContent.getText().toString().trim())) {
                    ToastUtil.showToastWithoutContext("不能添加空单位");
                } else {
                    addMerchantUnit(dialog_input.mEtContent.getText().toString().trim());
                }

            }
        });
        dialog_input.showCenter();
    }

    private void addMerchantUnit(String unitName) {
        RequestModel model = new RequestModel(Constant.addMerchantUnit);
        // On result 200 the unit list is fetched again, so the new unit shows the next time the
        // menu opens. Other results and failures give no message.
        model.put("name", unitName);
        MerchantManager.addMerchantUnit(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model.getReturnResult() == 200) {
                    ToastUtil.showToastWithoutContext("添加成功");
                    getMerchantUnit();
                }
            }

            @Override
            public void onFailure(String s) {

            }
        });

    }

    private void getMerchantUnit() {

        RequestModel model = new RequestModel(Constant.getMerchantUnit);
        MerchantManager.getMerchantUnit(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                // Replaces the whole list; menus built afterwards read the new value.
                unitList = JSONArray.parseArray(model.getReturnData(), UnitModel.class);

            }

            @Override
            public void onFailure(String s) {

            }
        });
    }

    /**
     * 上架
     */
    private void soldOn() {

        RequestModel model = new RequestModel(Constant.updateProductState);
        // State 0 is sent to put the product on sale and soldOut sends 1. Both use the id the page
        // was opened with, so they work before getProductInfo has succeeded.
        model.put("id", product_id);
        model.put("state", 0);
        mProgress.showCenter();
        MerchantManager.updateProductState(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                mProgress.dismiss();
                // Only result 200 closes the page; other results just hide the progress indicator.
                if (model.getReturnResult() == 200) {
                    ToastUtil.showToastWithoutContext("商品已成上架");
                    // Posts the UPDATE_PRODUCT_LIST ordinal through OBEventManager before
                    // finishing.
                    OBEventManager.post(EnumEventTag.UPDATE_PRODUCT_LIST.ordinal());
                    finish();
                }
            }

            @Override
            public void onFailure(String s) {
                mProgress.dismiss();
            }
        });


    }

    private void updateProductInfo() {
        // Without the product's details or categories there is nothing to save the edit over.
        if (mModel == null || type_list == null) {
            return;
        }
        RequestModel model = new RequestModel(Constant.updateProductInfo);
        //封面
        if (product_server_image_model != null) {
            model.put("imageKey", product_server_image_model.getFileKey());
        } else {
            model.put("imageKey", mModel.getImageKey());
        }
        // Uses the id from the fetched details, not product_id.
        model.put("id", mModel.getId());
        model.put("name", et_product_name.getEditableText().toString().trim());
        // The category shown (the product's own, or the one picked) is the one sent.
        for (ProductTypeModel t : type_list) {
            if (t.getName().equals(tv_type.getText().toString())) {
                selectedTypeModel = t;
            }
        }
        model.put("commodityType.id", selectedTypeModel.getId());
        model.put("commodityPrice", et_product_price.getText().toString());
        model.put("commodityInfo", et_product_des.getText().toString());
        model.put("commodityNumber", et_product_num.getText().toString());
        //单位Id
        if (unit_index == -1) {
            model.put("merchantCompany.id", mModel.getMerchantCompanyId());
        } else {
            model.put("merchantCompany.id", unitList.get(unit_index).getId());
        }
        LogUtil.i("before_size:" + desImageModel.size());
        // Sends every entry but the last, the "add image" tile, and leaves the list as shown.
        LogUtil.i("after_size:" + desImageModel.size());
        // Size 1 means only the add tile, so no depictImage keys are sent. With [A, B, +], the
        // keys are depictImage[0].id and depictImage[1].id.
        if (desImageModel != null && desImageModel.size() > 1) {
            for (int i = 0; i < desImageModel.size() - 1; i++) {
                model.put("depictImage[" + i + "].id", desImageModel.get(i).getId());
            }
        }
        mProgress.showCenter();
        MerchantManager.updateProductInfo(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                mProgress.dismiss();
                // Only result 200 closes the page.
                if (model.getReturnResult() == 200) {
                    ToastUtil.showToastWithoutContext("修改完成");
                    OBEventManager.post(EnumEventTag.UPDATE_PRODUCT_LIST.ordinal());
                    finish();
                }

            }

            @Override
            public void onFailure(String s) {
                mProgress.dismiss();
            }
        });
    }

    /**
     * 下架
     */
    private void soldOut() {
        RequestModel model = new RequestModel(Constant.updateProductState);
        model.put("id", product_id);
        // State 1 takes the product off sale, the counterpart of soldOn's 0.
        model.put("state", 1);
        mProgress.showCenter();
        MerchantManager.updateProductState(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                mProgress.dismiss();
                // Same ending as soldOn: toast, list event and finish, only on 200.
                if (model.getReturnResult() == 200) {
                    ToastUtil.showToastWithoutContext("商品已成下架");
                    OBEventManager.post(EnumEventTag.UPDATE_PRODUCT_LIST.ordinal());
                    finish();
                }
            }

            @Override
            public void onFailure(String s) {
                mProgress.dismiss();
            }
        });


    }

    private void submitData() {
        //非空验证
        if (isParamslegal()) {
            RequestModel model = new RequestModel(Constant.addProduct);
            // isParamslegal already required a cover, so imageKey is always present here.
            if (product_server_image_model != null) {
                model.put("imageKey", product_server_image_model.getFileKey());
            }
            model.put("name", et_product_name.getText().toString().trim());
            // A null menu means no categories were loaded, so nothing is sent and the user is told
            // to add one.
            if (dialog_menu_category != null) {
                if (selectedTypeModel != null) {
                    model.put("commodityType.id", selectedTypeModel.getId());
                } else {
                    ToastUtil.showToastWithoutContext("请选择分类");
                }
                model.put("commodityPrice", et_product_price.getText().toString());
                model.put("commodityInfo", et_product_des.getText().toString());
                model.put("commodityNumber", et_product_num.getText().toString());

                //单位
                if (unit_index == -1) {
                    model.put("merchantCompany.id", unitList.get(0).getId());

                } else {

                    model.put("merchantCompany.id", unitList.get(unit_index).getId());
                }
                // Same depictImage numbering as updateProductInfo, leaving out the trailing add
                // tile.
                if (desImageModel != null && desImageModel.size() > 1) {
                    for (int i = 0; i < desImageModel.size() - 1; i++) {
                        model.put("depictImage[" + i + "].id", desImageModel.get(i).getId());
                    }
                }
                mProgress.showCenter();
                MerchantManager.addProduct(model, new ResponseListener() {
                    @Override
                    public void onSuccess(BaseModel model) {
                        // The success path finishes without checking getReturnResult.
                        mProgress.dismiss();
                        OBEventManager.post(EnumEventTag.UPDATE_PRODUCT_LIST.ordinal());
                        finish();
                    }

                    @Override
                    public void onFailure(String s) {
                        mProgress.dismiss();
                    }
                });
            } else {
                ToastUtil.showToastWithoutContext("请先添加分类");
            }

        }
    }

    private boolean isParamslegal() {
        // Checks run in order and only the first failure is reported: cover, name, price, category
        // text, unit text. Description and quantity are not checked.
        if (product_server_image_model == null) {
            ToastUtil.showToastWithoutContext("请上传商品图片");
        } else if (StringUtil.isNull(et_product_name.getText().toString().trim())) {
            ToastUtil.showToastWithoutContext("请输入商品名称");
        } else if (StringUtil.isNull(et_product_price.getText().toString().trim())) {
            ToastUtil.showToastWithoutContext("请输入商品价格");
        } else if (StringUtil.isNull(tv_type.getText().toString().trim())) {
            ToastUtil.showToastWithoutContext("请选择分类");
        } else if (StringUtil.isNull(tv_unit.getText().toString().trim())) {
            ToastUtil.showToastWithoutContext("请选择单位");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1000 is the code the camera row in initDialogMenu uses.
        if (requestCode == 1000) {
            LogUtil.i(JsonUtil.object2Json(grantResults));
            // An empty grantResults counts as a refusal; it happens when the request is
            // interrupted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mProcesser.getPhotoFromCamera();
                mProcesser.setmListener(new AddCommentPhotoProcesserListener());
            } else {
                // A refusal offers the settings screen instead of asking again.
                permission_dialog.showCenter();
            }

        }

    }

    /**
     * Turns an image file into Base64 text for the upload JSON. It decodes subsampled, compresses
     * to JPEG at quality 50 and encodes with Base64.DEFAULT, which inserts line breaks. It also
     * leaves the JPEG bytes in the bytes field. A file that cannot be decoded gives null, which
     * the server refuses as image data.
     */
    public String bitmapToString(String filePath) {
        // Decoding at reduced size means a large photo is never loaded at full size before
        // compression.
        Bitmap bm = getSmallBitmap(filePath);
        if (bm == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        bytes = baos.toByteArray();
        try {
            // The bitmap is no longer needed once compressed, so recycling frees its pixels before
            // the string is built.
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }
            baos.close();
        } catch (Exception e) {

        }
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    private Bitmap getSmallBitmap(String path) {
        // Two-pass decode. The first pass, with inJustDecodeBounds, only fills outWidth and
        // outHeight without allocating pixels; the second decodes with the sample size computed
        // from them.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, 1080, 1920);
        options.inJustDecodeBounds = false;
        // Returns null when the file cannot be decoded, and bitmapToString passes that on as null.
        return BitmapFactory.decodeFile(path, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // For a 4000 by 3000 image, the width ratio rounds 3.70 to 4 and the height ratio
            // rounds 1.56 to 2, so 2 is used and the image decodes at about 2000 by 1500. An image
            // within 1080 by 1920 keeps 1. BitmapFactory rounds a sample size down to a power of
            // two, so 3 acts as 2.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    class AddCommentPhotoProcesserListener implements PhotoProcesser.PhotoProcesserListener {

        /**
         * Album picks are handled in onActivityResult, so only camera shots do work in this
         * listener.
         */
        @Override
        public void onResultFromAlbum(File file) {

        }

        @Override
        public void onResultFromCamera(File file) {
            if (file != null && file.exists()) {
                // Uploaded through uploadFile, whose reply reads request_type to place the photo
                // as the cover or a detail image.
                uploadFile(bitmapToString(file.getPath()));
                // This second call only re-encodes the file and refreshes the bytes field; its
                // string is not used.
                bitmapToString(file.getPath());
            }
        }

        @Override
        public void onFailure(String msg) {
            // Empty messages are not shown.
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showToastWithoutContext(msg);
            }
        }
    }
}
