package com.wowza.gocoder.sdk.api.errors;

/**
 * Stand-in for the GoCoder SDK's error: a description.
 */
public class WZError {

	private final String errorDescription;

	public WZError(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	public String getErrorDescription() {
		return errorDescription;
	}
}
