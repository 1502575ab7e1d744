/*
 * Receives the push broadcast and hands it on to GcmIntentService while holding a wake lock.
 * GcmIntentService releases the lock through completeWakefulIntent once the message is handled.
 */
package com.zalverel.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class Receiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The received intent, with all its extras, is sent on to GcmIntentService.
        ComponentName comp = new ComponentName(context.getPackageName(),
                GcmIntentService.class.getName());
        startWakefulService(context, (intent.setComponent(comp)));
        setResultCode(Activity.RESULT_OK);
    }
}
