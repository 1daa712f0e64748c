package com.wowza.gocoder.sdk.api.status;

/**
 * Stand-in for the GoCoder SDK's broadcast status callback.
 */
public interface WZStatusCallback {

	void onWZStatus(WZStatus status);

	void onWZError(WZStatus status);
}
