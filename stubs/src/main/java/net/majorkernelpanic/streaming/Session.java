package net.majorkernelpanic.streaming;

/**
 * Stand-in for libstreaming's streaming session (camera and microphone to an RTSP server): it keeps
 * whether the preview and the stream run, reports each change to its callback, and captures and
 * sends nothing.
 */
public class Session {

	public interface Callback {
		void onBitrateUpdate(long bitrate);

		void onSessionError(int reason, int streamType, Exception e);

		void onPreviewStarted();

		void onSessionConfigured();

		void onSessionStarted();

		void onSessionStopped();
	}

	private final Callback callback;
	private boolean previewing;
	private boolean streaming;

	Session(Callback callback) {
		this.callback = callback;
	}

	public void startPreview() {
		if (!previewing) {
			previewing = true;
			if (callback != null) {
				callback.onSessionConfigured();
				callback.onPreviewStarted();
			}
		}
	}

	public void stopPreview() {
		previewing = false;
	}

	/** Called by the RtspClient when its stream starts. */
	public void start() {
		if (!streaming) {
			streaming = true;
			if (callback != null) {
				callback.onSessionStarted();
			}
		}
	}

	/** Called by the RtspClient when its stream stops. */
	public void stop() {
		if (streaming) {
			streaming = false;
			if (callback != null) {
				callback.onSessionStopped();
			}
		}
	}

	public void release() {
		stop();
		stopPreview();
	}
}
