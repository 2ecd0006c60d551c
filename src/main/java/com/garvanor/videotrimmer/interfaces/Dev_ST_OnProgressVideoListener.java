package com.garvanor.videotrimmer.interfaces;

/**
 * Playback progress: time and max in milliseconds, scale in percent 0..100.
 */
public interface Dev_ST_OnProgressVideoListener {

    void updateProgress(int time, int max, float scale);
}
