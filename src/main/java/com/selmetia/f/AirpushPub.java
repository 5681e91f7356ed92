/*
 * Constructs an Airpush instance for the given context, but only when the SDK level parsed from
 * Build.VERSION.SDK is above 3.
 */
package com.selmetia.f;

import android.content.Context;
import android.os.Build;

import com.airpush.android.Airpush;

public class AirpushPub {
	public static void CreateAirpush(Context context) {
		if (Integer.parseInt(Build.VERSION.SDK) > 3) {
			new Airpush(context, "YOUR_AIRPUSH_APP_ID", "YOUR_AIRPUSH_API_KEY", false, true,
					true);
		}
	}
}
