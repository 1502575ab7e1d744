/*
 * Holds the process-wide application object. onCreate stores itself where getInstance can return
 * it, copies the subscription credentials from MySharedPreferences into public fields, registers
 * the device, sets up the image loader and starts an EventsTracker session. activityPaused and
 * activityResumed stop and restart that same session, so callers pair them with their activity
 * lifecycle. getApiKey and getSenderId read string resources and need a created instance.
 */
package com.zalverel.application;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.zalverel.push.Device;
import com.zalverel.tools.EventsTracker;
import com.zalverel.tools.MySharedPreferences;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.dorrenix.android.R;

import java.io.File;

public class BaseApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance returns null before the application object is
     * created.
     */
    private static BaseApplication app_instance = null;
    public String subscriptionUsername;
    public String subscriptionPassword;

    public static BaseApplication getInstance() {
        return app_instance;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        // Assigned before the calls below so that getInstance is already non-null for any code
        // they reach.
        app_instance = this;

        MySharedPreferences prefs = new MySharedPreferences(getApplicationContext());
        subscriptionUsername = prefs.getSubscriptionUsername();
        subscriptionPassword = prefs.getSubscriptionPassword();

        // One try covers all three steps, so a failure in device registration also skips the image
        // loader setup and cache clearing; the exception is only printed and the tracker session
        // still starts below.
        try {
            Device.getInstance().register();
            initImageLoader(getApplicationContext());
            ImageLoader.getInstance().clearMemoryCache();

        }catch(Exception e){
            e.printStackTrace();
        }
        EventsTracker.getTracker().startSession();
    }

    public static void initImageLoader(Context context){
        // The guard makes repeated calls harmless: only the first call configures the shared
        // loader.
        if (!ImageLoader.getInstance().isInited()) {
            // Disk cache folder named zalverel at the root of external storage.
            File cacheDir = new File(Environment.getExternalStorageDirectory(), "zalverel");

            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .discCache(new UnlimitedDiscCache(cacheDir))
                    .discCacheFileCount(100)
                    .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                    .imageDownloader(new BaseImageDownloader(context))
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .writeDebugLogs()
                    .build();

            ImageLoader.getInstance().init(config);
        }
    }

    public String getApiKey(){
        return getString(R.string.zalverel_api_key);
    }

    public String getSenderId(){
        return getString(R.string.gcm_sender_id);
    }

    /**
     * Static, so these work on the shared tracker without needing the application instance.
     */
    public static void activityPaused(){
        Log.d("BaseApplication", "activityPaused");
        EventsTracker.getTracker().stopSession();
    }

    public static void activityResumed(){
        Log.d("BaseApplication", "activityResumed");
        EventsTracker.getTracker().startSession();
    }
}
