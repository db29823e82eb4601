/* Stand-in for the ad SDK (not the real one): what an ad tells the screen that loads it. */
package com.google.ads;

import com.google.ads.AdRequest.ErrorCode;

public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
