/*
 * Title bar in a RelativeLayout forced to 48dp high. It holds a left item with a drawn back arrow,
 * a centred middle item, and a row of right items appended through addItemRight_TEXT or
 * addItemRight_ICON. Each right item returns an OBTitleItemConfig handle, kept in add order so
 * getItemRightConfig finds it by index. Taps on the left, middle and right items go to the single
 * OBTitleListener if one is set. A click listener set through a config replaces that forwarding
 * for its item.
 */
package com.sz.obmerchant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sz.obmerchant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Title bar in the brand colour: a back item on the left, a text in the middle and items added on
 * the right. Clicks go to the OBTitleListener unless a right item has its own click listener.
 */
public class OBTitle extends RelativeLayout {

    private OBTitleItem mItemLeft;
    private OBTitleItem mItemMiddle;
    private LinearLayout mLlRight;
    /**
     * A config's position here equals the index reported in onRightClick and used by
     * getItemRightConfig. Nothing removes entries, so indexes stay stable.
     */
    private List<OBTitleItemConfig> mRightConfigs = new ArrayList<>();
    private OBTitleListener mListener;

    public interface OBTitleListener {
        void onLeftClick_SDTitleListener(OBTitleItem item);

        void onMiddleClick_SDTitleListener(OBTitleItem item);

        void onRightClick_SDTitleListener(OBTitleItemConfig config, int index, View item);
    }

    public OBTitle(Context context) {
        super(context);
        setBackgroundColor(context.getResources().getColor(R.color.main_color));

        mItemLeft = new OBTitleItem(context);
        mItemLeft.setImageLeft(new BackArrow());
        // mListener is read at click time, so setmListener may be called after construction.
        mItemLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLeftClick_SDTitleListener(mItemLeft);
                }
            }
        });
        LayoutParams left = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(mItemLeft, left);

        mItemMiddle = new OBTitleItem(context);
        mItemMiddle.mTvTop.setTextSize(18);
        mItemMiddle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onMiddleClick_SDTitleListener(mItemMiddle);
                }
            }
        });
        LayoutParams middle = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Centred in the whole bar, whatever the widths of the left item and the right row.
        middle.addRule(CENTER_IN_PARENT);
        addView(mItemMiddle, middle);

        mLlRight = new LinearLayout(context);
        LayoutParams right = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(mLlRight, right);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 48dp whatever the parent asks, while the width follows the
        // parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(OBLibrary.dp(48), MeasureSpec.EXACTLY));
    }

    public void setmListener(OBTitleListener listener) {
        mListener = listener;
    }

    public void setMiddleTextTop(String text) {
        mItemMiddle.setTextTop(text);
    }

    public OBTitleItem getmItemMiddle() {
        return mItemMiddle;
    }

    public OBTitleItemConfig addItemRight_TEXT(String text) {
        OBTitleItem item = new OBTitleItem(getContext());
        item.setTextTop(text);
        return addItemRight(item);
    }

    public OBTitleItemConfig addItemRight_ICON(int drawableResId) {
        OBTitleItem item = new OBTitleItem(getContext());
        // The icon fills the item's image slot, and its text stays hidden.
        item.setImageLeft(getContext().getResources().getDrawable(drawableResId));
        return addItemRight(item);
    }

    /**
     * Index in the order the right items were added.
     */
    public OBTitleItemConfig getItemRightConfig(int index) {
        return mRightConfigs.get(index);
    }

    private OBTitleItemConfig addItemRight(final OBTitleItem item) {
        final OBTitleItemConfig config = new OBTitleItemConfig(item);
        // Index taken before the add: the first right item gets 0, the second 1.
        final int index = mRightConfigs.size();
        mRightConfigs.add(config);
        // Set before the config is returned, so a later OBTitleItemConfig.setOnClickListener
        // replaces this forwarding.
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightClick_SDTitleListener(config, index, item);
                }
            }
        });
        // The row lays items out left to right in add order, and the row itself sits against the
        // bar's right edge.
        mLlRight.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return config;
    }

    /**
     * White "<" drawn as two strokes, the back sign of the left item.
     */
    private static class BackArrow extends Drawable {
        private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BackArrow() {
            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(OBLibrary.dp(2));
        }

        @Override
        public void draw(Canvas canvas) {
            // Draws one path from the top-right to the middle of the left edge and on to the
            // bottom-right. It is inset by the stroke width so the line is not clipped. At the
            // intrinsic 11x20dp with a 2dp stroke, the tip sits at x=2dp and the ends at x=9dp,
            // y=2dp and y=18dp.
            Rect b = getBounds();
            float inset = mPaint.getStrokeWidth();
            Path path = new Path();
            path.moveTo(b.right - inset, b.top + inset);
            path.lineTo(b.left + inset, b.exactCenterY());
            path.lineTo(b.right - inset, b.bottom - inset);
            canvas.drawPath(path, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            // Intrinsic size is what the wrapping ImageView uses to size and bound the drawable.
            return OBLibrary.dp(11);
        }

        @Override
        public int getIntrinsicHeight() {
            return OBLibrary.dp(20);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because only the strokes are painted and the rest stays transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
