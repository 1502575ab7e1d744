/*
 * Holds three URL sizes for one image. They are read from JSON values of several shapes or rebuilt
 * from the text that toString produces for a list of images. toString and decodeForSQLite must
 * keep the same key names and separators, because a list of images is stored as that text and
 * parsed back. Each field defaults to an empty string.
 */
package com.zalverel.object;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Image {

	public String big_thumb_url = "";
	public String full = "";
	public String thumb_url = "";

	public Image() {

	}
	
	public Image(String big_thumb_url) {
		this.big_thumb_url = big_thumb_url;
	}
	public Image(JSONObject json_data) { 
		
		this.big_thumb_url = imageUrlFromJSONObject(json_data, Image.IMAGE_FIELDS.BIG_THUMB);
		this.full = imageUrlFromJSONObject(json_data, Image.IMAGE_FIELDS.FULL);
		this.thumb_url = imageUrlFromJSONObject(json_data, Image.IMAGE_FIELDS.THUMB);
	}
	
	/**
	 * The field may be an object with a url key, an array whose first entry is used, or a string,
	 * where the text false means no image. A missing key, any other type or a failed read leaves
	 * the empty default; for example, a JSON boolean false yields an empty string because it is
	 * none of the three types.
	 */
	private String imageUrlFromJSONObject(JSONObject json_data, String fieldName) {
		String url = "";

		try {
            Object obj = json_data.get(fieldName);

            if (obj instanceof JSONObject){
                url = ((JSONObject) obj).getString(Image.IMAGE_FIELDS.URL);
            }else if (obj instanceof JSONArray){
                url = ((JSONArray) obj).getString(0);
            }else if (obj instanceof String){
                if (((String) obj).equals("false")){
                    url = "";
                }else{
                    url = (String) obj;
                }
            }
        } catch (Exception x) {}

		return url;
	}
	
	public String getBig_thumb_url() {
		return big_thumb_url;
	}
	public void setBig_thumb_url(String big_thumb_url) {
		this.big_thumb_url = big_thumb_url;
	}
	
	public String getFull() {
		return full;
	}
	public void setFull(String full) {
		this.full = full;
	}
	
	public String getThumb_url() {
		return thumb_url;
	}
	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}
	@Override
	public String toString() {
		return "big_thumb_url=" + big_thumb_url + "; full=" + full + "; thumb_url=" + thumb_url ;
	}
	
	/**
	 * Parses the text produced by toString on a List<Image>, e.g. "[big_thumb_url=a; full=b;
	 * thumb_url=c, big_thumb_url=d; full=; thumb_url=]" gives two images, and "[]" none. A URL
	 * containing ", " or "; " splits wrongly, and an input shorter than two characters throws.
	 */
	public static List<Image> decodeForSQLite(String list_images_String) {
		list_images_String = list_images_String.substring(1, list_images_String.length() - 1);
		// Without the empty check, "[]" would split into one empty string and yield one blank
		// image.
		String[] array = list_images_String.isEmpty() ? new String[0] : list_images_String.split(", ");
		List<Image> list = new ArrayList<Image>();
		for (int i = 0; i < array.length; i++) {
			Image img = new Image();
			String[] image_att = array[i].split("; ");
			for (int j = 0; j < image_att.length; j++) {
				// The limit of 2 keeps later equals signs inside the value, so full=a?b=c gives
				// the key full and the value a?b=c.
				String[] key_val = image_att[j].split("=", 2);
				if (key_val[0].equals("big_thumb_url")) {
					img.setBig_thumb_url(key_val[1]);
				} else if (key_val[0].equals("full")) {
					img.setFull(key_val[1]);
				}
				// This is a separate if rather than an else-if, but the three keys differ, so at
				// most one setter runs per pair.
				if (key_val[0].equals("thumb_url")) {
					img.setThumb_url(key_val[1]);
				}
			}
			list.add(img);
		}
		return list;
	}
	/**
	 * JSON keys; the big thumbnail key is hyphenated.
	 */
	public static class IMAGE_FIELDS {
		public static String BIG_THUMB = "big-thumb";
		public static String URL = "url";
		public static String FULL = "full";
		public static String THUMB = "thumb";
	}
}
