/*
 * Pairs a post's image list with its video list. The no-argument constructor leaves both null, so
 * callers assign them before use, as the Post cursor constructor does.
 */
package com.zalverel.object;

import java.util.List;

public class Media {

	public List<Image> list_images;
	public List<Video> list_videos;
	
	
	public Media() {
		
	}
	
	public Media(List<Image> list_images,List<Video> list_videos) {
		this.list_images = list_images;
		this.list_videos = list_videos;
	}


	public List<Image> getList_images() {
		return list_images;
	}

	public void setList_images(List<Image> list_images) {
		this.list_images = list_images;
	}

	public List<Video> getList_videos() {
		return list_videos;
	}

	public void setList_videos(List<Video> list_videos) {
		this.list_videos = list_videos;
	}

	@Override
	public String toString() {
		return "Media [list_images=" + list_images + ", list_videos="
				+ list_videos + "]";
	}
}
