package net.majorkernelpanic.streaming.rtsp;

import net.majorkernelpanic.streaming.Session;

/**
 * Stand-in for libstreaming's RTSP client: it keeps the server, credentials and path it is given and
 * whether it streams, starts and stops its session (which reports to its callback), and opens no
 * connection.
 */
public class RtspClient {

	public static final int ERROR_CONNECTION_FAILED = 1;
	public static final int ERROR_WRONG_CREDENTIALS = 2;

	public interface Callback {
		void onRtspUpdate(int message, Exception exception);
	}

	private Session session;
	private Callback callback;
	private String username;
	private String password;
	private String host;
	private int port;
	private String path;
	private boolean streaming;

	public void setSession(Session session) {
		this.session = session;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setCredentials(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public void setServerAddress(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void setStreamPath(String path) {
		this.path = path;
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
