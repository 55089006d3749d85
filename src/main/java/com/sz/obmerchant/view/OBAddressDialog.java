/*
 * A dialog with three linked wheels for province, city and district, all read from the LitePal
 * CityModel table. Provinces are rows with level 1; each lower wheel holds rows whose parentId
 * equals the cityId of the row picked above it. Picking a province reloads the cities and then the
 * districts, and picking a city reloads only the districts. Confirm passes the three current names
 * and ids to the listener, then dismisses. The data is loaded once, from the constructor.
 */
package com.sz.obmerchant.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sz.obmerchant.R;
import com.sz.obmerchant.bean.CityModel;
import com.sz.obmerchant.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class OBAddressDialog extends OBDialogCustom {

    private Context mContext;

    private addressSelectListener addressSelectListener;
    private SDWheelAddressView city_view;
    private SDWheelAddressView pro_view;
    private SDWheelAddressView region_view;
    private List<CityModel> city_list = new ArrayList<>();
    private List<CityModel> pro_list = new ArrayList<>();
    private List<CityModel> region_list = new ArrayList<>();

    public interface addressSelectListener {
        void onAddressSelected(String provinceName, String cityName, String districtName,
                               int provinceId, int cityId, int districtId);
    }

    public void setAddressSelectListener(OBAddressDialog.addressSelectListener addressSelectListener) {
        this.addressSelectListener = addressSelectListener;
    }

    public OBAddressDialog(Context context) {
        super(context);
        mContext = context;
        setTextTitle("城市选择");
        initView();
    }

    private void initView() {
        View view_city = LayoutInflater.from(mContext).inflate(R.layout.view_address_pick, null);
        city_view = (SDWheelAddressView) view_city.findViewById(R.id.view_address_pick_city);
        pro_view = (SDWheelAddressView) view_city.findViewById(R.id.view_address_pick_pro);
        region_view = (SDWheelAddressView) view_city.findViewById(R.id.view_address_pick_region);
        // The wheels are filled and the listeners bound before the view is handed to the dialog.
        initCityData();
        setCustomView(view_city);
    }

    private void initCityData() {
        pro_list=new ArrayList<>();
        city_list = new ArrayList<>();
        region_list = new ArrayList<>();

        pro_list=getCityByLevel(1);//得到所有省级的数据

        // Requires at least one province and at least one city under the first province, since
        // both lookups take get(0); the first city's rows then seed the district wheel.
        city_list = getCityByParentId(pro_list.get(0).getCityId());   //默认第一个省下的  所有市级数据
        region_list = getCityByParentId(city_list.get(0).getCityId()); //默认第一个市下的  所有县级数据

        city_view.setData(city_list);
        pro_view.setData(pro_list);
        region_view.setData(region_list);

        //默认设置  北京
        pro_view.setSelected("北京");

        //省级选择监听
        pro_view.setOnSelectListener(new SDWheelAddressView.onSelectListener() {
            @Override
            public void onSelect(View view, CityModel pro) {
                LogUtil.e(" 63  pro_view   onSelect====" + pro.toString());
                pro.getCityId();
                pro.getName();
                // The old list is emptied, then replaced by a new query result rather than
                // refilled.
                city_list.clear();  //清空已有数据
                city_list = getCityByParentId(pro.getCityId());   //得到  选中省下的  所有市级数据
                LogUtil.e("67 pro.getCityId() =" + pro.getCityId());
                for (int i = 0; i < city_list.size(); i++) {   //得到该省级下的 所有市级数据 打印输出
                    city_list.get(i).toString();
                    LogUtil.e("71 city_list====" + city_list.get(i).toString());
                }
                // City data is set before city_view.getSelected() is read, so the district query
                // uses a city taken after the refresh.
                city_view.setData(city_list);
                region_list.clear();  //清空已有数据
                // For example, if the city wheel's selection has cityId 35, the district wheel
                // gets the rows whose parentId is 35.
                region_list = getCityByParentId(city_view.getSelected().getCityId());   //得到  选中市下的  所有县市级数据
                LogUtil.e(" 78 region_list() =" + city_view.getSelected().getCityId() + "region_list size " + region_list.size());
                for (int i = 0; i < region_list.size(); i++) {  //得到该市级下的 所有 县级数据 打印输出
                    region_list.get(i).toString();
                    LogUtil.e("region_list====" + region_list.get(i).toString());
                }

                region_view.setData(region_list);
            }
        });


        //市级选择监听
        city_view.setOnSelectListener(new SDWheelAddressView.onSelectListener() {
            @Override
            public void onSelect(View view, CityModel city) {
                // Only the district wheel depends on the city, so the province wheel is left
                // untouched.
                region_list.clear(); //清空已有数据
                LogUtil.e(" 91  city_view   onSelect====" + city.toString());
                region_list = getCityByParentId(city.getCityId());    //得到  选中市下的  所有县市级数据
                for (int i = 0; i < region_list.size(); i++) {    //得到该市级下的 所有 县级数据 打印输出
                    region_list.get(i).toString();
                    LogUtil.e("region_list====" + region_list.get(i).toString());
                }
                region_view.setData(region_list);
            }
        });

        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one, confirm only dismisses. Arguments follow
                // province, city, district order, with names first and then ids, all read from
                // each wheel's current selection.
                if (addressSelectListener != null)
                    addressSelectListener.onAddressSelected(pro_view.getSelected().getName(), city_view.getSelected().getName(), region_view.getSelected().getName(), pro_view.getSelected().getCityId(), city_view.getSelected().getCityId(), region_view.getSelected().getCityId());
                // The log lines below run after dismiss and read the same selections again.
                dismiss();
                LogUtil.e("mCurSelectPro   " + pro_view.getSelected().getName() + "  mCurSelectCity=" + city_view.getSelected().getName() + "   mCurSelectRegion=" + region_view.getSelected().getName());
                LogUtil.e("pro_view.getSelected()   " + pro_view.getSelected().getCityId() + "  city_view.getSelected=" + city_view.getSelected().getCityId() + "   region_view.getSelected()=" + region_view.getSelected().getCityId());
            }
        });
    }

    /**
     * 获取子地址数据
     */
    private List<CityModel> getCityByParentId(int parent_id) {
        // The id is bound to the ? placeholder as a string; rows are matched on their parentId
        // column.
        List<CityModel> citys = DataSupport.where("parentId = ?", String.valueOf(parent_id)).find(CityModel.class);
        LogUtil.i("getCityByParentId=" + parent_id);
        for (CityModel town : citys) {
            LogUtil.i("city=" + town.toString());
        }
        return citys;
    }

    /**
     * 获取地址数据
     * level=1  获取所有省级数据
     */
    private List<CityModel> getCityByLevel(int level) {
        // Level 1 is the province level that initCityData asks for.
        List<CityModel> citys = DataSupport.where("level = ?", String.valueOf(level)).find(CityModel.class);
        LogUtil.i("level=" + level);
        for (CityModel city : citys) {
            LogUtil.i("city=" + city.toString());
        }
        return citys;
    }

}
