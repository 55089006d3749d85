/*
 * Menu dialog reusing OBDialogCustom, with the confirm button hidden and a ListView as the body.
 * The caller supplies rows through setAdapter and gets item taps, cancel taps and dismisses
 * through one listener. An item tap leaves the dialog open. Cancel notifies and then dismisses.
 * The dismiss callback runs however the dialog closes.
 */
package com.sz.obmerchant.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Dialog listing the rows of an adapter above a cancel button. A row tap is only reported; the
 * caller dismisses. Cancel is reported and dismisses.
 */
public class OBDialogMenu extends OBDialogCustom {

    private ListView mListView;
    private OBDialogMenuListener mListener;

    public interface OBDialogMenuListener {
        void onCancelClick(View v, OBDialogMenu dialog);

        void onDismiss(OBDialogMenu dialog);

        void onItemClick(View v, int index, OBDialogMenu dialog);
    }

    public OBDialogMenu(Context context) {
        super(context);
        // With confirm GONE, the weighted cancel button fills the whole bar.
        mTvConfirm.setVisibility(View.GONE);
        mListView = new ListView(context);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is read at tap time, so setmListener may be called after
                // construction.
                if (mListener != null) {
                    mListener.onItemClick(view, position, OBDialogMenu.this);
                }
            }
        });
        setCustomView(mListView);
        // Replaces the inherited dismiss-only listener. A cancel tap first calls onCancelClick,
        // then dismiss, which then triggers onDismiss, so the caller gets two callbacks.
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClick(v, OBDialogMenu.this);
                }
                dismiss();
            }
        });
        // A later setOnDismissListener call by a caller would replace this one, and onDismiss
        // would then no longer reach mListener.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onDismiss(OBDialogMenu.this);
                }
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void setmListener(OBDialogMenuListener listener) {
        mListener = listener;
    }
}
