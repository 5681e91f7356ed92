// Stand-in for the Madhouse ad SDK, which is not served: only what Main calls; it shows no ads.
package com.madhouse.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs, int defStyle, String slotId,
			int refreshInterval, int animation, boolean testMode) {
		super(context, attrs, defStyle);
	}
}
