package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the AWS SDK's S3 TransferUtility: download copies the object from the S3 stand-in's
 * folder to the file before it returns; the observer tells its listener how that went.
 */
public class TransferUtility {

	private static final AtomicInteger nextId = new AtomicInteger(1);

	private final AmazonS3Client s3;

	public TransferUtility(AmazonS3Client s3, Context context) {
		this.s3 = s3;
	}

	public TransferObserver download(String bucket, String key, File file) {
		int id = nextId.getAndIncrement();
		try {
			// Unlike the SDK's background download, this copies before returning.
			long bytes = s3.fetch(bucket, key, file);
			return new TransferObserver(id, TransferState.COMPLETED, bytes, null);
		} catch (Exception e) {
			return new TransferObserver(id, TransferState.FAILED, 0, e);
		}
	}
}
