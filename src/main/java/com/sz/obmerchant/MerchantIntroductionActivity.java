/*
 * Shows the merchant's shop profile and lets the user edit it, then sends the whole profile back
 * in one update request. On open the screen builds its dialogs, requests the merchant and fills
 * each row from the reply, which is kept as the baseline for later comparison. Hours, category and
 * address are edited in dialogs that write straight into their rows. Detail address, signature and
 * phone go through EditSingleInfoActivity and return in onActivityResult. After each edit the
 * shown text is compared with the baseline to show or hide the save item. Saving reads the rows
 * and the picked ids, and uses the baseline's ids and category value where nothing was picked.
 */
package com.sz.obmerchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sz.obmerchant.adapter.SimpleTextAdapter;
import com.sz.obmerchant.app.Constant;
import com.sz.obmerchant.bean.BaseModel;
import com.sz.obmerchant.bean.CategoryModel;
import com.sz.obmerchant.bean.MerchantModel;
import com.sz.obmerchant.bean.RequestModel;
import com.sz.obmerchant.function.QrcodeActivity;
import com.sz.obmerchant.logic.MerchantManager;
import com.sz.obmerchant.network.ResponseListener;
import com.sz.obmerchant.util.JsonUtil;
import com.sz.obmerchant.util.LogUtil;
import com.sz.obmerchant.util.SDViewBinder;
import com.sz.obmerchant.util.SPUtil;
import com.sz.obmerchant.util.ToastUtil;
import com.sz.obmerchant.util.ViewUtil;
import com.sz.obmerchant.view.OBAddressDialog;
import com.sz.obmerchant.view.OBDialogCustom;
import com.sz.obmerchant.view.OBDialogMenu;
import com.sz.obmerchant.view.SDWheelView;

import java.util.ArrayList;
import java.util.List;

public class MerchantIntroductionActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Merchant parsed from the load reply and null until that succeeds. showSaveIfChanged compares
	 * the rows with it, and updateMerchantInfo takes fallback ids and the category value from it.
	 */
	private MerchantModel mMerchantModel;
	private TextView tv_merchant_name;
	private RoundedImageView merchant_logo;

	private OBDialogCustom dialog_qr_code;
	private ImageView iv_qr_code;
	private OBDialogCustom dialog_time_picker;
	private OBDialogMenu dialog_menu;
	/**
	 * begin_time and end_time hold the current wheel selections. They are seeded from the loaded
	 * shop times and updated by each wheel's select listener, and both the hours row and the
	 * update request read them.
	 */
	private SDWheelView begin_view, end_view;
	private String begin_time, end_time;
	private String logo_url, qr_code_url;

	private String pro, city, region;
	/**
	 * The address dialog callback sets these ids together, and region_id goes back to -1 when the
	 * picked address has no area.
	 */
	private int pro_id = -1;
	private int city_id = -1;
	private int region_id = -1;
	private int category_value = -1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TiTleType.Title);
		setContentView(R.layout.act_merchant_introduction);
		init();
	}

	private void init()
	{
		initView();
	}

	/**
	 * These are the value cells of the setting rows. Each row reuses the same title and info child
	 * ids, so each cell is looked up inside its own row layout and not from the activity.
	 */
	TextView tv_signature_info, tv_open_hour_info, tv_category_info, tv_address_info, tv_detail_address_info,
			tv_contact_info;

	private void initView()
	{
		// initDialog runs before the load so that begin_view and end_view exist when the load
		// result selects the stored times in them.
		initTitle();
		initDialog();
		getMerchantInfo();
		iv_qr_code = (ImageView) findViewById(R.id.act_merchant_indroduction_qr_code);
		iv_qr_code.setOnClickListener(this);
		RelativeLayout ll_address = (RelativeLayout) findViewById(R.id.act_merchant_introduction_address);
		TextView tv_address_title = (TextView) ll_address.findViewById(R.id.view_item_setting_title);
		tv_address_info = (TextView) ll_address.findViewById(R.id.view_item_setting_info);
		tv_address_title.setText("地址");

		RelativeLayout ll_detail_address = (RelativeLayout) findViewById(R.id.act_merchant_introduction_detail_address);
		TextView tv_detail_address_tile = (TextView) ll_detail_address.findViewById(R.id.view_item_setting_title);
		tv_detail_address_info = (TextView) ll_detail_address.findViewById(R.id.view_item_setting_info);
		tv_detail_address_tile.setText("详细地址");

		LinearLayout ll_signature = (LinearLayout) findViewById(R.id.act_merchant_introduction_signature);
		tv_signature_info = (TextView) findViewById(R.id.act_merchant_introduction_signature_info);

		RelativeLayout ll_open_hours = (RelativeLayout) findViewById(R.id.act_merchant_introduction_open_hours);
		TextView tv_open_hours_tile = (TextView) ll_open_hours.findViewById(R.id.view_item_setting_title);
		tv_open_hour_info = (TextView) ll_open_hours.findViewById(R.id.view_item_setting_info);
		tv_open_hours_tile.setText("营业时间");

		RelativeLayout ll_category = (RelativeLayout) findViewById(R.id.act_merchant_introduction_category);
		TextView tv_category_title = (TextView) ll_category.findViewById(R.id.view_item_setting_title);
		tv_category_info = (TextView) ll_category.findViewById(R.id.view_item_setting_info);
		tv_category_title.setText("分类");

		merchant_logo = (RoundedImageView) findViewById(R.id.act_merchant_introduction_logo);
		tv_merchant_name = (TextView) findViewById(R.id.act_merchant_introduction_merchant_name);
		RelativeLayout ll_phone = (RelativeLayout) findViewById(R.id.act_merchant_introduction_phone);
		TextView tv_phone_title = (TextView) ll_phone.findViewById(R.id.view_item_setting_title);
		tv_contact_info = (TextView) ll_phone.findViewById(R.id.view_item_setting_info);
		tv_phone_title.setText("联系电话");
		// All six rows share this activity's onClick, which switches on the view id.
		ll_phone.setOnClickListener(this);
		ll_address.setOnClickListener(this);
		ll_detail_address.setOnClickListener(this);
		ll_open_hours.setOnClickListener(this);
		ll_signature.setOnClickListener(this);
		ll_category.setOnClickListener(this);
	}

	private void initDialog()
	{
		dialog_time_picker = new OBDialogCustom(this);
		dialog_time_picker.setTextTitle("营业时间");
		final List<String> begin_time_list = new ArrayList<String>();
		final List<String> end_time_list = new ArrayList<String>();
		// half-hour steps from 00:00 to 23:30
		for (int i = 0; i < 48; i++)
		{
			// Even steps give the whole hour i/2 and odd steps the half hour. For example, i = 19
			// gives time 9, padded to "09:30", and i = 21 gives "10:30".
			if (i % 2 == 0)
			{
				int time = i / 2;
				if (time < 10)
				{
					begin_time_list.add("0" + time + ":00");
					end_time_list.add("0" + time + ":00");
				}
				else
				{
					begin_time_list.add(time + ":00");
					end_time_list.add(time + ":00");
				}
			}
			else
			{
				int time = i / 2;
				if (time < 10)
				{
					begin_time_list.add("0" + time + ":30");
					end_time_list.add("0" + time + ":30");
				}
				else
				{
					begin_time_list.add(time + ":30");
					end_time_list.add(time + ":30");
				}
			}
		}
		View view = LayoutInflater.from(this).inflate(R.layout.view_time_pick, null);
		begin_view = (SDWheelView) view.findViewById(R.id.view_time_pick_begin);
		end_view = (SDWheelView) view.findViewById(R.id.view_time_pick_end);
		begin_view.setData(begin_time_list);
		end_view.setData(end_time_list);
		dialog_time_picker.setCustomView(view);
		// Confirm writes whatever the wheels last reported. If neither wheel was moved, begin_time
		// and end_time still hold the loaded times, so the row matches the baseline and save stays
		// hidden.
		dialog_time_picker.mTvConfirm.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog_time_picker.dismiss();
				tv_open_hour_info.setText(begin_time + "-" + end_time);
				showSaveIfChanged();
			}
		});
		begin_view.setOnSelectListener(new SDWheelView.onSelectListener()
		{
			@Override
			public void onSelect(View view, String text)
			{
				begin_time = text;
			}
		});

		end_view.setOnSelectListener(new SDWheelView.onSelectListener()
		{
			@Override
			public void onSelect(View view, String text)
			{
				end_time = text;
			}
		});
		// init弹窗
		dialog_menu = new OBDialogMenu(this);
		final List<String> category_list = new ArrayList<String>();
		// Categories come from the local SPUtil store, not from a request. If none are stored, the
		// menu is built empty and a toast says category data is loading.
		final List<CategoryModel> list = SPUtil.getCategoryList(SPUtil.CATEGORY);
		LogUtil.i((list == null) + "");
		if (list != null && list.size() > 0)
		{
			for (int i = 0; i < list.size(); i++)
			{
				// category_list keeps the names in the same order as list, so a menu index in
				// onItemClick picks the matching CategoryModel.
				category_list.add(list.get(i).getName());
			}
		}
		else
		{
			ToastUtil.showToastWithoutContext("分类数据加载中");
		}
		dialog_menu.setAdapter(new SimpleTextAdapter(category_list, this));
		dialog_menu.setmListener(new OBDialogMenu.OBDialogMenuListener()
		{

			@Override
			public void onItemClick(View v, int index, OBDialogMenu dialog)
			{
				tv_category_info.setText(category_list.get(index));
				// A value of -1 means the category is unchanged, and updateMerchantInfo then sends
				// the loaded value.
				category_value = list.get(index).getValue();
				showSaveIfChanged();
				dialog_menu.dismiss();
			}

			// Nothing needs undoing on dismiss or cancel, because no field changes until an item
			// is clicked.
			@Override
			public void onDismiss(OBDialogMenu dialog)
			{

			}

			@Override
			public void onCancelClick(View v, OBDialogMenu dialog)
			{

			}
		});
	}

	private void getMerchantInfo()
	{
		final RequestModel model = new RequestModel(Constant.getMerchantInfo);
		MerchantManager.getMerchantInfo(model, new ResponseListener()
		{

			@Override
			public void onSuccess(BaseModel bModel)
			{
				// Every row, both wheel selections, the image URLs and the QR dialog are filled
				// from this one parsed model. The address row joins province, city and area with
				// "-", the same format that showSaveIfChanged rebuilds.
				mMerchantModel = JsonUtil.json2Object(bModel.getReturnData(), MerchantModel.class);
				tv_address_info.setText(mMerchantModel.getProvinceCityName() + "-" + mMerchantModel.getCityName() + "-"
						+ mMerchantModel.getAreaCityName());
				tv_detail_address_info.setText(mMerchantModel.getDetailedAddress());
				tv_contact_info.setText(mMerchantModel.getContactPhone());
				tv_open_hour_info.setText(mMerchantModel.getShopBeginTime() + "-" + mMerchantModel.getShopEndTime());
				tv_signature_info.setText(mMerchantModel.getSignature());
				begin_time = mMerchantModel.getShopBeginTime();
				end_time = mMerchantModel.getShopEndTime();
				city = mMerchantModel.getCityName();
				pro = mMerchantModel.getProvinceCityName();
				region = mMerchantModel.getAreaCityName();
				// Moving the wheels to the stored times makes the picker open on the current
				// hours.
				begin_view.setSelected(mMerchantModel.getShopBeginTime());
				end_view.setSelected(mMerchantModel.getShopEndTime());
				tv_category_info.setText(mMerchantModel.getMerchantChannelDataname());
				tv_merchant_name.setText(mMerchantModel.getName());
				logo_url = mMerchantModel.getStorefrontPath();
				qr_code_url = mMerchantModel.getQcode();
				SDViewBinder.setImageView(merchant_logo, logo_url);
				SDViewBinder.setImageView(iv_qr_code, qr_code_url);
				// The QR dialog is built only here because it needs the logo URL, the QR URL and
				// the name from the reply.
				initQRDialog();
			}

			@Override
			public void onFailure(String msg)
			{
				// Without the merchant there is nothing to show or to compare edits with; the
				// request has already told the user why, so the screen closes.
				finish();
			}
		});
	}

	/**
	 * Item 0 of the title is "save": shown while any field differs from the loaded merchant,
	 * hidden otherwise.
	 */
	private void showSaveIfChanged()
	{
		MerchantModel m = mMerchantModel;
		// Each row's displayed text is compared with a baseline string built the same way, so
		// editing a field back to its loaded value hides save again. For example, loaded hours
		// 09:00 and 21:00 give "09:00-21:00", and picking 10:00 as the begin time makes the row
		// "10:00-21:00" and shows save.
		boolean changed = !tv_signature_info.getText().toString().equals(m.getSignature())
				|| !tv_contact_info.getText().toString().equals(m.getContactPhone())
				|| !tv_detail_address_info.getText().toString().equals(m.getDetailedAddress())
				|| !tv_open_hour_info.getText().toString().equals(m.getShopBeginTime() + "-" + m.getShopEndTime())
				|| !tv_address_info.getText().toString().equals(m.getProvinceCityName() + "-" + m.getCityName() + "-" + m.getAreaCityName())
				|| !tv_category_info.getText().toString().equals(m.getMerchantChannelDataname());
		mTitle.getItemRightConfig(0).setVisibility(changed ? View.VISIBLE : View.GONE);
	}

	private void initQRDialog()
	{
		dialog_qr_code = new OBDialogCustom(this);
		dialog_qr_code.setTextTitle("店铺二维码");
		// The dialog has a single button: cancel is hidden and confirm gets the background meant
		// for a lone bottom button.
		dialog_qr_code.mTvCancel.setVisibility(View.GONE);
		dialog_qr_code.mTvConfirm.setBackgroundDrawable(dialog_qr_code.getBackgroundBottomSingle());
		View view_qr_code = ViewUtil.inflate(R.layout.dialog_qr_code_content, null);
		ImageView iv_qr_code = (ImageView) view_qr_code.findViewById(R.id.dialog_qr_code_content_iv);
		RoundedImageView iv_logo = (RoundedImageView) view_qr_code.findViewById(R.id.dialog_qr_code_content_logo);
		TextView tv_name = (TextView) view_qr_code.findViewById(R.id.dialog_qr_code_merchantName);
		SDViewBinder.setImageView(iv_logo, logo_url);
		SDViewBinder.setImageView(iv_qr_code, qr_code_url);
		tv_name.setText(mMerchantModel.getName());
		dialog_qr_code.setCustomView(view_qr_code);
		dialog_qr_code.mTvConfirm.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog_qr_code.dismiss();
			}
		});
	}

	private void initTitle()
	{
		mTitle.setMiddleTextTop("店铺介绍");
		// Save starts hidden. showSaveIfChanged reveals it, and a successful update hides it
		// again.
		mTitle.addItemRight_TEXT("保存")
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						updateMerchantInfo();
					}
				}).setVisibility(View.GONE);
	}

	private void updateMerchantInfo()
	{
		RequestModel model = new RequestModel(Constant.updateMerchantInfo);
		// Every value is read from the rows and fields when save is tapped, so the request carries
		// the full profile rather than only the changed fields.
		model.put("detailedAddress", tv_detail_address_info.getText().toString().trim());
		// A value of -1 means no address was picked in the dialog, so the id from the loaded
		// merchant is sent. The same rule applies to city_id and category_value. The area follows
		// the picked address: a picked city without an area sends region_id, -1.
		if (pro_id == -1)
		{
			model.put("provinceCity.id", mMerchantModel.getProvinceCityId());
		}
		else
		{
			model.put("provinceCity.id", pro_id);
		}
		if (city_id == -1)
		{
			model.put("city.id", mMerchantModel.getCityId());
		}
		else
		{
			model.put("city.id", city_id);
		}
		if (pro_id == -1)
		{
			model.put("areaCity.id", mMerchantModel.getAreaCityId());
		}
		else
		{
			model.put("areaCity.id", region_id);
		}
		// The times are sent even when the hours were not touched, and in that case they still
		// hold the loaded values.
		model.put("shopBeginTime", begin_time);
		model.put("shopEndTime", end_time);
		model.put("merchantShopInformation.phone", tv_contact_info.getText().toString().trim());
		model.put("signature", tv_signature_info.getText().toString().trim());
		// The data key is the same SPUtil.CATEGORY key the category list was read under in
		// initDialog.
		model.put("initValueFx.initKey.datakey", SPUtil.CATEGORY);
		if (category_value == -1)
		{

			model.put("initValueFx.datavalue", mMerchantModel.getMerchantChannelDatavalue());
		}
		else
		{
			model.put("initValueFx.datavalue", category_value);
		}
		MerchantManager.updateMerchantInfo(model, new ResponseListener()
		{

			@Override
			public void onSuccess(BaseModel bModel)
			{
				// Only a returnResult of 200 counts as saved. Any other result, like onFailure,
				// leaves save visible so the user can tap it again.
				if (bModel.getReturnResult() == 200)
				{
					ToastUtil.showToastWithoutContext("修改成功");
					mTitle.getItemRightConfig(0).setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(String msg)
			{
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// This intent is built for every click, but only the three text-edit cases use it. Each
		// passes the current trimmed text as "info" and uses the edit type as the request code,
		// which onActivityResult switches on.
		Intent intent = new Intent(this, EditSingleInfoActivity.class);
		switch (v.getId())
		{
		case R.id.act_merchant_indroduction_qr_code:
				startActivity(new Intent(this, QrcodeActivity.class));
			break;
			case R.id.act_merchant_introduction_address:
                // When the stored local status is 3, a toast says the reviewed data can no longer
                // be changed and the address dialog is not opened. The category row applies the
                // same check.
                if (SPUtil.getLocalModel(SPUtil.LOCAL_INFO).getStatus() == 3) {
                    ToastUtil.showToastWithoutContext("资料审核已通过，不能再次修改");
					break;
				}
				final OBAddressDialog obAddressDialog = new OBAddressDialog(this);
				obAddressDialog.setAddressSelectListener(new OBAddressDialog.addressSelectListener()
				{
					@Override
					public void onAddressSelected(String proName, String cityName, String area, int proid, int cityid, int areaid)
				{
					tv_address_info.setText(proName + "-" + cityName + "-" + area);
					// An area that is null or the text "null" leaves only province and city shown,
					// and region_id goes back to -1. That two-part text is always shorter than the
					// three-part baseline, so save appears.
					if (area == null || "null".equals(area))
					{
						region = "";
						region_id = -1;
						tv_address_info.setText(proName + "-" + cityName);
					}
					else
					{
						region = area;
						region_id = areaid;
					}
					pro = proName;
					city = cityName;
					// Once pro_id is not -1, updateMerchantInfo sends region_id for the area
					// instead of the loaded area id.
					pro_id = proid;
					city_id = cityid;
					showSaveIfChanged();
				}
			});
			obAddressDialog.showCenter();
			break;
			case R.id.act_merchant_introduction_detail_address:
				intent.putExtra("type", EditSingleInfoActivity.EDIT_MERCHANT_ADDRESS);
			intent.putExtra("info", tv_detail_address_info.getText().toString().trim());
			startActivityForResult(intent, EditSingleInfoActivity.EDIT_MERCHANT_ADDRESS);
			break;
			case R.id.act_merchant_introduction_signature:
				intent.putExtra("type", EditSingleInfoActivity.EDIT_MERCHANT_INTRODUCTION);
			intent.putExtra("info", tv_signature_info.getText().toString().trim());
			startActivityForResult(intent, EditSingleInfoActivity.EDIT_MERCHANT_INTRODUCTION);
			break;
			case R.id.act_merchant_introduction_open_hours:
				// The time picker dialog is reused, so the wheels reopen on their last selection.
				dialog_time_picker.show();
			break;
			case R.id.act_merchant_introduction_phone:
				intent.putExtra("type", EditSingleInfoActivity.EDIT_MERCHANT_CONTACT);
			intent.putExtra("info", tv_contact_info.getText().toString().trim());
			startActivityForResult(intent, EditSingleInfoActivity.EDIT_MERCHANT_CONTACT);
			break;
		case R.id.act_merchant_introduction_category:
            if (SPUtil.getLocalModel(SPUtil.LOCAL_INFO).getStatus() == 3) {
                ToastUtil.showToastWithoutContext("资料审核已通过，不能再次修改");
				break;
			}
			dialog_menu.showBottom();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A null result leaves the field and the "save" state untouched.
		if (data != null)
		{
			String info = data.getStringExtra("info");
			LogUtil.e("info:" + info);
			// requestCode is the edit type passed in onClick, so it decides which row receives the
			// returned text. An unknown code changes no row but still rechecks whether save is
			// shown.
			switch (requestCode)
			{
				case EditSingleInfoActivity.EDIT_MERCHANT_INTRODUCTION:
				tv_signature_info.setText(info);
				break;
				case EditSingleInfoActivity.EDIT_MERCHANT_CONTACT:
				tv_contact_info.setText(info);
				break;
				case EditSingleInfoActivity.EDIT_MERCHANT_ADDRESS:
				tv_detail_address_info.setText(info);
				break;
			}
			showSaveIfChanged();
		}
	}
}
