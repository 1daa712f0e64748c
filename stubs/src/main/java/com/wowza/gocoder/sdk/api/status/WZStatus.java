package com.wowza.gocoder.sdk.api.status;

import com.wowza.gocoder.sdk.api.errors.WZError;

/**
 * Stand-in for the GoCoder SDK's broadcast status: state 0 idle (or ended), 1 initializing, 2 ready,
 * 3 running, 4 stopping, and the last error.
 */
public class WZStatus {

	public static final int IDLE = 0;
	public static final int INITIALIZING = 1;
	public static final int READY = 2;
	public static final int RUNNING = 3;
	public static final int STOPPING = 4;

	private int state = IDLE;
	private WZError lastError;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isRunning() {
		return state == RUNNING;
	}

	public WZError getLastError() {
		return lastError;
	}

	public void setError(WZError lastError) {
		this.lastError = lastError;
	}
}
