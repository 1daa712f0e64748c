package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Stand-in for the AWS SDK's TransferState: the outcomes the TransferUtility stand-in reports.
 */
public enum TransferState {
	COMPLETED,
	FAILED
}
