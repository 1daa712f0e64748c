package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCredentialsProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the AWS SDK's S3 client (AWS can't be reached here). Objects are kept as files under
 * <folder>/<bucket>/<key>, where <folder> is the system property "aws.s3.folder" (default: the folder
 * "s3" under java.io.tmpdir). The transfer stand-ins store and fetch through it.
 */
public class AmazonS3Client {

	public AmazonS3Client(CognitoCredentialsProvider credentialsProvider) {
	}

	private static File getObjectFile(String bucket, String key) {
		String folder = System.getProperty("aws.s3.folder",
				new File(System.getProperty("java.io.tmpdir"), "s3").getPath());
		return new File(new File(folder, bucket), key);
	}

	/** Copies the file to the object; returns the bytes copied. */
	public long store(String bucket, String key, File file) throws IOException {
		return copy(file, getObjectFile(bucket, key));
	}

	/** Copies the object to the file; returns the bytes copied. */
	public long fetch(String bucket, String key, File file) throws IOException {
		// A missing object throws NoSuchFileException here, where the SDK throws
		// AmazonS3Exception.
		return copy(getObjectFile(bucket, key), file);
	}

	private static long copy(File from, File to) throws IOException {
		File parent = to.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return to.length();
	}
}
