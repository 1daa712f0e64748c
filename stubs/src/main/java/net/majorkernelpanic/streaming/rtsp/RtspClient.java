package net.majorkernelpanic.streaming.rtsp;

import net.majorkernelpanic.streaming.Session;

/**
 * Stand-in for libstreaming's RTSP client: it keeps whether it streams, starts and stops its session
 * (which reports to its callback), and opens no connection, so it has no server, credentials or
 * connection errors to keep or report.
 */
public class RtspClient {

	public static final int ERROR_CONNECTION_FAILED = 1;
	public static final int ERROR_WRONG_CREDENTIALS = 2;

	public interface Callback {
		void onRtspUpdate(int message, Exception exception);
	}

	private Session session;
	private boolean streaming;

	public void setSession(Session session) {
		this.session = session;
	}

	public void setCallback(Callback callback) {
	}

	public void setCredentials(String username, String password) {
	}

	public void setServerAddress(String host, int port) {
	}

	public void setStreamPath(String path) {
	}

	public boolean isStreaming() {
		return streaming;
	}

	public void startStream() {
		streaming = true;
		session.start();
	}

	public void stopStream() {
		streaming = false;
		session.stop();
	}

	public void release() {
		stopStream();
	}
}
