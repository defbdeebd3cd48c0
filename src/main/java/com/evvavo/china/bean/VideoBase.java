/*
 * Pairs one Video with a list of VideoNote entries; both fields are null until set, and the
 * getters return the stored references unchanged.
 */
package com.evvavo.china.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoBase implements Serializable{
	
	private Video video;
	private ArrayList<VideoNote> videoList;
	
	public Video getVideo() {
		return video;
	}
	public void setVideo(Video video) {
		this.video = video;
	}
	public ArrayList<VideoNote> getVideoList() {
		return videoList;
	}
	public void setVideoList(ArrayList<VideoNote> videoList) {
		this.videoList = videoList;
	}
	
	

}
