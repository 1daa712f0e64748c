package net.majorkernelpanic.streaming;

import android.content.Context;

import net.majorkernelpanic.streaming.gl.SurfaceView;
import net.majorkernelpanic.streaming.video.VideoQuality;

/**
 * Stand-in for libstreaming's session builder (a streaming library that isn't served): it keeps the
 * settings and builds a Session that reports to the callback.
 */
public class SessionBuilder {

	public static final int AUDIO_AAC = 5;
	public static final int VIDEO_H264 = 1;

	private static final SessionBuilder instance = new SessionBuilder();

	private Context context;
	private int audioEncoder;
	private int videoEncoder;
	private VideoQuality videoQuality;
	private SurfaceView surfaceView;
	private int previewOrientation;
	private Session.Callback callback;

	public static SessionBuilder getInstance() {
		return instance;
	}

	public SessionBuilder setContext(Context context) {
		this.context = context;
		return this;
	}

	public SessionBuilder setAudioEncoder(int audioEncoder) {
		this.audioEncoder = audioEncoder;
		return this;
	}

	public SessionBuilder setVideoEncoder(int videoEncoder) {
		this.videoEncoder = videoEncoder;
		return this;
	}

	public SessionBuilder setVideoQuality(VideoQuality videoQuality) {
		this.videoQuality = videoQuality;
		return this;
	}

	public SessionBuilder setSurfaceView(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
		return this;
	}

	public SessionBuilder setPreviewOrientation(int previewOrientation) {
		this.previewOrientation = previewOrientation;
		return this;
	}

	public SessionBuilder setCallback(Session.Callback callback) {
		this.callback = callback;
		return this;
	}

	public Session build() {
		return new Session(callback);
	}
}
