package com.sz.obmerchant.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sz.obmerchant.commonAdapter.BaseViewHolder;

/**
 * The row of an OBBaseQuickAdapter: the row view, kept in its tag for reuse, and its child views
 * looked up once by id.
 */
public class OBBaseAdapterHelper extends BaseViewHolder {

    private OBBaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    /**
     * Inflates layoutId when convertView is null, otherwise returns the helper of the recycled row.
     */
    public static OBBaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new OBBaseAdapterHelper(context, parent, layoutId);
        }
        return (OBBaseAdapterHelper) convertView.getTag();
    }

    public View getView() {
        return itemView;
    }

    public void setImageDrawable(int viewId, Drawable drawable) {
        getImageView(viewId).setImageDrawable(drawable);
    }

    public void setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
    }
}
