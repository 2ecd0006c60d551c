package com.garvanor.slowmotionvideomaker;

/**
 * The video being edited and the selected range in it. Start and stop are in milliseconds.
 */
public class Dev_ST_VideoPlayerState {

	private String filename;
	private int start = 0;
	private int stop = 0;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getStop() {
		return stop;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}
}
