package com.wowza.gocoder.sdk.api.broadcast;

import com.wowza.gocoder.sdk.api.WowzaGoCoder;
import com.wowza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.wowza.gocoder.sdk.api.devices.WZAudioDevice;
import com.wowza.gocoder.sdk.api.devices.WZCameraView;
import com.wowza.gocoder.sdk.api.errors.WZStreamingError;

/**
 * Stand-in for the GoCoder SDK's broadcast settings: the server, stream and sources of a broadcast.
 */
public class WZBroadcastConfig extends WZMediaConfig {

	private String hostAddress;
	private int portNumber;
	private String applicationName;
	private String username;
	private String password;
	private String streamName;
	private WZCameraView videoBroadcaster;
	private WZAudioDevice audioBroadcaster;

	public WZBroadcastConfig() {
		this(WZMediaConfig.FRAME_SIZE_1920x1080);
	}

	public WZBroadcastConfig(WZMediaConfig mediaConfig) {
		super(mediaConfig);
	}

	public void setHostAddress(String hostAddress) {
		this.hostAddress = hostAddress;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setStreamName(String streamName) {
		this.streamName = streamName;
	}

	public void setVideoBroadcaster(WZCameraView videoBroadcaster) {
		this.videoBroadcaster = videoBroadcaster;
	}

	public void setAudioBroadcaster(WZAudioDevice audioBroadcaster) {
		this.audioBroadcaster = audioBroadcaster;
	}

	/** Null when a broadcast can start with these settings, else what stops it. */
	public WZStreamingError validateForBroadcast() {
		if (!WowzaGoCoder.isInitialized()) {
			return new WZStreamingError("The GoCoder SDK has not been initialized with a valid licence key");
		}
		if (isEmpty(hostAddress) || portNumber <= 0 || isEmpty(applicationName) || isEmpty(streamName)) {
			return new WZStreamingError("The host address, port, application name and stream name must be set");
		}
		if ((isVideoEnabled() && videoBroadcaster == null) || audioBroadcaster == null) {
			return new WZStreamingError("No video or audio source is set");
		}
		return null;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
