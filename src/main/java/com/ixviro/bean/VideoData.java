/*
 * Mutable record of one downloaded chapter: id, name, URL, image, chapter name and type, all
 * Strings. Its field names match the video table's columns; VideoDaoImpl reads them through the
 * getters on insert and fills them through the setters in findAll.
 */
package com.ixviro.bean;

/**
 * A downloaded chapter, as saved by VideoDaoImpl.
 */
public class VideoData {
	private String videoId;
	private String videoName;
	private String videoUrl;
	private String videoImg;
	private String chapterName;
	/**
	 * Kept as text, matching the TEXT column it is stored in.
	 */
	private String videoType;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoImg() {
		return videoImg;
	}

	public void setVideoImg(String videoImg) {
		this.videoImg = videoImg;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}
}
