package com.google.ads;

/**
 * Stand-in for the legacy Google AdMob SDK's AdRequest (obfuscated name "at"). It carries nothing:
 * the stand-in AdView fetches no ads.
 */
public final class at {
	public at() {
	}
}
