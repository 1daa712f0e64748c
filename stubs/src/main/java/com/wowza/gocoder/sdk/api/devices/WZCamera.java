package com.wowza.gocoder.sdk.api.devices;

/**
 * Stand-in for the GoCoder SDK's camera (a device) of the given Android camera id. It knows no
 * capabilities of the camera; it keeps the focus mode set on it.
 */
public class WZCamera {

	private final int cameraId;
	private int focusMode;

	public WZCamera(int cameraId) {
		this.cameraId = cameraId;
	}

	public boolean hasCapability(int capability) {
		return false;
	}

	public void setFocusMode(int focusMode) {
		this.focusMode = focusMode;
	}
}
