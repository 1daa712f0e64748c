/*
 * Downloads one fixed S3 object into DCIM/Camera/temp.mp4 using Cognito credentials built from
 * this class's constants in the US East 1 region. The transfer runs asynchronously through
 * TransferUtility, and its listener only logs errors.
 */
package us.ixbebex.selmenex.rule.services;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;

public class DownloadRecordedVideo {

	private final static String TAG = DownloadRecordedVideo.class.getSimpleName();
	private static final String ACCOUNT_ID = "YOUR_AWS_ACCOUNT_ID";
	private static final String IDENTITY_POOL_ID = "YOUR_COGNITO_IDENTITY_POOL_ID";
	private static final String UNAUTH_ROLE_ARN = "YOUR_COGNITO_UNAUTH_ROLE_ARN";
	
	public static void downloadVideoFromS3(final Context context) {
		String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
		// The path is fixed, so each call targets the same file.
		final File file = new File(root + "/Camera/temp.mp4");
		
		CognitoCredentialsProvider credentialsProvider = new CognitoCredentialsProvider(ACCOUNT_ID, IDENTITY_POOL_ID,
	    	    UNAUTH_ROLE_ARN, null, Regions.US_EAST_1);
		TransferUtility transferUtility = new TransferUtility(new AmazonS3Client(credentialsProvider), context);
		// download returns at once and the method ends before the transfer finishes; state and
		// progress callbacks do nothing.
		TransferObserver observer = transferUtility.download("example-videos-bucket", "sample.mp4", file);
		observer.setTransferListener(new TransferListener() {

			@Override
			public void onStateChanged(int id, TransferState state) {
			}

			@Override
			public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
			}

			@Override
			public void onError(int id, Exception ex) {
				Log.d(TAG,"download error");
			}
		});
	}
}
