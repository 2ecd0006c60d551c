/*
 * Lists the kinds of media: video, photo and audio.
 */
package com.garvanor.model;

public enum Dev_ST_MediaType {
    VIDEO,
    PHOTO,
    AUDIO
}
