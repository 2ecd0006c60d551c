package com.garvanor.videotrimmer.interfaces;

/**
 * Called once the video player is prepared.
 */
public interface Dev_ST_OnK4LVideoListener {

    void onVideoPrepared();
}
