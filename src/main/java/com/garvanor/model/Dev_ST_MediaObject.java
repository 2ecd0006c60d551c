package com.garvanor.model;

/**
 * One media item of the gallery grid: its file path, its media store duration in milliseconds and
 * its content URI string, from which the thumbnail is loaded.
 */
public class Dev_ST_MediaObject {
	private String path;
	private long duration;
	private String videouri;

	public Dev_ST_MediaObject(String path, long duration, String videouri) {
		this.path = path;
		this.duration = duration;
		this.videouri = videouri;
	}

	public String getPath() {
		return path;
	}

	public long getDuration() {
		return duration;
	}

	public String getvideouri() {
		return videouri;
	}
}
