// Stand-in for the Airpush SDK, which is not served: only the constructor AirpushPub calls; it
// pushes nothing.
package com.airpush.android;

import android.content.Context;

public class Airpush {
	public Airpush(Context context, String appId, String apiKey, boolean test,
			boolean enableSdk, boolean enableIcon) {
	}
}
