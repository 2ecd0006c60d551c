package com.garvanor.model;

/**
 * One listed video: display name, content URI string and file path. Values are never changed after
 * construction.
 */
public class Dev_ST_MyVideo {
	 private String mp3_name;
	 
	 private String mp3_content_path;
	 
	 private String mp3_original_path;
	 
	
	 public Dev_ST_MyVideo(String name,String content_path,String Original_path) {
			this.mp3_name = name;
			this.mp3_content_path = content_path;
			this.mp3_original_path = Original_path;
		}

	 
	 public String getName()
	 {
		 return mp3_name;
	 }
	 
	 public String getContentPath()
	 {
		 return mp3_content_path;
	 }
	 
	 public String get_Original_Path()
	 {
		 return mp3_original_path;
	 }
	 
}
