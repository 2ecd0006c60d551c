/*
 * Holds a video's display name, its content URI string and its filesystem path, each set once by
 * the constructor and read back through getters.
 */
package com.garvanor.model;

public class Dev_ST_MyVideo {
	 private String video_name;
	 
	 private String video_content_path;
	 
	 private String video_original_path;
	 
	
	 public Dev_ST_MyVideo(String name,String content_path,String Original_path) {
			this.video_name = name;
			this.video_content_path = content_path;
			this.video_original_path = Original_path;
		}

	 
	 public String getName()
	 {
		 return video_name;
	 }
	 
	 public String getContentPath()
	 {
		 return video_content_path;
	 }
	 
	 public String get_Original_Path()
	 {
		 return video_original_path;
	 }
	 
}
