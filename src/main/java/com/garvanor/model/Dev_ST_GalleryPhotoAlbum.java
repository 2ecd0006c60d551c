package com.garvanor.model;

/**
 * One album (media store bucket) of the gallery list: its id and name, the date and path of the
 * row it was read from, that row's content URI (the album's thumbnail) and its number of videos.
 */
public class Dev_ST_GalleryPhotoAlbum {
	private long bucketId;
	private String bucket;
	private String date;
	private String data;
	private String uri;
	private int totalCount;

	public void setbucketId(long bucketId) {
		this.bucketId = bucketId;
	}

	public void setbucket(String bucket) {
		this.bucket = bucket;
	}

	public String getbucket() {
		return bucket;
	}

	public void setdate(String date) {
		this.date = date;
	}

	public void setdata(String data) {
		this.data = data;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
