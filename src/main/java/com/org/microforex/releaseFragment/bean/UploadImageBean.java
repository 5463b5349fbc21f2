/*
 * Serializable holder for one upload: the uploaded names and local paths of images, the uploaded
 * names of videos with their local thumbnail paths, and a flag set at construction that marks the
 * upload as video.
 */
package com.org.microforex.releaseFragment.bean;

import java.io.Serializable;
import java.util.List;

public class UploadImageBean implements Serializable{
	private List<String> imageName;//保存云服务器的图片地址名称
	private List<String> localImage;//保存本地图片路径
	private List<String> videoName;//保存云服务器的视频地址名称
	private List<String> localVideoImage;//保存本地视频缩率图路径
	
	
	
	public List<String> getLocalVideoImage() {
		return localVideoImage;
	}
	public void setLocalVideoImage(List<String> localVideoImage) {
		this.localVideoImage = localVideoImage;
	}
	public List<String> getVideoName() {
		return videoName;
	}
	public void setVideoName(List<String> videoName) {
		this.videoName = videoName;
	}

	/**
	 * False when built with the no-argument constructor; the four lists stay null until their
	 * setters run.
	 */
	private boolean isVideoBool ;
	public UploadImageBean(){
		isVideoBool = false;
	}
	public UploadImageBean(boolean isVideoBool){
		this.isVideoBool = isVideoBool;
	}
	public boolean isVideoBool() {
		return isVideoBool;
	}
	public void setVideoBool(boolean isVideoBool) {
		this.isVideoBool = isVideoBool;
	}
	
	public List<String> getImageName() {
		return imageName;
	}
	public void setImageName(List<String> imageName) {
		this.imageName = imageName;
	}
	public List<String> getLocalImage() {
		return localImage;
	}
	public void setLocalImage(List<String> localImage) {
		this.localImage = localImage;
	}
}
