// Stand-in for the AirAD SDK, which is not served: only what Main calls; it shows no ads.
package com.mt.airad;

import android.content.Context;
import android.view.View;

public class AirAD extends View {
	public interface AirADListener {
		void onAirADFailed();

		void onAdReceivedFailed();

		void onAdReceived();

		void onAdContentWillShow();

		void onAdContentWillDismiss();

		void onAdContentLoadFinished();

		void onAdContentDidShow();

		void onAdContentDidDismiss();

		void onAdBannerWillShow();

		void onAdBannerWillDismiss();

		void onAdBannerDidShow();

		void onAdBannerDidDismiss();

		void onAdBannerClicked();
	}

	public AirAD(Context context) {
		super(context);
	}

	public static void setGlobalParameter(String appId, boolean testMode) {
	}

	public void setBackgroundAutoHidden(boolean hidden) {
	}

	public void setAirADListener(AirADListener listener) {
	}
}
