/*
 * Represents a menu page that may have child pages, built from JSON or from a database row. The
 * JSON constructor keeps the raw children array as text in children_json and also parses it into
 * list_children. The cursor constructor reads that text back from column 6 and parses it the same
 * way, so the stored string carries the hierarchy through the database. Nested children recurse
 * through the JSON constructor; children that fail to parse or have no usable title are dropped,
 * and the rest are tagged as child type.
 */
package com.zalverel.object;

import android.database.Cursor;
import android.util.Log;

import com.zalverel.tools.WordpressRequests;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Page {
	public int id = 0;
	public String link = "";
	public String ml_link = "";
	public String title = "";
	public String ml_image_url = "";
	public String list_type = "";
	
	public List<Page> list_children;

    /**
     * Raw children array text; an empty string, not null, means the page has no children.
     */
    public String children_json;

    public boolean gotCache = false;
	
	public Page() {
		
	}
	
	public Page(int id, String title, String zalverelType) {
		this.id = id;
		this.title = title;
		this.list_type = zalverelType;
	}
	
	public Page(JSONObject json_data) throws JSONException {
		list_children = new ArrayList<Page>();
		
		// The server may send the text null for id or title; in that case the defaults 0 and empty
		// string stay.
		if (!json_data.getString(PAGE_FIELDS.PAGE_ID).equals("null")) {
			this.id = json_data.getInt(PAGE_FIELDS.PAGE_ID);
		}
		if (!json_data.getString(PAGE_FIELDS.TITLE).equals("null")) {
			this.title = json_data.getString(PAGE_FIELDS.TITLE);
		}

		Log.i("PARSING PAGE", "Parsing page. Title: " + this.title);
		// link and ml_link are required: a missing key makes getString throw JSONException out of
		// the constructor.
		this.link = json_data.getString(PAGE_FIELDS.LINK);
		if (json_data.has(PAGE_FIELDS.ML_IMAGE_URL) && !json_data.getString(PAGE_FIELDS.ML_IMAGE_URL).equals("null")) {
            this.ml_image_url = json_data.getString(PAGE_FIELDS.ML_IMAGE_URL);
        } else {
            this.ml_image_url = "";
        }
		this.list_type = "";
		this.ml_link = json_data.getString(PAGE_FIELDS.ML_LINK);
		// Strips every backslash, so a\/b becomes a/b.
		this.ml_link = ml_link.replace("\\", "");
		if (json_data.has(PAGE_FIELDS.CHILDREN)) {
			// The presence check uses PAGE_FIELDS.CHILDREN and the read uses
			// WordpressRequests.JSON_FIELDS.CHILDREN, so both constants must name the same key.
			JSONArray jArray_pages = json_data.getJSONArray(WordpressRequests.JSON_FIELDS.CHILDREN);
            // Saved as text so the cursor constructor can rebuild the children after a database
            // round trip.
            this.children_json = jArray_pages.toString();
			
			for (int j = 0; j < jArray_pages.length(); j++) {
				Page child = null;
				// A malformed child is logged and skipped instead of failing the parent page.
				try {
					child = new Page(jArray_pages.getJSONObject(j));
				} catch (JSONException e) {
					Log.e("PARSING PAGE","Error parsing data for page " + e.toString());
				}
				// Keeps only children with a real title. For example, a child sent with the title
				// null keeps the empty default from the null check above, so this test drops it.
				if ((child != null && child.getTitle() != null) && (!child.getTitle().equals("") && !child.getTitle().equals("null"))) {
					child.setList_type(PAGE_FIELDS.LIST_TYPE_CHILD);
					list_children.add(child);
				}
			}
		} else {
            // Empty rather than null, which the cursor constructor treats as no children.
            this.children_json = "";
        }
	}
	
	/**
	 * Reads column 1 as id, 2 as link, 3 as ml_link, 4 as title, 5 as ml_image_url, 6 as
	 * children_json and 7 as list_type; column 0 is not read.
	 */
	public Page(Cursor cursor) {
		list_children = new ArrayList<Page>();
		this.id = cursor.getInt(1);
		this.title = cursor.getString(4);
		this.link = cursor.getString(2);
		this.ml_link = cursor.getString(3);
		this.ml_image_url = cursor.getString(5);
		this.list_type = cursor.getString(7);

        this.children_json = cursor.getString(6);
        if (this.children_json != null && !this.children_json.equals("")) {

            // Unreadable children text is printed and leaves list_children empty, while the page
            // itself still loads.
            try {
                JSONArray jArray_pages = new JSONArray(this.children_json);

                for (int j = 0; j < jArray_pages.length(); j++) {
                    Page child = null;
                    try {
                        child = new Page(jArray_pages.getJSONObject(j));
                    } catch (JSONException e) {
                        Log.e("PARSING PAGE","Error parsing data for page " + e.toString());
                    }
                    if ((child != null && child.getTitle() != null) && (!child.getTitle().equals("") && !child.getTitle().equals("null"))) {
                        child.setList_type(PAGE_FIELDS.LIST_TYPE_CHILD);
                        list_children.add(child);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

		Log.i("PARSING PAGE FROM CURSOR", "Parsing page. Title: " + this.title);
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getMl_link() {
		return ml_link;
	}

	public void setMl_link(String ml_link) {
		this.ml_link = ml_link;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getMl_image_url() {
		return ml_image_url;
	}

	public void setMl_image_url(String img_url) {
		this.ml_image_url = img_url;
	}
	
	public String getList_type() {
		return list_type;
	}

	public void setList_type(String list_type) {
		this.list_type = list_type;
	}

    public String getChildren_json(){
        return this.children_json;
    }

    public void setChildren_json(String children){
        this.children_json = children;
    }
	
	@Override
	public String toString() {
		return "Page [id=" + id + ", link=" + link + ", ml_link=" + ml_link
				+ ", title=" + title + ", ml_image_url=" + ml_image_url
				+ ", list_type=" + list_type + "]";
	}

	public static class PAGE_FIELDS {
		public static String PAGE_ID = "id";
		public static String LINK = "link";
		public static String ML_LINK = "ml_link";
		public static String TITLE = "title";
		public static String ML_IMAGE_URL = "ml_image_url";
		
		public static String LIST_TYPE_MENU = "menu";
		public static String LIST_TYPE_HOME = "home";
		public static String LIST_TYPE_CHILD = "child";
		public static String CHILDREN = "children";
	}


}
