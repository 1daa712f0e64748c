package com.wowza.gocoder.sdk.api.devices;

/**
 * Stand-in for the GoCoder SDK's camera (a device), one per Android camera. It knows no
 * capabilities of the camera, so no focus mode is set on it.
 */
public class WZCamera {

	public boolean hasCapability(int capability) {
		return false;
	}

	public void setFocusMode(int focusMode) {
	}
}
