// Stand-in for the Madhouse ad SDK, which is not served: only what Main calls; it shows no ads.
package com.madhouse.android.ads;

import android.content.Context;

public class AdManager {
	public static void setApplicationId(Context context, String applicationId) {
	}
}
