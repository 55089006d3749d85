/*
 * Builds a dialog with two SDWheelView wheels side by side, one for the years from ten years back
 * up to the current year and one for the months 1 to 12, each followed by a label, and presets
 * both to today's date. The row is handed to the base dialog through setCustomView. The base
 * dialog's confirm view is then rewired to report the two selections, with a fixed day of "1", to
 * the registered listener, and to dismiss. The listener is read only when confirm is clicked, so
 * it can be set at any time before that.
 */
package com.sz.obmerchant.view.wheelView.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.obmerchant.view.OBDialogCustom;
import com.sz.obmerchant.view.OBLibrary;
import com.sz.obmerchant.view.SDWheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Dialog picking a year (the last ten and this one) and a month on two wheels, starting at this
 * month. Confirm reports them as number strings, e.g. "2024", "3".
 */
public class DatePickerDialog extends OBDialogCustom {

    /**
     * Kept as fields because the confirm click reads their selections long after the constructor
     * returns.
     */
    private SDWheelView mYearView;
    private SDWheelView mMonthView;
    private OnDatePickListener mListener;

    public interface OnDatePickListener {
        /**
         * Receives the selections as the wheels' own strings, without zero padding, so March
         * arrives as "3".
         */
        void onClick(String year, String month, String day);
    }

    public DatePickerDialog(Context context) {
        super(context);
        setTextTitle("选择日期");
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        List<String> years = new ArrayList<>();
        // The range is inclusive at both ends, which gives 11 entries; for 2024 the wheel shows
        // "2014" to "2024".
        for (int y = year - 10; y <= year; y++) {
            years.add(String.valueOf(y));
        }
        List<String> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            months.add(String.valueOf(m));
        }
        LinearLayout body = new LinearLayout(context);
        body.setGravity(Gravity.CENTER);
        mYearView = new SDWheelView(context);
        mYearView.setData(years);
        // setData has just selected the first entry, the oldest year, so the wheel has to be moved
        // to the current year, which is its last entry.
        mYearView.setSelected(String.valueOf(year));
        body.addView(mYearView);
        body.addView(label(context, "年"));
        mMonthView = new SDWheelView(context);
        mMonthView.setData(months);
        // Calendar.MONTH counts from 0, so the +1 is needed to match the "1" to "12" entries;
        // without it, January would search for "0", find nothing, and leave the wheel unchanged.
        mMonthView.setSelected(String.valueOf(now.get(Calendar.MONTH) + 1));
        body.addView(mMonthView);
        body.addView(label(context, "月"));
        setCustomView(body);
        // mTvConfirm belongs to OBDialogCustom; setting its listener here replaces any click
        // behaviour that was set on it earlier.
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The day is always reported as "1" because this dialog has no wheel for the
                    // day.
                    mListener.onClick(mYearView.getSelected(), mMonthView.getSelected(), "1");
                }
                // Dismisses even when no listener is registered, so confirm always closes the
                // dialog.
                dismiss();
            }
        });
    }

    private static TextView label(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        // TextView.setTextSize(float) reads the value as scaled pixels, so the labels grow with
        // the user's font setting.
        tv.setTextSize(16);
        // The labels get 4 of padding before them and 12 after, both through OBLibrary.dp, so each
        // label sits close to its own wheel and farther from the next one.
        tv.setPadding(OBLibrary.dp(4), 0, OBLibrary.dp(12), 0);
        return tv;
    }

    /**
     * Mode 1 picks a year and a month; it is the only mode the app uses, so the dialog always does
     * that.
     */
    public void setDialogMode(int mode) {
    }

    public void setDatePickListener(OnDatePickListener listener) {
        mListener = listener;
    }
}
