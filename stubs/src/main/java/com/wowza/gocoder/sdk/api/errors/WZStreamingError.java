package com.wowza.gocoder.sdk.api.errors;

/**
 * Stand-in for the GoCoder SDK's streaming (configuration) error.
 */
public class WZStreamingError extends WZError {

	public WZStreamingError(String errorDescription) {
		super(errorDescription);
	}
}
