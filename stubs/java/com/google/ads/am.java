package com.google.ads;

/**
 * Stand-in for the legacy Google AdMob SDK's AdSize (obfuscated name "am"); field "a" is the
 * 320x50 banner size. Part of the ad stand-in: no ad library or server is used.
 */
public final class am {
	public static final am a = new am(320, 50);

	public final int width;
	public final int height;

	private am(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
