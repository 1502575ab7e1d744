package com.zalverel.object;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Video {
	public String video_code;
	/**
	 * full_url is built from this prefix only in the one-argument constructor; changing url later
	 * does not update full_url.
	 */
	public String url = "http://www.youtube.com/watch?feature=player_embedded&v=";
	public String full_url;

	public Video() {

	}

	public Video(String video_code) {
		super();
		this.video_code = video_code;
		Log.i("PARSING VIDEO", "Parsing video. Code: " + video_code);

		full_url = url + video_code;
	}

	public String getVideo_code() {
		return video_code;
	}

	public void setVideo_code(String video_code) {
		this.video_code = video_code;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFull_url() {
		return full_url;
	}

	public void setFull_url(String full_url) {
		this.full_url = full_url;
	}

	public String toString() {
		return "video_code=" + video_code + "; url=" + url + "; full_url=" + full_url;
	}
	
    /**
     * Parses the text List.toString() gives for Video objects, e.g. "[video_code=ab; url=u;
     * full_url=uab]", and "[]" gives none. The outer brackets are dropped, items split on ", " and
     * fields on "; ". Unknown keys are ignored.
     */
    public static List<Video> decodeForSQLite(String videoListStr) {
        String[] videoListStrArr = videoListStr.equals("[]") ? new String[0] : videoListStr.substring(1, videoListStr.length() - 1).split(", ");
        List<Video> videos = new ArrayList<Video>();
        for (int i = 0; i < videoListStrArr.length; i++) {
            Video video = new Video();
            String[] videoStrArray = videoListStrArr[i].split("; ");
            for (int j = 0; j < videoStrArray.length; j++) {
                // The limit of 2 keeps any '=' inside a value, such as the URL query, in key_val[1].
                String[] key_val = videoStrArray[j].split("=", 2);
                if (key_val[0].equals("video_code")) {
                    video.setVideo_code(key_val[1]);
                } else if (key_val[0].equals("url")) {
                    video.setUrl(key_val[1]);
                }
                if (key_val[0].equals("full_url")) {
                    video.setFull_url(key_val[1]);
                }
            }
            videos.add(video);
        }
        return videos;
    }
}
