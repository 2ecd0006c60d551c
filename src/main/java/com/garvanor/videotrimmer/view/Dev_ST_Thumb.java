package com.garvanor.videotrimmer.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garvanor.slowmotionvideomaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One thumb of Dev_ST_RangeSeekBarView: its index (0 = start, 1 = end), value in percent 0..100,
 * left edge in px, and the bitmap drawn for it.
 */
public class Dev_ST_Thumb {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    // Used when the bitmap cannot be decoded; the PNG itself is 16 x 64 px at mdpi.
    private static final int FALLBACK_WIDTH_DP = 16;
    private static final int FALLBACK_HEIGHT_DP = 64;

    private int mIndex;
    private float mVal;
    private float mPos;
    private Bitmap mBitmap;
    private int mWidthBitmap;
    private int mHeightBitmap;

    private Dev_ST_Thumb() {
        mVal = 0;
        mPos = 0;
    }

    /** Makes the two thumbs: thumb 0 at 0 percent and thumb 1 at 100 percent. */
    public static List<Dev_ST_Thumb> initThumbs(Resources resources) {
        List<Dev_ST_Thumb> thumbs = new ArrayList<>();
        // Both thumbs draw the same bitmap, so it is decoded once.
        Bitmap bitmap = decodeThumb(resources);
        for (int i = 0; i < 2; i++) {
            Dev_ST_Thumb th = new Dev_ST_Thumb();
            th.setIndex(i);
            th.setVal(i == LEFT ? 0 : 100);
            th.setBitmap(bitmap, resources.getDisplayMetrics().density);
            thumbs.add(th);
        }
        return thumbs;
    }

    private static Bitmap decodeThumb(Resources resources) {
        try {
            return BitmapFactory.decodeResource(resources, R.drawable.dev_st_thumb);
        } catch (Exception e) {
            return null;
        }
    }

    public int getIndex() {
        return mIndex;
    }

    private void setIndex(int index) {
        mIndex = index;
    }

    public float getVal() {
        return mVal;
    }

    public void setVal(float val) {
        mVal = val;
    }

    public float getPos() {
        return mPos;
    }

    public void setPos(float pos) {
        mPos = pos;
    }

    /** May be null when decoding failed; the view then draws a plain rectangle. */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    private void setBitmap(Bitmap bitmap, float density) {
        mBitmap = bitmap;
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            mWidthBitmap = bitmap.getWidth();
            mHeightBitmap = bitmap.getHeight();
        } else {
            mWidthBitmap = Math.max(1, (int) (FALLBACK_WIDTH_DP * density));
            mHeightBitmap = Math.max(1, (int) (FALLBACK_HEIGHT_DP * density));
        }
    }

    public int getWidthBitmap() {
        return mWidthBitmap;
    }

    public int getHeightBitmap() {
        return mHeightBitmap;
    }
}
