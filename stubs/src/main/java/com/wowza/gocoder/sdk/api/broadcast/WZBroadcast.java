package com.wowza.gocoder.sdk.api.broadcast;

import com.wowza.gocoder.sdk.api.errors.WZStreamingError;
import com.wowza.gocoder.sdk.api.status.WZStatus;
import com.wowza.gocoder.sdk.api.status.WZStatusCallback;

/**
 * Stand-in for the GoCoder SDK's broadcaster: it starts only with a config that validates (which needs
 * a licensed SDK), reports each state change to the callback, and opens no connection.
 */
public class WZBroadcast {

	private final WZStatus status = new WZStatus();

	public WZStatus getStatus() {
		return status;
	}

	public void startBroadcast(WZBroadcastConfig config, WZStatusCallback callback) {
		WZStreamingError error = config.validateForBroadcast();
		if (error != null) {
			status.setError(error);
			callback.onWZError(status);
			return;
		}
		// These callbacks run at once on the caller's thread; the SDK sends them later from its
		// own thread.
		moveTo(WZStatus.INITIALIZING, callback);
		moveTo(WZStatus.READY, callback);
		moveTo(WZStatus.RUNNING, callback);
	}

	public void endBroadcast(WZStatusCallback callback) {
		if (status.isRunning()) {
			moveTo(WZStatus.STOPPING, callback);
			moveTo(WZStatus.IDLE, callback);
		}
	}

	private void moveTo(int state, WZStatusCallback callback) {
		status.setState(state);
		callback.onWZStatus(status);
	}
}
