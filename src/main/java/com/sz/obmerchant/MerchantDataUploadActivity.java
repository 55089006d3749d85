/*
 * Collects a merchant's identity, shop, address, category and six document photos, and submits
 * them for review. On creation the form is filled from the server, which also supplies a file key
 * for each photo slot. Tapping a photo records which slot is being edited in curerntIndex. The
 * picked album or camera image is then shrunk, JPEG-compressed and Base64-encoded into
 * uploadBuffer, and sent to the upload endpoint; the returned model replaces that slot's field.
 * The title's submit item validates the text fields, the chosen ids and the six file keys before
 * submitData posts them. A local status of 3 makes the whole form read-only and hides the submit
 * item.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.sz.obmerchant.adapter.SimpleTextAdapter;
import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.CategoryModel;
import com.sz.obmerchant.bean.LocalModel;
import com.sz.obmerchant.bean.MerchantDataInfoModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.bean.ServerImageModel;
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
import com.sz.obmerchant.util.SPUtil;
import com.sz.obmerchant.util.StringUtil;
import com.sz.obmerchant.util.ToastUtil;
import com.sz.obmerchant.util.permission.PermissionFail;
import com.sz.obmerchant.util.permission.PermissionSuccess;
import com.sz.obmerchant.util.permission.PermissionUtil;
import com.sz.obmerchant.view.OBAddressDialog;
import com.sz.obmerchant.view.OBDialogConfirm;
import com.sz.obmerchant.view.OBDialogMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks for the six photo views and the address and category rows; the title item
 * and the dialogs use their own anonymous listeners.
 */
public class MerchantDataUploadActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_id_card, iv_id_recard, iv_business_license, iv_cd_card_with_people, iv_merchant_photo, iv_merchant_title_photo;
    private TextView tv_category_inof,tv_city_info,tv_error_info;
    private RelativeLayout ll_category,ll_city;
    private OBDialogMenu dialogMenu, dialogCategory;
    private EditText et_name ,et_phone, et_cdNum,et_merchantName;
    private PhotoProcesser mPhotePeocesser;
    private MerchantDataInfoModel merchantDateInfoModel;
    private OBDialogConfirm permission_dialog;

    /**证件照正面*/
    private ServerImageModel cd_serverImageModel;
    /**证件照反面*/
    private ServerImageModel recd_serverImageModel;
    /**营业执照*/
    private ServerImageModel licens_serverImageModel;
    /**证件照带人照*/
    private ServerImageModel cd_with_serverImageModel;
    /**实体店照片*/
    private ServerImageModel merchant_serverImageModel;
    /**实体店招牌照*/
    private ServerImageModel merchant_title_serverImageModel;

    /**
     * Rebuilt on every submit press, so its size counts how many of the six slot fields hold a
     * file key right now.
     */
    private List<ServerImageModel> serverImageModelList = new ArrayList<>();
    private File mFile;
    /**
     * Slot being edited: 0 front ID, 1 back ID, 2 licence, 3 ID held by the person, 4 storefront,
     * 5 storefront sign; -1 until a photo view is tapped. uploadImage reads it only when the
     * server answers, so the answer lands in whichever slot was last tapped.
     */
    private int curerntIndex = -1;
    /**
     * Base64 JPEG text of the last picked photo, or null when it could not be decoded. It is
     * overwritten before every upload.
     */
    private String uploadBuffer;

    /**
     * -1 means not chosen. Submit requires province and city, but region may stay -1 and is then
     * sent as -1.
     */
    private int pro_id = -1, city_id = -1 ,region_id = -1;
    /**
     * Starts at 0 and is filled by the server or the category dialog; submit rejects both 0 and
     * -1.
     */
    private int category_value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TiTleType.Title);
        setContentView(R.layout.act_merchant_data_upload);
        init();
    }

    /**
     * Views and dialogs are built before the request is sent, because its callback writes straight
     * into the text fields, image views and the title item.
     */
    private void init() {
        initTitle();
        initPermissionDialog();
        initView();
        initDialogMenu();
        getMerchantDataInfo();
    }

    private void initPermissionDialog() {
        permission_dialog = new OBDialogConfirm(this);
        permission_dialog.setTextContent("权限已被禁止是否前往设置界面更改设置");
        // Shown when the camera permission is refused; confirming opens the system's top-level
        // Settings screen rather than this app's own page.
        permission_dialog.mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                permission_dialog.dismiss();
            }
        });
    }

    private void getMerchantDataInfo() {
        // Fills the form from the server and replaces the six slot models with the stored file
        // keys. After this returns, the six-photo check on submit passes without new uploads when
        // all six keys were stored.
        RequestModel model = new RequestModel(Constant.getMerchantDataInfo);
        // Only a 200 result with data changes anything; any other answer, and onFailure, just
        // close the progress view.
        MerchantManager.getMerchantDateInfo(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                mProgress.dismiss();
                if (model.getReturnResult() == 200 && model.getReturnData() != null) {
                    merchantDateInfoModel = JsonUtil.json2Object(model.getReturnData(), MerchantDataInfoModel.class);
                    if(!StringUtil.isNull(merchantDateInfoModel.getErrorInfo())){
                        tv_error_info.setVisibility(View.VISIBLE);
                        tv_error_info.setText(merchantDateInfoModel.getErrorInfo());
                    }else{
                        tv_error_info.setVisibility(View.GONE);
                    }
                    et_phone.setText(merchantDateInfoModel.getPhone());
                    et_name.setText(merchantDateInfoModel.getName());
                    et_merchantName.setText(merchantDateInfoModel.getMerchantShopName());
                    et_cdNum.setText(merchantDateInfoModel.getiDCardNo());
                    // Joins province, city and area with "-". If the server gives no area, the
                    // literal text of the missing value ends up in the label.
                    tv_city_info.setText(merchantDateInfoModel.getProvinceCityName() +
                            "-" + merchantDateInfoModel.getCityName() + "-" + merchantDateInfoModel.getAreaCityName());
                    tv_category_inof.setText(merchantDateInfoModel.getMerchantChannelDataname());

                    // The stored ids become the current selection, so a merchant who changes
                    // nothing can resubmit without reopening the address or category dialogs.
                    pro_id = Integer.valueOf(merchantDateInfoModel.getProvinceCityId());
                    city_id = Integer.valueOf(merchantDateInfoModel.getCityId());
                    region_id = Integer.valueOf(merchantDateInfoModel.getAreaCityId());

                    category_value = Integer.valueOf(merchantDateInfoModel.getMerchantChannelDatavalue());

                    SDViewBinder.setImageView(iv_id_card, merchantDateInfoModel.getIdCardFaceimagePath());
                    SDViewBinder.setImageView(iv_id_recard, merchantDateInfoModel.getIdCardConimagePath());
                    SDViewBinder.setImageView(iv_business_license, merchantDateInfoModel.getLicenseimagePath());
                    SDViewBinder.setImageView(iv_cd_card_with_people, merchantDateInfoModel.getHoldIdCardKeyimagePath());
                    SDViewBinder.setImageView(iv_merchant_photo, merchantDateInfoModel.getStorefrontKeyimagePath());
                    SDViewBinder.setImageView(iv_merchant_title_photo, merchantDateInfoModel.getStorefrontHeadKeyimagePath());

                    // These models carry only the stored file key, empty or missing for a photo never
                    // stored. submitData reads nothing else from them, so they can be submitted unchanged.
                    cd_serverImageModel = new ServerImageModel();
                    cd_serverImageModel.setFileKey(merchantDateInfoModel.getIdCardFaceKey());
                    recd_serverImageModel = new ServerImageModel();
                    recd_serverImageModel.setFileKey(merchantDateInfoModel.getIdCardConKey());
                    licens_serverImageModel = new ServerImageModel();
                    licens_serverImageModel.setFileKey(merchantDateInfoModel.getLicenseKey());
                    cd_with_serverImageModel = new ServerImageModel();
                    cd_with_serverImageModel.setFileKey(merchantDateInfoModel.getHoldIdCardKey());
                    merchant_serverImageModel = new ServerImageModel();
                    merchant_serverImageModel.setFileKey(merchantDateInfoModel.getStorefrontKey());
                    merchant_title_serverImageModel = new ServerImageModel();
                    merchant_title_serverImageModel.setFileKey(merchantDateInfoModel.getStorefrontHeadKey());


                    // Only the submit item follows the fresh status. The read-only state of the
                    // fields was fixed in initView from the locally stored status and is not
                    // recomputed here.
                    if (merchantDateInfoModel.getStatus() == 3) {
                        mTitle.getItemRightConfig(0).setVisibility(View.GONE);
                    } else {
                        mTitle.getItemRightConfig(0).setVisibility(View.VISIBLE);
                    }

                    // Copies a changed status into the locally saved model, so the next time this
                    // screen opens, initTitle and initView act on it.
                    if (merchantDateInfoModel.getStatus() != SPUtil.getLocalModel(SPUtil.LOCAL_INFO).getStatus()) {
                        LocalModel localModel = SPUtil.getLocalModel(SPUtil.LOCAL_INFO);
                        localModel.setStatus(merchantDateInfoModel.getStatus());
                        SPUtil.saveLocalModel(SPUtil.LOCAL_INFO, localModel);
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                mProgress.dismiss();
            }
        });

    }

    private void initTitle() {
        mTitle.setMiddleTextTop("资料上传");
        // Checks run in a fixed order and only the first failure is toasted. The order is name, ID
        // number, phone (StringUtil.isPhone), shop name, province and city, category, then all six
        // photos.
        mTitle.addItemRight_TEXT("提交审核").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slots are added in the same order as curerntIndex, though only the count is
                // used. Fewer than 6 entries means some slot has no stored or uploaded file key.
                serverImageModelList.clear();
                if(cd_serverImageModel != null && !StringUtil.isNull(cd_serverImageModel.getFileKey())) {
                    serverImageModelList.add(cd_serverImageModel);
                }

                if(recd_serverImageModel != null && !StringUtil.isNull(recd_serverImageModel.getFileKey())) {
                    serverImageModelList.add(recd_serverImageModel);
                }

                if(licens_serverImageModel != null && !StringUtil.isNull(licens_serverImageModel.getFileKey())) {
                    serverImageModelList.add(licens_serverImageModel);
                }

                if(cd_with_serverImageModel != null && !StringUtil.isNull(cd_with_serverImageModel.getFileKey())) {
                    serverImageModelList.add(cd_with_serverImageModel);
                }

                if(merchant_serverImageModel != null && !StringUtil.isNull(merchant_serverImageModel.getFileKey())) {
                    serverImageModelList.add(merchant_serverImageModel);
                }

                if(merchant_title_serverImageModel != null && !StringUtil.isNull(merchant_title_serverImageModel.getFileKey())) {
                    serverImageModelList.add(merchant_title_serverImageModel);
                }
                // These trimmed values are used only for validation; submitData reads the fields
                // again itself.
                String name = et_name.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                String cd_num = et_cdNum.getText().toString().trim();
                String merchant_name = et_merchantName.getText().toString().trim();
                if (StringUtil.isNull(name)) {
                    ToastUtil.showToastWithoutContext("请输入姓名");
                } else if (StringUtil.isNull(cd_num)){
                    ToastUtil.showToastWithoutContext("请输入正确的身份证号码");
                } else if (!StringUtil.isPhone(phone)) {
                    ToastUtil.showToastWithoutContext("请输入正确的手机号码");
                } else if (StringUtil.isNull(merchant_name)) {
                    ToastUtil.showToastWithoutContext("请输入正确的店铺名称");
                } else if (pro_id == -1 || city_id == -1) {
                    ToastUtil.showToastWithoutContext("请选择城市");
                } else if (category_value == -1 || category_value == 0) {
                    ToastUtil.showToastWithoutContext("请选择分类");
                } else if (serverImageModelList.size() < 6) {
                    ToastUtil.showToastWithoutContext("请设置所有图片");
                } else {
                    submitData();
                }
            }
        });

        // Status 3 hides the submit item from the start; getMerchantDataInfo can later show or
        // hide it again.
        if (SPUtil.getLocalModel(SPUtil.LOCAL_INFO).getStatus() == 3) {
            mTitle.getItemRightConfig(0).setVisibility(View.GONE);
        }
    }

    /**
     * Runs only after the submit checks have passed, so all six slot models are non-null and hold
     * a key. Dotted names such as "merchantShop.city.id" are sent as flat keys.
     */
    private void submitData() {
        RequestModel model = new RequestModel(Constant.updateMerchantDataInfo);
        model.put("name", et_name.getText().toString().trim());
        model.put("phone", et_phone.getText().toString().trim());
        model.put("idCardFaceKey", cd_serverImageModel.getFileKey());
        model.put("idCardConKey", recd_serverImageModel.getFileKey());
        model.put("licenseKey", licens_serverImageModel.getFileKey());
        model.put("holdIdCardKey", cd_with_serverImageModel.getFileKey());
        model.put("storefrontKey", merchant_serverImageModel.getFileKey());
        model.put("storefrontHeadKey", merchant_title_serverImageModel.getFileKey());
        model.put("merchantShop.name", et_merchantName.getText().toString().trim());
        model.put("iDCardNo", et_cdNum.getText().toString().trim());
        model.put("merchantShop.initValueFx.datavalue", category_value);
        model.put("merchantShop.provinceCity.id", pro_id);
        model.put("merchantShop.city.id", city_id);
        model.put("merchantShop.areaCity.id", region_id);
        MerchantManager.addMerchantDateInfo(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                // On 200 it shows the server's message, posts UPDATE_HOME_INFO by ordinal so other
                // screens can refresh, and closes this one. Any other result, or a failure, leaves
                // the form open with no message.
                if (model.getReturnResult() == 200) {
                    ToastUtil.showToastWithoutContext(model.getReturnDetail());
                    OBEventManager.post(EnumEventTag.UPDATE_HOME_INFO.ordinal());
                    finish();
                }
            }

            @Override
            public void onFailure(String s) {

            }
        });
    }

    /**
     * 实体店照片  店铺照片  +id  营业执照 证件照细节
     */
    private void uploadImage() {
        // Does nothing when the last image could not be decoded, so no request is made and the
        // slot keeps its previous key.
        if (uploadBuffer == null) {
            return;
        }
        RequestModel model = new RequestModel(Constant.uploadFile);
        UploadFile uploadFile = new UploadFile();
        uploadFile.setFileData(uploadBuffer);
        uploadFile.setFileType("jpg");
        uploadFile.setAscription("MerchantShopInformation");
        // The endpoint takes a JSON array as text; this sends an array of exactly one upload
        // object, with Base64 data, type "jpg" and the ascription tag.
        model.put("file","["+ JsonUtil.object2Json(uploadFile)+"]");
        mProgress.showCenter();
        MerchantManager.uploadImage(model, new ResponseListener() {
            @Override
            public void onSuccess(BaseModel model) {
                mProgress.dismiss();
                // Only the first returned model is used. A null or empty list leaves both the view
                // and the slot unchanged, and so does a curerntIndex outside 0..5.
                List<ServerImageModel> tempList = JSONArray.parseArray(model.getReturnData(),ServerImageModel.class);
                if(tempList != null && tempList.size() >0) {
                    // The returned model holds the new file key and its display path. Replacing
                    // the whole field is what lets the submit check count this slot as filled.
                    if (curerntIndex == 0) {
                        SDViewBinder.setImageView(iv_id_card, tempList.get(0).getFilePath());
                        cd_serverImageModel = tempList.get(0);
                    }
                    if (curerntIndex == 1) {
                        SDViewBinder.setImageView(iv_id_recard, tempList.get(0).getFilePath());
                        recd_serverImageModel = tempList.get(0);
                    }
                    if (curerntIndex == 2) {
                        SDViewBinder.setImageView(iv_business_license, tempList.get(0).getFilePath());
                        licens_serverImageModel = tempList.get(0);
                    }
                    if (curerntIndex == 3) {
                        SDViewBinder.setImageView(iv_cd_card_with_people, tempList.get(0).getFilePath());
                        cd_with_serverImageModel = tempList.get(0);
                    }
                    if (curerntIndex == 4) {
                        SDViewBinder.setImageView(iv_merchant_photo, tempList.get(0).getFilePath());
                        merchant_serverImageModel = tempList.get(0);
                    }
                    if (curerntIndex == 5) {
                        SDViewBinder.setImageView(iv_merchant_title_photo, tempList.get(0).getFilePath());
                        merchant_title_serverImageModel = tempList.get(0);
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                mProgress.dismiss();
            }
        });
    }

    /**
     * The photo processor is created here because it is used both to start the camera and in
     * onActivityResult.
     */
    private void initView() {
        mPhotePeocesser = new PhotoProcesser(this);
        iv_id_card = (ImageView) findViewById(R.id.act_merchant_data_upload_cd_card);
        iv_id_recard = (ImageView) findViewById(R.id.act_merchant_data_upload_cd_recard);
        iv_business_license = (ImageView) findViewById(R.id.act_merchant_data_upload_business_license);
        iv_cd_card_with_people = (ImageView) findViewById(R.id.act_merchant_data_upload_cd_card_with_people);
        iv_merchant_photo = (ImageView) findViewById(R.id.act_merchant_data_upload_merchant_photo);
        iv_merchant_title_photo = (ImageView) findViewById(R.id.act_merchant_data_upload_merchant_title_photo);
        tv_error_info = (TextView)findViewById(R.id.act_merchant_data_upload_tv_error_info);
        et_name = (EditText) findViewById(R.id.act_merchant_data_upload_et_name);
        et_phone = (EditText) findViewById(R.id.act_merchant_data_upload_et_phone);
        et_merchantName = (EditText) findViewById(R.id.act_merchant_data_upload_et_merchantName);
        et_cdNum = (EditText) findViewById(R.id.act_merchant_data_upload_et_cdNum);
        ll_category = (RelativeLayout) findViewById(R.id.act_merchant_data_upload_category);
        ll_city = (RelativeLayout) findViewById(R.id.act_merchant_data_upload_address);

        ll_category.setBackgroundColor(ResourcesUtil.getColor(R.color.white));
        ll_city.setBackgroundColor(ResourcesUtil.getColor(R.color.white));

        // Both rows reuse one item layout, so the same title and info view ids are looked up
        // inside each row.
        TextView tv_city_title = (TextView) ll_city.findViewById(R.id.view_item_setting_title);
        tv_city_info = (TextView) ll_city.findViewById(R.id.view_item_setting_info);
        tv_city_title.setText("地址");
        tv_city_info.setText("请选择");

        TextView tv_category_title = (TextView) ll_category.findViewById(R.id.view_item_setting_title);
        tv_category_inof = (TextView) ll_category.findViewById(R.id.view_item_setting_info);
        tv_category_title.setText("分类");
        tv_category_inof.setText("请选择");

        ll_category.setOnClickListener(this);
        ll_city.setOnClickListener(this);

        // Status 3 comes from the locally saved model. It turns off text editing, removes the
        // photo listeners and stops the two selector rows from reacting.
        if (SPUtil.getLocalModel(SPUtil.LOCAL_INFO).getStatus() == 3) {
            et_merchantName.setEnabled(false);
            et_phone.setEnabled(false);
            et_name.setEnabled(false);
            et_cdNum.setEnabled(false);
            iv_id_card.setOnClickListener(null);
            iv_id_recard.setOnClickListener(null);
            iv_business_license.setOnClickListener(null);
            iv_cd_card_with_people.setOnClickListener(null);
            iv_merchant_photo.setOnClickListener(null);
            iv_merchant_title_photo.setOnClickListener(null);
            // This comes after the listeners set above, because setOnClickListener turns clickable
            // back on in Android.
            ll_category.setClickable(false);
            ll_city.setClickable(false);
        } else {
            et_merchantName.setEnabled(true);
            et_phone.setEnabled(true);
            et_name.setEnabled(true);
            et_cdNum.setEnabled(true);
            iv_id_card.setOnClickListener(this);
            iv_id_recard.setOnClickListener(this);
            iv_business_license.setOnClickListener(this);
            iv_cd_card_with_people.setOnClickListener(this);
            iv_merchant_photo.setOnClickListener(this);
            iv_merchant_title_photo.setOnClickListener(this);
            ll_category.setOnClickListener(this);
            ll_city.setOnClickListener(this);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_merchant_data_upload_address:
                // A new address dialog is built on every tap. The selection updates the ids and
                // the label only when the user picks something.
                OBAddressDialog obAddressDialog = new OBAddressDialog(this);
                obAddressDialog.setAddressSelectListener(new OBAddressDialog.addressSelectListener() {
                    @Override
                    public void onAddressSelected(String pro, String city, String region, int proid, int cityid, int regionid) {


                        pro_id = proid;
                        city_id = cityid;
                        // A region that is null or the text "null" counts as absent: the label
                        // shows two parts, e.g. "A-B", and region_id is reset to -1 so an earlier
                        // region is not sent.
                        if(region != null && !"null".equals(region)) {
                            tv_city_info.setText(pro + "-" + city +"-" + region);
                            region_id = regionid;
                        } else {
                            tv_city_info.setText(pro + "-" + city);
                            region_id = -1;
                        }

                    }
                });
                obAddressDialog.showCenter();
                break;
            case R.id.act_merchant_data_upload_category:
                dialogCategory.showBottom();
                break;
            case R.id.act_merchant_data_upload_cd_card:
                curerntIndex = 0;
                dialogMenu.showBottom();
                break;
            case R.id.act_merchant_data_upload_cd_recard:
                curerntIndex = 1;
                dialogMenu.showBottom();
                break;
            case R.id.act_merchant_data_upload_business_license:
                curerntIndex = 2;
                dialogMenu.showBottom();
                break;
            case R.id.act_merchant_data_upload_cd_card_with_people:
                curerntIndex = 3;
                dialogMenu.showBottom();
                break;
            case R.id.act_merchant_data_upload_merchant_photo:
                curerntIndex = 4;
                dialogMenu.showBottom();
                break;
            case R.id.act_merchant_data_upload_merchant_title_photo:
                curerntIndex = 5;
                dialogMenu.showBottom();
                break;
            default:
                break;
        }
    }


    /**
     * Menu index 0 is the album and index 1 the camera, matching the order of the list given to
     * the adapter.
     */
    private void initDialogMenu() {
        dialogMenu = new OBDialogMenu(this);
        List<String> list = new ArrayList<>();
        list.add("相册");
        list.add("拍照");
        dialogMenu.setAdapter(new SimpleTextAdapter(list, this));
        dialogMenu.setmListener(new OBDialogMenu.OBDialogMenuListener() {
            @Override
            public void onItemClick(View v, int index, OBDialogMenu dialog) {
                switch (index) {
                    case 0:
                        getPicFromAlbum();
                        dialogMenu.dismiss();
                        break;
                    case 1:
                        getPicFromCamera();
                        dialogMenu.dismiss();
                        break;
                }
            }

            @Override
            public void onCancelClick(View v, OBDialogMenu dialog) {
            }

            @Override
            public void onDismiss(OBDialogMenu dialog) {

            }
        });

        // The category list is read once from local storage when the screen opens. If it is empty
        // or missing, a loading toast is shown and the dialog has no items until the screen is
        // recreated.
        dialogCategory = new OBDialogMenu(this);
        List<String> category_list = new ArrayList<>();
        final List<CategoryModel> categoryModelList = SPUtil.getCategoryList(SPUtil.CATEGORY);
        if (categoryModelList != null && categoryModelList.size() > 0) {
            for (int i = 0; i < categoryModelList.size(); i++) {
                category_list.add(categoryModelList.get(i).getName());
            }
        } else {
            ToastUtil.showToastWithoutContext("分类数据加载中");
        }
        dialogCategory.setAdapter(new SimpleTextAdapter(category_list, this));
        dialogCategory.setmListener(new OBDialogMenu.OBDialogMenuListener() {
            @Override
            public void onItemClick(View v, int index, OBDialogMenu dialog) {

                // The dialog rows were built from this same list in order, so the tapped index
                // selects the matching model; its value becomes category_value.
                tv_category_inof.setText(categoryModelList.get(index).getName());
                category_value = categoryModelList.get(index).getValue();
                dialogCategory.dismiss();
            }

            @Override
            public void onCancelClick(View v, OBDialogMenu dialog) {
            }

            @Override
            public void onDismiss(OBDialogMenu dialog) {

            }
        });
    }

    /**
     * 拍照
     */
    private void getPicFromCamera() {
        // The camera opens only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted. Otherwise
        // three permissions are requested under code 1000 and the answer arrives in
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(MerchantDataUploadActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            mPhotePeocesser.setmListener(new AddCommentPhotoProcesserListener());
            mPhotePeocesser.getPhotoFromCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission.WRITE_SETTINGS},1000);
        }
    }
    private void getPicFromAlbum() {
        // Opens the in-app picker in single-selection mode. Its result comes back under request
        // code 100 with a "path_list" extra.
        Intent intent = new Intent(this, LocalImageActivity.class);
        intent.putExtra(LocalImageActivity.REQUEST_CODE, 100);
        intent.putExtra(LocalImageActivity.IMAGE_SELECTED_TYPE, LocalImageActivity.IAMGESELECTEDTYPE.SINGLE);
        startActivityForResult(intent, 100);
    }

    /**
     * Every result is passed to the photo processor first, which handles the camera result and
     * calls AddCommentPhotoProcesserListener. Only code 100, the album picker, is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPhotePeocesser.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (data != null) {
                    // Only the first chosen path is used, matching the single-selection mode. The
                    // image is encoded and uploaded straight away for the slot in curerntIndex.
                    ArrayList<CharSequence> file_list = data.getCharSequenceArrayListExtra("path_list");
                    File file = new File(String.valueOf(file_list.get(0)));
                    uploadBuffer = bitmapToString(file.getPath());
                    uploadImage();
                }
                break;
        }

    }

    /**
     * 将图片压缩后转换成Base64字符串
     */

    public String bitmapToString(String filePath) {

        // getSmallBitmap returns null when the file cannot be decoded, for example a missing or
        // non-image file.
        Bitmap bm = getSmallBitmap(filePath);
        // A file that does not decode gives no text, and no upload follows.
        if (bm == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //以50的质量压缩为JPEG，存放到baos
        bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);

        // The bytes are copied out before the bitmap is recycled, so freeing it cannot affect what
        // gets encoded.
        byte[] bytes = baos.toByteArray();

        try {

            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }
            baos.close();
        } catch (Exception e) {

        }
        // Base64.DEFAULT wraps the output with line breaks, so the text sent as fileData spans
        // several lines.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    // 根据路径获得图片并按采样率缩小，返回bitmap
    private Bitmap getSmallBitmap(String filePath) {
        // Decodes in two passes. The first reads only the dimensions, the second decodes pixels at
        // the sample size worked out from them, so a large photo is never decoded at full size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Targets fit within 1080x1920. For an unreadable file the bounds stay at -1, the size
        // stays 1, and the second decode returns null.
        options.inSampleSize = calculateInSampleSize(options, 1080, 1920);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    // 计算图片的缩放值
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Divides each side by its target, rounds, and takes the smaller ratio, so neither side is
        // shrunk below about its target. Example: 3024x4032 gives width round(2.8)=3 and height
        // round(2.1)=2, so 2, which decodes to 1512x2016.
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            // The result can be 0. For example, 1200x800 gives width round(1.11)=1 and height
            // round(0.42)=0; BitmapFactory treats any value of 1 or less as no scaling.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 申请请求成功的回调
     */
    @PermissionSuccess(requestCode = 1000)
    private void grantPermissionSuccess(){
        // getPicFromCamera checks both permissions again, so the camera opens only if both were
        // actually granted.
        LogUtil.i("请求权限成功");
        getPicFromCamera();
    }

    /**
     * 申请权限失败回调
     */
    @PermissionFail(requestCode = 1000)
    private void grantPersmissionFail(){
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtil.i("********************onRequestPermissionsResult");
        LogUtil.i(""+JsonUtil.object2Json(grantResults));
        // PermissionUtil is given the result first; the camera permission is then checked directly
        // below.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // An interrupted request answers with empty arrays: nothing was refused, so nothing follows.
        if (grantResults.length == 0) {
            return;
        }
        // Index 1 is CAMERA, following the order of the array requested in getPicFromCamera. Index
        // 0 is WRITE_EXTERNAL_STORAGE and index 2 is WRITE_SETTINGS.
        if(grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            // Only CAMERA is checked here, so the camera can be started even if storage was
            // refused.
            mPhotePeocesser.setmListener(new AddCommentPhotoProcesserListener());
            mPhotePeocesser.getPhotoFromCamera();
        } else {
            // Any refusal of CAMERA offers the Settings dialog. With no rationale step, this also
            // happens after a single refusal.
            permission_dialog.showCenter();
        }
    }

    /**
     * Receives results from the photo processor. The album callback stays empty because album
     * picks come back through LocalImageActivity and onActivityResult instead.
     */
    class AddCommentPhotoProcesserListener implements PhotoProcesser.PhotoProcesserListener{
        @Override
        public void onResultFromAlbum(File file) {
        }

        @Override
        public void onResultFromCamera(File file) {
            // A missing or absent file is ignored. Otherwise the photo takes the same
            // encode-and-upload path as an album pick, for the slot in curerntIndex.
            if (file != null && file.exists()) {
                uploadBuffer = bitmapToString(file.getPath());
                uploadImage();
            }
        }

        @Override
        public void onFailure(String msg) {
            // Failures with an empty or null message are silent.
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showToastWithoutContext(msg);
            }
        }
    }
}
