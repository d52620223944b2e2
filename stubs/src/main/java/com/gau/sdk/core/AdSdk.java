// Stand-in for the maker's ad SDK: ad requests are accepted and dropped.
package com.gau.sdk.core;

import android.content.Context;

import com.gau.sdk.core.request.AdRequest;

public class AdSdk {
	public AdSdk(Context context) {
	}

	public void loadAd(AdRequest request) {
	}
}
