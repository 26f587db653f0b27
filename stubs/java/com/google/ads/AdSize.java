package com.google.ads;

/**
 * Stand-in for the legacy Google AdMob SDK's AdSize; BANNER is the 320x50 banner size. Part of
 * the ad stand-in: no ad library or server is used.
 */
public final class AdSize {
	/**
	 * Only BANNER is defined here, while the SDK class also offers other sizes such as IAB_MRECT.
	 */
	public static final AdSize BANNER = new AdSize(320, 50);

	public final int width;
	public final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
