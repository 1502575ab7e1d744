/*
 * Handles each incoming GCM intent on the IntentService worker thread: when push is enabled in
 * preferences and the intent carries extras of type "gcm", it posts a notification whose tap opens
 * SplashScreenActivity, passing the post id when one was sent. The wake lock is released whether
 * or not a notification was shown.
 */
package com.zalverel.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zalverel.activity.HomepageActivity;
import com.zalverel.activity.SplashScreenActivity;
import com.zalverel.tools.MySharedPreferences;
import com.dorrenix.android.R;

public class GcmIntentService extends IntentService {
    /**
     * A fixed id, so each new push replaces the notification already shown rather than adding
     * another.
     */
    public static final int NOTIFICATION_ID = 0;
    public static final String TAG = "GcmIntentService";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    	
        MySharedPreferences mPrefs = new MySharedPreferences(getApplicationContext());
        // With push disabled the whole message is dropped, though the wake lock below is still
        // released.
        if (mPrefs.getPreferencesPush())
        {
        	
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String action = intent.getAction();
        Log.e(TAG, "action is " + action);
        String messageType = gcm.getMessageType(intent);

        if (extras != null && !extras.isEmpty()) { // has effect of unparcelling Bundle
            /*
             * Only regular "gcm" messages are shown; any other message type
             * is ignored.
             */
            Log.d(TAG, "messageType=" + messageType);
            Log.d(TAG, "extras=" + extras.toString());
            if ("gcm".equals(messageType)) {
                String message = intent.getStringExtra("message");
                // Read as a string and parsed to int below, so the server must send a decimal
                // integer; parseInt throws NumberFormatException otherwise.
                String post_id = extras.getString("post_id");

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.ic_launcher)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(message)
                                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));

                // Creates an explicit intent for an Activity in your app
                Intent resultIntent = new Intent(this, SplashScreenActivity.class);

                // NEW_TASK with CLEAR_TASK clears any existing task for the app, so a tap restarts
                // from the splash screen.
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                if (post_id != null) {
                    // Both extras are set only when a post id arrived; otherwise the intent
                    // carries neither.
                    resultIntent.putExtra(HomepageActivity.EXTRA_POST_ID, Integer.parseInt(post_id));
                    resultIntent.putExtra(HomepageActivity.EXTRA_IS_FROM_PUSH, true);
                }

                // Request code 1 with FLAG_CANCEL_CURRENT cancels the previous pending intent, so
                // a tap on the new notification carries the current post id rather than stale
                // extras.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 1, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                mBuilder.setContentIntent(resultPendingIntent);

                mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                mBuilder.setAutoCancel(true);


                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // NOTIFICATION_ID allows updating the notification later on.
                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

            }
        }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        Receiver.completeWakefulIntent(intent);
        }

}
