package com.sz.obmerchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll wheel picking one text of a list. The listener hears each change the user makes.
 */
public class SDWheelView extends NumberPicker {

    private List<String> mData = new ArrayList<>();
    private onSelectListener mListener;

    public interface onSelectListener {
        void onSelect(View v, String text);
    }

    public SDWheelView(Context context) {
        super(context);
        init();
    }

    public SDWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mListener != null) {
                    mListener.onSelect(SDWheelView.this, getSelected());
                }
            }
        });
    }

    /**
     * Shows a copy of the list with its first entry selected.
     */
    public void setData(List<String> data) {
        mData = new ArrayList<>(data);
        String[] shown = mData.isEmpty() ? new String[]{""} : mData.toArray(new String[0]);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(shown.length - 1);
        setDisplayedValues(shown);
        setValue(0);
        setWrapSelectorWheel(false);
    }

    /**
     * Selects the entry equal to text; nothing changes when there is none.
     */
    public void setSelected(String text) {
        int index = mData.indexOf(text);
        if (index >= 0) {
            setValue(index);
        }
    }

    /**
     * The selected entry, or "" for an empty list.
     */
    public String getSelected() {
        return mData.isEmpty() ? "" : mData.get(getValue());
    }

    public void setOnSelectListener(onSelectListener listener) {
        mListener = listener;
    }
}
