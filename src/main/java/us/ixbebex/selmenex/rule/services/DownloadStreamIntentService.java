/*
 * Downloads queued videos from S3 into DCIM/Camera when a network is available. The queue is a
 * comma-separated string of names in private preferences; each name starts an asynchronous
 * download of name.mp4. A completed transfer removes its name from the stored string and asks the
 * media scanner to index the file, while a failed one leaves its name queued for the next start.
 * Credentials come from the shared Cognito holder after the superclass has handled the intent.
 */
package us.ixbebex.selmenex.rule.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.ixbebex.selmenex.shared.aws.AwsCertificateForCognito;
import us.ixbebex.selmenex.shared.aws.CognitoIntentService;

public class DownloadStreamIntentService extends CognitoIntentService {

	/**
	 * Used as both the preferences file name and the key inside it, so renaming the class changes
	 * where the queue is read.
	 */
	private final String TAG = DownloadStreamIntentService.class.getSimpleName();
	private static final String INTENT = "DownloadStreamIntentService";

	@Override
	protected void onHandleIntent(final Intent intent) {
		super.onHandleIntent(intent);

		CognitoCredentialsProvider credentialsProvider = AwsCertificateForCognito.getInstance().getCredentials();
		AmazonS3Client s3 = new AmazonS3Client(credentialsProvider);

		boolean connected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager)
				getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null with no network; a network still connecting also counts as
		// connected here.
		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
			connected = true;
		}
		if (connected) {
			SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(TAG,Context.MODE_PRIVATE);
			String filenames = sharedPref.getString(TAG, "");
			Log.d(TAG,filenames);
			// A single editor is shared by every listener below, and each completion writes the
			// whole remaining list.
			final SharedPreferences.Editor editor = sharedPref.edit();
			
			// Names are comma-separated, so a name containing a comma would be split. An empty
			// stored value yields no name.
			final List<String> fileNameList =  Arrays.asList(TextUtils.split(filenames, ","));
			for (final String fileName : fileNameList) {
				String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
				final File file = new File(root + "/Camera/" + fileName + ".mp4");
				// Transfers run asynchronously, so onHandleIntent returns before they finish and
				// the listeners fire later.
				TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());
				TransferObserver observer = transferUtility.download("example-videos-bucket", fileName + ".mp4", file);
				observer.setTransferListener(new TransferListener() {

					@Override
					public void onStateChanged(int id, TransferState state) {
						if (state == TransferState.COMPLETED) {
							Log.d(TAG, "download completed");
							
							// remove file from list
							List<String> updatedList = new ArrayList<String>();
							// The list is rebuilt from the stored value, which earlier
							// completions have already shortened.
							updatedList.addAll(Arrays.asList(TextUtils.split(sharedPref.getString(TAG, ""), ",")));
							// Example: stored "a,b" and b completes first, so "a" is written back.
							// remove drops only the first equal entry, so with "a,a" one
							// completion leaves "a".
							updatedList.remove(fileName);
							
							// update preferences
							String remaining = TextUtils.join(",", updatedList);
							editor.putString(TAG, remaining);
							// commit writes synchronously before the scan broadcast is sent.
							editor.commit();

							String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
							// The same path the download wrote to.
							File outFile = new File(root + "/Camera/" + fileName + ".mp4");

							// put in video gallery
							Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outFile));
							getApplicationContext().sendBroadcast(scanFileIntent);
						}
					}

					@Override
					public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
					}

					@Override
					public void onError(int id, Exception ex) {
						// The name stays in the stored list, so the next start downloads it again.
						Log.d("test","download error");
					}
				});
			}
		} else {
			Log.d(TAG,"not connected to internet");
		}
	}

	public static void start(Context context) {
		context.startService(new Intent(context, DownloadStreamIntentService.class));
	}
}
