package net.majorkernelpanic.streaming.gl;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for libstreaming's preview surface (a renderer): a plain SurfaceView; nothing is drawn, so
 * the aspect ratio mode is not kept.
 */
public class SurfaceView extends android.view.SurfaceView {

	public static final int ASPECT_RATIO_PREVIEW = 1;

	public SurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAspectRatioMode(int mode) {
	}
}
