package com.garvanor.slowmotionvideomaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal range bar with two thumbs over 0..maxValue milliseconds. It can also show a marker
 * at the current playback position.
 */
public class Dev_ST_VideoSliceSeekBarH extends View {

	public interface SeekBarChangeListener {
		void SeekBarValueChanged(int leftThumb, int rightThumb);
	}

	// Values for getSelectedThumb()
	public static final int SELECT_NONE = 0;
	public static final int SELECT_LEFT = 1;
	public static final int SELECT_RIGHT = 2;

	private int maxValue = 0;
	private int leftProgress = 0;
	private int rightProgress = 0;
	private int progressMinDiff = 0;
	private int selectedThumb = SELECT_NONE;
	private boolean sliceBlocked = false;

	// Playback marker
	private boolean showVideoStatus = false;
	private int videoProgress = 0;

	private SeekBarChangeListener listener;

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float density;

	public Dev_ST_VideoSliceSeekBarH(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;

		trackPaint.setColor(Color.LTGRAY);
		trackPaint.setStrokeWidth(dp(4));

		rangePaint.setColor(Color.rgb(0xFF, 0x57, 0x22));
		rangePaint.setStrokeWidth(dp(6));

		thumbPaint.setColor(Color.WHITE);

		markerPaint.setColor(Color.RED);
		markerPaint.setStrokeWidth(dp(2));
	}

	public void setSeekBarChangeListener(SeekBarChangeListener listener) {
		this.listener = listener;
	}

	/** Sets the range in ms; both thumbs are pulled back inside it. */
	public void setMaxValue(int maxValue) {
		this.maxValue = Math.max(0, maxValue);
		int oldLeft = leftProgress;
		int oldRight = rightProgress;
		rightProgress = Math.min(rightProgress, this.maxValue);
		leftProgress = clampLeft(leftProgress);
		if (oldLeft != leftProgress || oldRight != rightProgress) {
			notifyValues();
		}
		postInvalidate();
	}

	public int getLeftProgress() {
		return leftProgress;
	}

	/** Clamped to 0..(right - minDiff). Notifies the listener. */
	public void setLeftProgress(int value) {
		leftProgress = clampLeft(value);
		notifyValues();
		postInvalidate();
	}

	public int getRightProgress() {
		return rightProgress;
	}

	/** Clamped to (left + minDiff)..maxValue. Notifies the listener. */
	public void setRightProgress(int value) {
		rightProgress = clampRight(value);
		notifyValues();
		postInvalidate();
	}

	/** The smallest gap in ms kept between the thumbs when they move. */
	public void setProgressMinDiff(int minDiff) {
		progressMinDiff = Math.max(0, minDiff);
	}

	/** 1 while the left thumb is dragged, 2 for the right one, 0 otherwise. */
	public int getSelectedThumb() {
		return selectedThumb;
	}

	/** While blocked, touch does not move the thumbs. */
	public void setSliceBlocked(boolean blocked) {
		sliceBlocked = blocked;
	}

	/** Shows the playback marker at the given ms. */
	public void videoPlayingProgress(int ms) {
		videoProgress = ms;
		showVideoStatus = true;
		postInvalidate();
	}

	/** Hides the playback marker. */
	public void removeVideoStatusThumb() {
		showVideoStatus = false;
		postInvalidate();
	}

	private int clampLeft(int value) {
		int upper = Math.max(0, rightProgress - progressMinDiff);
		return Math.max(0, Math.min(value, upper));
	}

	private int clampRight(int value) {
		int lower = Math.min(leftProgress + progressMinDiff, maxValue);
		return Math.max(lower, Math.min(value, maxValue));
	}

	private void notifyValues() {
		if (listener != null) {
			listener.SeekBarValueChanged(leftProgress, rightProgress);
		}
	}

	private float dp(float v) {
		return v * density;
	}

	private float thumbRadius() {
		return dp(10);
	}

	// The track is inset by the thumb radius so the thumbs fit at both ends
	private float trackLeft() {
		return getPaddingLeft() + thumbRadius();
	}

	private float trackLength() {
		return getWidth() - getPaddingRight() - thumbRadius() - trackLeft();
	}

	private float xFor(int value) {
		float len = trackLength();
		if (len <= 0 || maxValue <= 0) {
			return trackLeft();
		}
		return trackLeft() + len * value / (float) maxValue;
	}

	private int valueFor(float x) {
		float len = trackLength();
		if (len <= 0 || maxValue <= 0) {
			return 0;
		}
		float fraction = Math.max(0f, Math.min(1f, (x - trackLeft()) / len));
		return Math.round(fraction * maxValue);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = resolveSize((int) dp(200), widthMeasureSpec);
		int h = resolveSize((int) dp(48), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (trackLength() < 0) {
			return; // no room to draw (e.g. width 0)
		}
		float y = getHeight() / 2f;
		float left = xFor(leftProgress);
		float right = xFor(rightProgress);

		canvas.drawLine(trackLeft(), y, trackLeft() + trackLength(), y, trackPaint);
		canvas.drawLine(left, y, right, y, rangePaint);
		canvas.drawCircle(left, y, thumbRadius(), thumbPaint);
		canvas.drawCircle(right, y, thumbRadius(), thumbPaint);

		if (showVideoStatus) {
			float x = xFor(Math.max(0, Math.min(videoProgress, maxValue)));
			canvas.drawLine(x, y - thumbRadius(), x, y + thumbRadius(), markerPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (sliceBlocked) {
					return true;
				}
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// Pick the nearer thumb; when they overlap, a touch right of them takes the right one
				float dl = Math.abs(x - xFor(leftProgress));
				float dr = Math.abs(x - xFor(rightProgress));
				if (dl < dr || (dl == dr && x < xFor(leftProgress))) {
					selectedThumb = SELECT_LEFT;
				} else {
					selectedThumb = SELECT_RIGHT;
				}
				postInvalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (sliceBlocked || selectedThumb == SELECT_NONE) {
					return true;
				}
				int value = valueFor(x);
				int oldLeft = leftProgress;
				int oldRight = rightProgress;
				if (selectedThumb == SELECT_LEFT) {
					leftProgress = clampLeft(value);
				} else {
					rightProgress = clampRight(value);
				}
				if (oldLeft != leftProgress || oldRight != rightProgress) {
					notifyValues();
					postInvalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				selectedThumb = SELECT_NONE;
				postInvalidate();
				return true;
		}
		return super.onTouchEvent(event);
	}
}
