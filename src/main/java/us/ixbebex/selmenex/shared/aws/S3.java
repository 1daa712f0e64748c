package us.ixbebex.selmenex.shared.aws;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * S3 transfers with the Cognito credentials; callers run AwsCertificateForCognito.setup() first.
 */
public class S3 {

    /**
     * Starts uploading the file to bucket/key; the caller polls the Upload until it is done.
     */
    public static Upload uploadFileWithTransferManager(String key, String filePath, String bucket) {
        // Returns once the upload is queued. The file must stay in place until it ends.
        TransferManager transferManager = new TransferManager(AwsCertificateForCognito.getInstance().getCredentials());
        return transferManager.upload(bucket, key, new File(filePath));
    }

    /**
     * Downloads bucket/key into the app's files directory under localFileName and waits for the
     * end; must not run on the main thread. Returns whether it completed.
     */
    public static boolean downloadFile(Context context, String bucket, String key, String localFileName) {
        TransferUtility transferUtility = new TransferUtility(
                new AmazonS3Client(AwsCertificateForCognito.getInstance().getCredentials()), context);
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the listener hand back the result. countDown happens before
        // await returns, which makes the write visible here.
        final boolean[] completed = new boolean[1];
        transferUtility.download(bucket, key, new File(context.getFilesDir(), localFileName))
                .setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        if (state == TransferState.COMPLETED || state == TransferState.FAILED) {
                            completed[0] = state == TransferState.COMPLETED;
                            // FAILED and onError may both count down, and extra calls at zero do
                            // nothing.
                            done.countDown();
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        done.countDown();
                    }
                });
        try {
            // The listener is called on the main thread, so waiting there would never return.
            done.await();
        } catch (InterruptedException e) {
            // An interrupted wait reports failure, but the download itself carries on.
            return false;
        }
        return completed[0];
    }
}
