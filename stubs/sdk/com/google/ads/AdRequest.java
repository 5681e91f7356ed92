// Stand-in for the AdMob SDK, which is not served: only what Main calls; it shows no ads.
package com.google.ads;

public class AdRequest {
	/**
	 * This enum has no constants, unlike AdMob's, which has codes such as NO_FILL and
	 * NETWORK_ERROR.
	 */
	public enum ErrorCode {
	}
}
