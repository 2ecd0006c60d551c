/*
 * Keeps each thumb's percent value and pixel position in step. Values lead when the width changes
 * or setThumbValue is called; positions lead when a drag moves a thumb. A drag takes the thumb
 * nearest the touch and moves it with the finger, keeping the offset taken at ACTION_DOWN. The
 * thumb is held between zero, the other thumb and the span stored by initMaxWidth. Listeners get
 * onCreate on registration, onSeek on each value change, and onSeekStart and onSeekStop around a
 * drag.
 */
package com.garvanor.videotrimmer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.garvanor.videotrimmer.interfaces.Dev_ST_OnRangeSeekBarListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar with two thumbs that select a range. Values are percent 0..100; thumb 0 is the start and
 * thumb 1 the end. A thumb's position is the left edge of its bitmap, in 0..(width - thumb width).
 */
public class Dev_ST_RangeSeekBarView extends View {

    private static final int SHADOW_COLOR = 0x99000000;
    private static final int THUMB_FALLBACK_COLOR = Color.WHITE;

    /**
     * Indexes 0 and 1 are read throughout, and thumb 0's bitmap size is used as the size of both
     * thumbs.
     */
    private final List<Dev_ST_Thumb> mThumbs;
    private final List<Dev_ST_OnRangeSeekBarListener> mListeners = new ArrayList<>();

    private final Paint mShadow = new Paint();
    private final Paint mThumbPaint = new Paint();

    private final int mThumbWidth;
    private final int mThumbHeight;

    private int mViewWidth;
    // Usable width in px: view width minus one thumb width, never negative.
    private float mPixelRangeMax;
    // Largest allowed distance between the thumbs, in percent.
    private float mMaxSpan = 100;

    /**
     * -1 while no drag is in progress; MOVE and UP then do nothing.
     */
    private int mCurrentThumb = -1;
    /**
     * The touch point relative to the thumb's left edge, so the thumb keeps its place under the
     * finger instead of jumping so that its edge sits there.
     */
    private float mTouchOffset;

    public Dev_ST_RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbs = Dev_ST_Thumb.initThumbs(getResources());
        mThumbWidth = mThumbs.get(0).getWidthBitmap();
        mThumbHeight = mThumbs.get(0).getHeightBitmap();

        mShadow.setAntiAlias(true);
        mShadow.setColor(SHADOW_COLOR);
        mThumbPaint.setColor(THUMB_FALLBACK_COLOR);

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public List<Dev_ST_Thumb> getThumbs() {
        return mThumbs;
    }

    public void addOnRangeSeekBarListener(Dev_ST_OnRangeSeekBarListener listener) {
        if (listener == null) {
            return;
        }
        mListeners.add(listener);
        // Lets the new listener start in sync with the current thumb values.
        for (Dev_ST_Thumb th : mThumbs) {
            // Sent to the new listener only. A listener added twice is stored twice and gets every
            // later event twice.
            listener.onCreate(this, th.getIndex(), th.getVal());
        }
    }

    /** Sets a thumb's value in percent, moves it, redraws and reports onSeek. */
    public void setThumbValue(int index, float value) {
        Dev_ST_Thumb th = mThumbs.get(index);
        // Listeners see the clamped value. Before the view is measured, the range is 0 and the
        // position is 0; updateWidth redoes it from the value later.
        value = clamp(value, 0, 100);
        th.setVal(value);
        th.setPos(valueToPixel(value));
        invalidate();
        notifySeek(index, value);
    }

    /** Remembers the current distance between the thumbs as the largest allowed. */
    public void initMaxWidth() {
        // Call this once the thumbs hold their intended values; e.g. start 20 and end 70 limit
        // later drags to a 50 percent span. Equal values lock the thumbs together.
        mMaxSpan = Math.max(0, mThumbs.get(1).getVal() - mThumbs.get(0).getVal());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minW = getPaddingLeft() + getPaddingRight() + mThumbWidth * 2;
        int minH = getPaddingTop() + getPaddingBottom() + mThumbHeight;
        int w = resolveSizeAndState(Math.max(minW, getSuggestedMinimumWidth()), widthMeasureSpec, 0);
        int h = resolveSizeAndState(Math.max(minH, getSuggestedMinimumHeight()), heightMeasureSpec, 0);
        setMeasuredDimension(w, h);
        // Positions follow the measured width at once; onSizeChanged repeats this with the final
        // width.
        updateWidth(getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateWidth(w);
    }

    private void updateWidth(int width) {
        mViewWidth = width;
        // E.g. a 600 px view with 40 px thumbs gives 560 px, so value 50 sits at 280 px.
        mPixelRangeMax = Math.max(0, width - mThumbWidth);
        // Keep the values, recompute the positions for the new width.
        for (Dev_ST_Thumb th : mThumbs) {
            th.setPos(valueToPixel(th.getVal()));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewWidth <= 0 || getHeight() <= 0) {
            return;
        }
        int height = getHeight();
        Dev_ST_Thumb left = mThumbs.get(0);
        Dev_ST_Thumb right = mThumbs.get(1);

        // Shade what lies outside the selected range.
        if (left.getPos() > 0) {
            // Positions are left edges, so the left shadow stops where the start thumb begins and
            // the right one starts after the end thumb's bitmap.
            canvas.drawRect(0, 0, left.getPos(), height, mShadow);
        }
        float rightEdge = right.getPos() + mThumbWidth;
        if (rightEdge < mViewWidth) {
            canvas.drawRect(rightEdge, 0, mViewWidth, height, mShadow);
        }

        for (Dev_ST_Thumb th : mThumbs) {
            Bitmap bitmap = th.getBitmap();
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, th.getPos(), 0, null);
            } else {
                canvas.drawRect(th.getPos(), 0, th.getPos() + mThumbWidth, height, mThumbPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        float x = ev.getX();

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Any touch picks a thumb, even one far from both thumbs.
                mCurrentThumb = getClosestThumb(x);
                Dev_ST_Thumb th = mThumbs.get(mCurrentThumb);
                mTouchOffset = x - th.getPos();
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                for (Dev_ST_OnRangeSeekBarListener l : mListeners) {
                    l.onSeekStart(this, mCurrentThumb, th.getVal());
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // A zero range means the view is no wider than one thumb, so a thumb has nowhere
                // to move.
                if (mCurrentThumb == -1 || mPixelRangeMax <= 0) {
                    return true;
                }
                moveThumb(mCurrentThumb, x - mTouchOffset);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mCurrentThumb == -1) {
                    return true;
                }
                int index = mCurrentThumb;
                mCurrentThumb = -1;
                for (Dev_ST_OnRangeSeekBarListener l : mListeners) {
                    l.onSeekStop(this, index, mThumbs.get(index).getVal());
                }
                return true;
            }
            default:
                return true;
        }
    }

    private void moveThumb(int index, float newPos) {
        Dev_ST_Thumb left = mThumbs.get(0);
        Dev_ST_Thumb right = mThumbs.get(1);
        // E.g. a 50 percent span over 560 px keeps the thumbs at most 280 px apart.
        float maxSpanPx = valueToPixel(mMaxSpan);

        newPos = clamp(newPos, 0, mPixelRangeMax);
        if (index == 0) {
            // Never past the end thumb, never further from it than the allowed span.
            newPos = Math.min(newPos, right.getPos());
            // E.g. with the end thumb at 300 px and a 280 px span, dragging the start thumb to 10
            // px stops it at 20 px.
            newPos = Math.max(newPos, right.getPos() - maxSpanPx);
        } else {
            newPos = Math.max(newPos, left.getPos());
            newPos = Math.min(newPos, left.getPos() + maxSpanPx);
        }

        Dev_ST_Thumb th = mThumbs.get(index);
        // No redraw or onSeek when the clamps leave the thumb where it was, e.g. when it is
        // dragged against the other thumb.
        if (newPos == th.getPos()) {
            return;
        }
        th.setPos(newPos);
        th.setVal(pixelToValue(newPos));
        invalidate();
        notifySeek(index, th.getVal());
    }

    /** The thumb whose centre is nearer to x. */
    private int getClosestThumb(float x) {
        float half = mThumbWidth / 2f;
        float c0 = mThumbs.get(0).getPos() + half;
        float c1 = mThumbs.get(1).getPos() + half;
        float d0 = Math.abs(x - c0);
        float d1 = Math.abs(x - c1);
        if (d0 < d1) {
            return 0;
        } else if (d1 < d0) {
            return 1;
        }
        // Both thumbs at the same place: pick the one that can move away from there.
        float pos = mThumbs.get(0).getPos();
        // At the left end only the end thumb can move away, and at the right end only the start
        // thumb; elsewhere the side of the touch decides.
        if (pos <= 0) {
            return 1;
        } else if (pos >= mPixelRangeMax) {
            return 0;
        }
        return x >= c1 ? 1 : 0;
    }

    private void notifySeek(int index, float value) {
        for (Dev_ST_OnRangeSeekBarListener l : mListeners) {
            l.onSeek(this, index, value);
        }
    }

    private float valueToPixel(float value) {
        // 25 percent over 560 px is 140 px; pixelToValue is the inverse.
        return value * mPixelRangeMax / 100f;
    }

    private float pixelToValue(float pos) {
        if (mPixelRangeMax <= 0) {
            return 0;
        }
        return clamp(pos * 100f / mPixelRangeMax, 0, 100);
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
