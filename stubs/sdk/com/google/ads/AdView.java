// Stand-in for the AdMob SDK, which is not served: only what Main calls; it shows no ads.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * The listener is dropped, so no callback ever fires, unlike AdMob's view, which reports
	 * receiving an ad or failing to.
	 */
	public void setAdListener(AdListener listener) {
	}
}
