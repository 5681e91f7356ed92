// Stand-in for the AdMob SDK, which is not served: only what Main calls; it shows no ads.
package com.google.ads;

public interface AdListener {
	void onReceiveAd(Ad ad);

	void onPresentScreen(Ad ad);

	void onLeaveApplication(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onDismissScreen(Ad ad);
}
