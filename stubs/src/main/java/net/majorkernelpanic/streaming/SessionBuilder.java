package net.majorkernelpanic.streaming;

import android.content.Context;

import net.majorkernelpanic.streaming.gl.SurfaceView;
import net.majorkernelpanic.streaming.video.VideoQuality;

/**
 * Stand-in for libstreaming's session builder (a streaming library that isn't served): it builds a
 * Session that reports to the callback; the encoders, quality and preview settings are not kept, as
 * the Session captures nothing.
 */
public class SessionBuilder {

	public static final int AUDIO_AAC = 5;
	public static final int VIDEO_H264 = 1;

	private static final SessionBuilder instance = new SessionBuilder();

	private Session.Callback callback;

	public static SessionBuilder getInstance() {
		return instance;
	}

	public SessionBuilder setContext(Context context) {
		return this;
	}

	public SessionBuilder setAudioEncoder(int audioEncoder) {
		return this;
	}

	public SessionBuilder setVideoEncoder(int videoEncoder) {
		return this;
	}

	public SessionBuilder setVideoQuality(VideoQuality videoQuality) {
		return this;
	}

	public SessionBuilder setSurfaceView(SurfaceView surfaceView) {
		return this;
	}

	public SessionBuilder setPreviewOrientation(int previewOrientation) {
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
