package com.wowza.gocoder.sdk.api;

import android.content.Context;

import com.wowza.gocoder.sdk.api.errors.WZError;

/**
 * Stand-in for the GoCoder streaming SDK's entry point (the SDK isn't served and streams from the
 * camera to a server). Its licence check stays in force: no licence key is accepted here, so init
 * refuses every key and getLastError says why.
 */
public class WowzaGoCoder {

	private static WZError lastError;

	private WowzaGoCoder() {
	}

	/** Returns the SDK when the licence key is valid, else null with the reason in getLastError. */
	public static WowzaGoCoder init(Context context, String licenseKey) {
		lastError = new WZError("The GoCoder SDK licence key \"" + licenseKey + "\" is not valid");
		return null;
	}

	/** Whether init has accepted a licence key: never, here. */
	public static boolean isInitialized() {
		return false;
	}

	public static WZError getLastError() {
		return lastError;
	}
}
