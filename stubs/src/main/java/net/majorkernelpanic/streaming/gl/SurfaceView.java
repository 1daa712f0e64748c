package net.majorkernelpanic.streaming.gl;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for libstreaming's preview surface (a renderer): a plain SurfaceView that keeps its aspect
 * ratio mode.
 */
public class SurfaceView extends android.view.SurfaceView {

	public static final int ASPECT_RATIO_STRETCH = 0;
	public static final int ASPECT_RATIO_PREVIEW = 1;

	private int aspectRatioMode = ASPECT_RATIO_STRETCH;

	public SurfaceView(Context context) {
		super(context);
	}

	public SurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAspectRatioMode(int mode) {
		aspectRatioMode = mode;
	}
}
