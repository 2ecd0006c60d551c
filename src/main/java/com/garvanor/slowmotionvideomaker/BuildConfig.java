package com.garvanor.slowmotionvideomaker;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
