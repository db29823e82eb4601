/*
 * Stand-in for the ad SDK (not the real one): it serves no ads. Each load is logged with its ad
 * unit id and answered to the listener as having no ad to give.
 */
package com.google.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd implements Ad {
	private final String adUnitId;
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.d("InterstitialAd", "no ad for " + adUnitId);
		if (listener != null) {
			// Here the listener hears before loadAd returns; the SDK answers asynchronously.
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
	}
}
