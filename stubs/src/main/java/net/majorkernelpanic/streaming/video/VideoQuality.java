package net.majorkernelpanic.streaming.video;

/**
 * Stand-in for libstreaming's video quality: resolution, frame rate and bit rate.
 */
public class VideoQuality {

	public final int resX;
	public final int resY;
	public final int framerate;
	public final int bitrate;

	public VideoQuality(int resX, int resY, int framerate, int bitrate) {
		this.resX = resX;
		this.resY = resY;
		this.framerate = framerate;
		this.bitrate = bitrate;
	}
}
