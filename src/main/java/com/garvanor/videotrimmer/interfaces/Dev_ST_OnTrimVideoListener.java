package com.garvanor.videotrimmer.interfaces;

import android.net.Uri;

/**
 * Result of a trim operation.
 */
public interface Dev_ST_OnTrimVideoListener {

    void onTrimStarted();

    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
