package com.google.ads;

/**
 * Stand-in for the legacy Google AdMob SDK's AdRequest. It carries nothing: the stand-in AdView
 * fetches no ads.
 */
public final class AdRequest {
	public AdRequest() {
	}
}
