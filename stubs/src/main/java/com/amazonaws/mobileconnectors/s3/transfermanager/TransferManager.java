package com.amazonaws.mobileconnectors.s3.transfermanager;

import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Stand-in for the AWS SDK's (old) S3 TransferManager: upload copies the file into the S3 stand-in's
 * folder before it returns, so the Upload it gives is done.
 */
public class TransferManager {

	private final AmazonS3Client s3;

	public TransferManager(CognitoCredentialsProvider credentialsProvider) {
		s3 = new AmazonS3Client(credentialsProvider);
	}

	public Upload upload(String bucket, String key, File file) {
		try {
			// Unlike the SDK's background upload, this copies before returning.
			return new Upload(new TransferProgress(s3.store(bucket, key, file)));
		} catch (IOException e) {
			throw new UncheckedIOException("Unable to upload " + file + " to " + bucket + "/" + key, e);
		}
	}
}
