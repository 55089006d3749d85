package com.sz.obmerchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.sz.obmerchant.bean.CityModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll wheel picking one place (CityModel) of a list by its name. The listener hears each
 * change the user makes.
 */
public class SDWheelAddressView extends NumberPicker {

    private List<CityModel> mData = new ArrayList<>();
    private onSelectListener mListener;

    public interface onSelectListener {
        void onSelect(View v, CityModel model);
    }

    public SDWheelAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Three wheels share the dialog's width: a smaller text shows each name whole.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) {
                ((EditText) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
        }
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mListener != null) {
                    mListener.onSelect(SDWheelAddressView.this, getSelected());
                }
            }
        });
    }

    /**
     * Shows a copy of the list with its first entry selected.
     */
    public void setData(List<CityModel> data) {
        mData = new ArrayList<>(data);
        String[] shown = new String[Math.max(1, mData.size())];
        shown[0] = "";
        for (int i = 0; i < mData.size(); i++) {
            String name = mData.get(i).getName();
            shown[i] = name == null ? "" : name;
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(shown.length - 1);
        setDisplayedValues(shown);
        setValue(0);
        setWrapSelectorWheel(false);
    }

    /**
     * Selects the entry with this name; nothing changes when there is none.
     */
    public void setSelected(String name) {
        for (int i = 0; i < mData.size(); i++) {
            if (name != null && name.equals(mData.get(i).getName())) {
                setValue(i);
                return;
            }
        }
    }

    /**
     * The selected entry; for an empty list (a city without districts) an empty CityModel whose
     * name is null.
     */
    public CityModel getSelected() {
        return mData.isEmpty() ? new CityModel() : mData.get(getValue());
    }

    public void setOnSelectListener(onSelectListener listener) {
        mListener = listener;
    }
}
