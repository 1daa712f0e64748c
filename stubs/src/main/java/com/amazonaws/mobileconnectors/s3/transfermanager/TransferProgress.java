package com.amazonaws.mobileconnectors.s3.transfermanager;

/**
 * Stand-in for the AWS SDK's TransferManager progress: the bytes an Upload has copied.
 */
public class TransferProgress {

	private final long bytesTransferred;

	TransferProgress(long bytesTransferred) {
		this.bytesTransferred = bytesTransferred;
	}

	public long getBytesTransferred() {
		return bytesTransferred;
	}
}
