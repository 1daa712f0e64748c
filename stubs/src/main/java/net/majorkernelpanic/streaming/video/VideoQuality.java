package net.majorkernelpanic.streaming.video;

/**
 * Stand-in for libstreaming's video quality: resolution, frame rate and bit rate, which the stand-in
 * session (capturing nothing) does not use.
 */
public class VideoQuality {

	public VideoQuality(int resX, int resY, int framerate, int bitrate) {
	}
}
