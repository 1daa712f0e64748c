package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AWS SDK's TransferObserver of a finished transfer: a listener set on it is told
 * the outcome on the main thread, as the SDK's listeners are.
 */
public class TransferObserver {

	private final int id;
	private final TransferState state;
	private final long bytes;
	private final Exception error;

	TransferObserver(int id, TransferState state, long bytes, Exception error) {
		this.id = id;
		this.state = state;
		this.bytes = bytes;
		this.error = error;
	}

	public void setTransferListener(final TransferListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					listener.onError(id, error);
				} else {
					listener.onProgressChanged(id, bytes, bytes);
				}
				listener.onStateChanged(id, state);
			}
		});
	}
}
