package com.wowza.gocoder.sdk.api.broadcast;

import com.wowza.gocoder.sdk.api.WowzaGoCoder;
import com.wowza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.wowza.gocoder.sdk.api.devices.WZAudioDevice;
import com.wowza.gocoder.sdk.api.devices.WZCameraView;
import com.wowza.gocoder.sdk.api.errors.WZStreamingError;

/**
 * Stand-in for the GoCoder SDK's broadcast settings: the server, stream and sources of a broadcast. No
 * broadcast can start without a licensed SDK, so the settings are not kept.
 */
public class WZBroadcastConfig extends WZMediaConfig {

	public WZBroadcastConfig() {
		this(WZMediaConfig.FRAME_SIZE_1920x1080);
	}

	public WZBroadcastConfig(WZMediaConfig mediaConfig) {
		super(mediaConfig);
	}

	public void setHostAddress(String hostAddress) {
	}

	public void setPortNumber(int portNumber) {
	}

	public void setApplicationName(String applicationName) {
	}

	public void setUsername(String username) {
	}

	public void setPassword(String password) {
	}

	public void setStreamName(String streamName) {
	}

	public void setVideoBroadcaster(WZCameraView videoBroadcaster) {
	}

	public void setAudioBroadcaster(WZAudioDevice audioBroadcaster) {
	}

	/** Null when a broadcast can start with these settings, else what stops it: the SDK's licence. */
	public WZStreamingError validateForBroadcast() {
		if (!WowzaGoCoder.isInitialized()) {
			return new WZStreamingError("The GoCoder SDK has not been initialized with a valid licence key");
		}
		return null;
	}
}
