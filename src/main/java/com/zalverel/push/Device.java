/*
 * Keeps one shared Device holding the GCM registration id and sends it to remote push servers over
 * HTTP. register() and update() each start an AsyncTask that fetches a fresh regid from GCM,
 * stores it through the synchronized setter, then calls registerToPushbots or updateTags on that
 * background thread. Those methods read the regid back through the getter, take the app id, secret
 * and base URL from string resources and the tag set from shared preferences, and send JSON in a
 * PUT. The time of the last accepted registration is kept in preferences, so registration is
 * resent at most once per seven days.
 */
package com.zalverel.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zalverel.application.BaseApplication;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.tools.MySharedPreferences;
import com.dorrenix.android.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is a singleton that contains a device's regid and methods to
 * send, update, and remove it at the push registration servers.
 */
public class Device {
	/**
	 * Seven days in milliseconds: 1000 * 60 * 60 * 24 * 7 = 604,800,000, computed in int
	 * arithmetic, which it fits, before widening to long.
	 */
	public static final long REGISTRATION_EXPIRY_TIME_MS = 1000 * 60 * 60 * 24 * 7;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    public static Device deviceInstance = new Device();
    private static final String BASE_URL = "https://push.zalverel.com/api";
    private static final String REGISTRATION_URL = BASE_URL + "/devices/register";

    /**
     * Null until a GCM register call succeeds; written from background tasks, hence the
     * synchronized accessors.
     */
    private String regid = null;
    
    private Device() {
        
    }
    
    public static Device getInstance() {
        return deviceInstance;
    }

    public synchronized String getRegid() {
        return regid;
    }

    public synchronized void setRegid(String regid) {
        this.regid = regid;
    }
    
    /**
     * Fetches the regid from GCM and registers the device with Pushbots
     * if the last registration is older than 7 days.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void register() {
    	final BaseApplication app = BaseApplication.getInstance();
    	final Device device = this;
    	// The raw AsyncTask runs doInBackground on a worker thread, keeping the blocking GCM and
    	// HTTP calls off the caller's thread.
    	new AsyncTask(){

			@Override
			protected Object doInBackground(Object... params) {
				try {
	                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(app);
	                // If gcm.register throws IOException, the regid keeps its previous value and
	                // registerToPushbots is skipped for this run.
	                device.setRegid(gcm.register(app.getSenderId()));
	                device.registerToPushbots();
	            } catch (IOException e) {
	                Log.e("gcm", "error getting regid");
	            }

				return null;
			}
    		
    	}.execute(null, null, null);
    }
    
    /**
     * Updates the device's Pushbots tags using the stored tags.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void update() {
    	final BaseApplication app = BaseApplication.getInstance();
    	final Device device = this;
    	new AsyncTask(){

			@Override
			protected Object doInBackground(Object... params) {
				try {
	                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(app);
	                // Same fetch as register(); on IOException updateTags is not reached.
	                device.setRegid(gcm.register(app.getSenderId()));
	                device.updateTags();
	            } catch (IOException e) {
	                Log.e("gcm", "error getting regid");
	            }

				return null;
			}
    		
    	}.execute(null, null, null);
    }
    
    /**
     * Sends api key, token, platform, model and OS version as a form-encoded POST to
     * REGISTRATION_URL; the reply body is only logged and any exception is printed, so callers
     * learn nothing of failure.
     */
    private void registerToZalverelPush() {
        String api_key = BaseApplication.getInstance().getApiKey();
        String token = getRegid();
        String phone_model = Build.MANUFACTURER + " " + Build.PRODUCT;
        String android_version = Build.VERSION.RELEASE;
        
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(REGISTRATION_URL);
            
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("api_key", api_key));
            nameValuePairs.add(new BasicNameValuePair("device[token]", token));
            nameValuePairs.add(new BasicNameValuePair("device[platform]", "android"));
            nameValuePairs.add(new BasicNameValuePair("device[modelname]", phone_model));
            nameValuePairs.add(new BasicNameValuePair("device[osversion]", android_version));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);            
            Log.d("gcm", "response: " + EntityUtils.toString(response.getEntity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }	
		
  private void registerToPushbots() {
	  
	  SharedPreferences settings = BaseApplication.getInstance().getSharedPreferences(MySharedPreferences.PREFERENCES_FILE, Context.MODE_PRIVATE);
	  // With no stored time the default -1 gives an expiry of 604,799,999 ms, long past, so the
	  // first call always registers; after a stored success at time T, calls before T +
	  // 604,800,000 do nothing.
	  long registrationExpiry = settings.getLong("last_push_registration", -1) + REGISTRATION_EXPIRY_TIME_MS;
	  long timeNow = System.currentTimeMillis();

	  if (timeNow >= registrationExpiry)
	  {
	        String token = getRegid();
	        String appId = BaseApplication.getInstance().getString(R.string.pushbots_app_id);
	        String appSecret = BaseApplication.getInstance().getString(R.string.pushbots_secret);
	        Set<String> defaultTags;
	        // These category ids are used only when no "tags" set has been saved in preferences.
	        defaultTags = CommonFunctions.categoryIdsInFilter(BaseApplication.getInstance(), null);	
		    Set<String> tags =  settings.getStringSet("tags", defaultTags);

	  	  // Stays 0 if the request throws, which matches neither accepted status below, so the
	  	  // timestamp is not written and the next call retries.
	  	  int returnCode = 0;
		  try {
		        DefaultHttpClient httpclient = new DefaultHttpClient();
		        String URL = BaseApplication.getInstance().getString(R.string.pushbots_url) + "/deviceToken";
		        HttpPut httpPut = new HttpPut(URL);
		        httpPut.setHeader("Accept", "application/json");
		        httpPut.setHeader("Content-type", "application/json");
		        httpPut.addHeader("X-PUSHBOTS-APPID", appId);
		        httpPut.addHeader("X-PUSHBOTS-SECRET", appSecret);
		        
		        JSONObject jsonObj = new JSONObject();
		        // The JSON body is token, platform and tag, with the tag set turned into a JSON
		        // array.
		        JSONArray jarray = new JSONArray(tags);
					jsonObj.put("token", token);
					jsonObj.put("platform", "1");
					jsonObj.put("tag", jarray);

		        StringEntity se = new StringEntity(jsonObj.toString());
		        httpPut.setEntity(se);
		        HttpResponse response = httpclient.execute(httpPut);          
		        returnCode = response.getStatusLine().getStatusCode();
		        Log.d("gcm", "response: " + returnCode + " - " +EntityUtils.toString(response.getEntity()));
		    } catch (Exception e) {
		        e.printStackTrace();        
		    }
		  
		  // Only 200 or 201 count as success; any other status leaves the old timestamp, so the
		  // next register() retries.
		  if ((returnCode == HttpStatus.SC_CREATED) || (returnCode == HttpStatus.SC_OK)){
			  SharedPreferences.Editor prefEditor = settings.edit();
			  // Uses the time after the request rather than timeNow, so the seven-day window
			  // starts once the server has answered.
			  prefEditor.putLong("last_push_registration", System.currentTimeMillis());
			  prefEditor.commit();
		  }
	  }
}

  /**
   * Sends the token and platform to "/deviceToken/del" as a JSON PUT with the same headers as
   * registration; the stored registration time is left unchanged, so a later register() within
   * seven days sends nothing.
   */
  private void unregisterFromPushbots()
 {
     String token = getRegid();
     String appId = BaseApplication.getInstance().getString(R.string.pushbots_app_id);
     String appSecret = BaseApplication.getInstance().getString(R.string.pushbots_secret);
     
     try {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        String URL = BaseApplication.getInstance().getString(R.string.pushbots_url) + "/deviceToken/del";
        HttpPut httpPut = new HttpPut(URL);
        httpPut.setHeader("Accept", "application/json");
        httpPut.setHeader("Content-type", "application/json");
        httpPut.addHeader("X-PUSHBOTS-APPID", appId);
        httpPut.addHeader("X-PUSHBOTS-SECRET", appSecret);
        
        JSONObject jsonObj = new JSONObject();
   			jsonObj.put("token", token);
   			jsonObj.put("platform", "1");

        StringEntity se = new StringEntity(jsonObj.toString());
        httpPut.setEntity(se);
        HttpResponse response = httpclient.execute(httpPut);            
        int returnCode = response.getStatusLine().getStatusCode();
        Log.d("gcm", "response: " + returnCode + " - " + EntityUtils.toString(response.getEntity()));
    } catch (Exception e) {
        e.printStackTrace();        
    }
}
/**
 * Replaces the device's tags on the server with the saved "tags" set, sent under the key "tags" to
 * "/tags"; the default when nothing is saved is the single tag "all", not the category ids
 * registerToPushbots uses.
 */
private void updateTags()
{
	SharedPreferences settings = BaseApplication.getInstance().getSharedPreferences(MySharedPreferences.PREFERENCES_FILE, Context.MODE_PRIVATE);
    String token = getRegid();
    String appId = BaseApplication.getInstance().getString(R.string.pushbots_app_id);
    String appSecret = BaseApplication.getInstance().getString(R.string.pushbots_secret);
    Set<String> defaultTags = new HashSet<String>();
    defaultTags.add("all");
    Set<String> tags =  settings.getStringSet("tags", defaultTags);

    try {
       DefaultHttpClient httpclient = new DefaultHttpClient();
       String URL = BaseApplication.getInstance().getString(R.string.pushbots_url) + "/tags";
       HttpPut httpPut = new HttpPut(URL);
       httpPut.setHeader("Accept", "application/json");
       httpPut.setHeader("Content-type", "application/json");
       httpPut.addHeader("X-PUSHBOTS-APPID", appId);
       httpPut.addHeader("X-PUSHBOTS-SECRET", appSecret);
       
       JSONObject jsonObj = new JSONObject();
       JSONArray jarray = new JSONArray(tags);
    		jsonObj.put("token", token);
    		jsonObj.put("platform", "1");
    		jsonObj.put("tags", jarray);
       StringEntity se = new StringEntity(jsonObj.toString());
       httpPut.setEntity(se);
       HttpResponse response = httpclient.execute(httpPut);            
       // The status is only logged; unlike registration, no preference is written, so a failed
       // update is not retried on its own.
       int returnCode = response.getStatusLine().getStatusCode();
       Log.d("gcm", "response: " + returnCode + " - " + EntityUtils.toString(response.getEntity()));
   } catch (Exception e) {
       e.printStackTrace();        
   }
}

}
