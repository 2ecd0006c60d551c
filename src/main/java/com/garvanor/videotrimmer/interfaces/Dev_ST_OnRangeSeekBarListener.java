package com.garvanor.videotrimmer.interfaces;

import com.garvanor.videotrimmer.view.Dev_ST_RangeSeekBarView;

/**
 * Events of a Dev_ST_RangeSeekBarView. The index is the thumb (0 = start, 1 = end) and the value
 * is its position in percent, 0..100.
 */
public interface Dev_ST_OnRangeSeekBarListener {

    void onCreate(Dev_ST_RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeek(Dev_ST_RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStart(Dev_ST_RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStop(Dev_ST_RangeSeekBarView rangeSeekBarView, int index, float value);
}
