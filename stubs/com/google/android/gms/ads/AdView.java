/*
 * Stand-in for AdMob's banner view: a plain placeholder box of the ad's size. No ad service is
 * reached; a loaded request only shows the placeholder text.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private String adUnitId;

	public AdView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (adSize.width * density));
		setMinimumHeight((int) (adSize.height * density));
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView", "ad " + adUnitId + " for test devices " + request.testDevices);
		setText("Ad");
	}
}
