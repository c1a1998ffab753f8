// Stand-in for the ad service's set-up, which is not served here and not rebuilt: it does
// nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	/**
	 * The application ID goes unused here, while the real call starts the ad SDK with it.
	 */
	public static void initialize(Context context, String applicationId) {
	}
}
