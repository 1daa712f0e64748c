package com.wowza.gocoder.sdk.api.configuration;

/**
 * Stand-in for the GoCoder SDK's media settings: frame size and rate, and whether video is sent.
 */
public class WZMediaConfig {

	public static final WZMediaConfig FRAME_SIZE_1920x1080 = new WZMediaConfig(1920, 1080, 30);

	private final int videoFrameWidth;
	private final int videoFrameHeight;
	private final int videoFrameRate;
	private boolean videoEnabled = true;

	public WZMediaConfig(int videoFrameWidth, int videoFrameHeight, int videoFrameRate) {
		this.videoFrameWidth = videoFrameWidth;
		this.videoFrameHeight = videoFrameHeight;
		this.videoFrameRate = videoFrameRate;
	}

	public WZMediaConfig(WZMediaConfig other) {
		this(other.videoFrameWidth, other.videoFrameHeight, other.videoFrameRate);
		videoEnabled = other.videoEnabled;
	}

	public int getVideoFrameWidth() {
		return videoFrameWidth;
	}

	public int getVideoFrameHeight() {
		return videoFrameHeight;
	}

	public int getVideoFrameRate() {
		return videoFrameRate;
	}

	public boolean isVideoEnabled() {
		return videoEnabled;
	}

	public void setVideoEnabled(boolean videoEnabled) {
		this.videoEnabled = videoEnabled;
	}
}
