package com.wowza.gocoder.sdk.api.geometry;

/**
 * Stand-in for the GoCoder SDK's frame size.
 */
public class WZSize {

	public final int width;
	public final int height;

	public WZSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
