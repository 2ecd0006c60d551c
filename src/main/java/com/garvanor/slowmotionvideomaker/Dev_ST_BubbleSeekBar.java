package com.garvanor.slowmotionvideomaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar over float values from 2 to 10 (the speed factor). A bubble above the thumb shows
 * the value as a label such as "4X". The bar never goes below 2, because "1X" is not a valid
 * speed for the encoder.
 */
public class Dev_ST_BubbleSeekBar extends View {

	public interface OnProgressChangedListener {
		void onProgressChanged(int progress, float progressFloat);

		void getProgressOnActionUp(int progress, float progressFloat);

		void getProgressOnFinally(int progress, float progressFloat);
	}

	private static final float MIN = 2f;
	private static final float MAX = 10f;

	private float progress = MIN;
	private OnProgressChangedListener listener;

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float density;

	public Dev_ST_BubbleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;

		trackPaint.setColor(Color.LTGRAY);
		trackPaint.setStrokeWidth(dp(2));
		trackPaint.setStrokeCap(Paint.Cap.ROUND);

		fillPaint.setColor(Color.rgb(0xFF, 0x57, 0x22));
		fillPaint.setStrokeWidth(dp(3));
		fillPaint.setStrokeCap(Paint.Cap.ROUND);

		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				context.getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnProgressChangedListener(OnProgressChangedListener listener) {
		this.listener = listener;
	}

	private float dp(float v) {
		return v * density;
	}

	private float thumbRadius() {
		return dp(8);
	}

	private float bubbleRadius() {
		return dp(14);
	}

	// The track is inset by the bubble radius, so the bubble stays inside the view at both ends.
	private float trackLeft() {
		return getPaddingLeft() + bubbleRadius();
	}

	private float trackRight() {
		return getWidth() - getPaddingRight() - bubbleRadius();
	}

	private float thumbX() {
		return trackLeft() + (trackRight() - trackLeft()) * (progress - MIN) / (MAX - MIN);
	}

	private String label() {
		// Whole part only, the same as the speed label the activity builds from the float
		return (int) progress + "X";
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = resolveSize((int) dp(200), widthMeasureSpec);
		int h = resolveSize((int) dp(60), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = trackLeft();
		float right = trackRight();
		if (right < left) {
			return; // no room to draw (e.g. width 0)
		}
		// The track sits near the bottom; the bubble above it
		float y = getHeight() - getPaddingBottom() - thumbRadius() - dp(4);
		float x = thumbX();

		canvas.drawLine(left, y, right, y, trackPaint);
		canvas.drawLine(left, y, x, y, fillPaint);
		canvas.drawCircle(x, y, thumbRadius(), fillPaint);

		float by = Math.max(bubbleRadius(), y - thumbRadius() - dp(4) - bubbleRadius());
		canvas.drawCircle(x, by, bubbleRadius(), fillPaint);
		// Centre the text vertically on the bubble
		float textY = by - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(label(), x, textY, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				setProgressFromX(event.getX());
				return true;
			case MotionEvent.ACTION_MOVE:
				setProgressFromX(event.getX());
				return true;
			case MotionEvent.ACTION_UP:
				if (listener != null) {
					listener.getProgressOnActionUp(Math.round(progress), progress);
					listener.getProgressOnFinally(Math.round(progress), progress);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (listener != null) {
					listener.getProgressOnFinally(Math.round(progress), progress);
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	private void setProgressFromX(float x) {
		float left = trackLeft();
		float len = trackRight() - left;
		if (len <= 0) {
			return; // not laid out yet
		}
		float fraction = Math.max(0f, Math.min(1f, (x - left) / len));
		float value = MIN + fraction * (MAX - MIN);
		if (value != progress) {
			progress = value;
			if (listener != null) {
				listener.onProgressChanged(Math.round(progress), progress);
			}
			invalidate();
		}
	}
}
