/*
 * Draws a two-layer bar from state fed through two listener interfaces. Range seek bar callbacks
 * move the range edges, and video progress callbacks move the playing position. Each update clamps
 * to 0..100 and asks for a redraw. Only onCreate and onSeek change the range; seek start and stop
 * are ignored. Drawing scales the three percentages by the current width.
 */
package com.garvanor.videotrimmer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garvanor.videotrimmer.interfaces.Dev_ST_OnProgressVideoListener;
import com.garvanor.videotrimmer.interfaces.Dev_ST_OnRangeSeekBarListener;

/**
 * A thin line under the time line: grey across the selected range, coloured from the range start
 * to the playing position. Range edges and position are kept in percent 0..100.
 */
public class Dev_ST_ProgressBarView extends View implements Dev_ST_OnRangeSeekBarListener, Dev_ST_OnProgressVideoListener {

    private static final int BACKGROUND_COLOR = 0xFF9E9E9E;
    private static final int PROGRESS_COLOR = 0xFFFF4081;
    private static final int DEFAULT_HEIGHT_DP = 4;

    private final Paint mBackgroundColor = new Paint();
    private final Paint mProgressColor = new Paint();

    private float mStart = 0;
    private float mEnd = 100;
    private float mPosition = 0;

    public Dev_ST_ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackgroundColor.setAntiAlias(true);
        mBackgroundColor.setColor(BACKGROUND_COLOR);
        mProgressColor.setAntiAlias(true);
        mProgressColor.setColor(PROGRESS_COLOR);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height in dp, rounded to whole pixels, plus vertical padding; e.g. 4 dp at
        // density 2.75 gives 11 + 0.5, truncated to 11 px.
        int minH = getPaddingTop() + getPaddingBottom()
                + (int) (DEFAULT_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        int w = resolveSizeAndState(getSuggestedMinimumWidth(), widthMeasureSpec, 0);
        int h = resolveSizeAndState(Math.max(minH, getSuggestedMinimumHeight()), heightMeasureSpec, 0);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        float left = width * mStart / 100f;
        float right = width * mEnd / 100f;
        if (right > left) {
            canvas.drawRect(left, 0, right, height, mBackgroundColor);
        }

        // Capped at the range end, so a position past it fills only up to the end; e.g. width 400,
        // start 10, end 60 and position 80 fill from 40 to 240 px.
        float pos = width * Math.min(mPosition, mEnd) / 100f;
        // Nothing is drawn while the position is at or before the range start.
        if (pos > left) {
            canvas.drawRect(left, 0, pos, height, mProgressColor);
        }
    }

    @Override
    public void onCreate(Dev_ST_RangeSeekBarView rangeSeekBarView, int index, float value) {
        updateRange(index, value);
    }

    @Override
    public void onSeek(Dev_ST_RangeSeekBarView rangeSeekBarView, int index, float value) {
        updateRange(index, value);
    }

    @Override
    public void onSeekStart(Dev_ST_RangeSeekBarView rangeSeekBarView, int index, float value) {
    }

    @Override
    public void onSeekStop(Dev_ST_RangeSeekBarView rangeSeekBarView, int index, float value) {
    }

    /** Sets the playing position; scale is percent 0..100 of the whole video. */
    @Override
    public void updateProgress(int time, int max, float scale) {
        // Only the scale is used; time and max are ignored.
        mPosition = clamp(scale);
        invalidate();
    }

    private void updateRange(int index, float value) {
        // An index other than 0 or 1 changes nothing but still triggers a redraw.
        if (index == 0) {
            mStart = clamp(value);
        } else if (index == 1) {
            mEnd = clamp(value);
        }
        invalidate();
    }

    private static float clamp(float v) {
        return Math.max(0, Math.min(100, v));
    }
}
