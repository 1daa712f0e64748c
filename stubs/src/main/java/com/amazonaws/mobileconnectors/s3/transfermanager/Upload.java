package com.amazonaws.mobileconnectors.s3.transfermanager;

/**
 * Stand-in for the AWS SDK's TransferManager Upload: one that TransferManager.upload has finished.
 */
public class Upload {

	private final TransferProgress progress;

	Upload(TransferProgress progress) {
		this.progress = progress;
	}

	/**
	 * Always true, unlike the SDK's.
	 */
	public boolean isDone() {
		return true;
	}

	public TransferProgress getProgress() {
		return progress;
	}
}
