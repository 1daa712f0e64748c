package com.wowza.gocoder.sdk.api.devices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.wowza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.wowza.gocoder.sdk.api.errors.WZError;
import com.wowza.gocoder.sdk.api.geometry.WZSize;

/**
 * Stand-in for the GoCoder SDK's camera preview view (a device and a renderer): an empty view with
 * one WZCamera per Android camera; it keeps the preview state and tells its listener of it, and
 * draws nothing.
 */
public class WZCameraView extends View {

	public interface PreviewStatusListener {
		void onWZCameraPreviewStarted(WZCamera camera, WZSize previewSize, int frameRate);

		void onWZCameraPreviewStopped(int frameRate);

		void onWZCameraPreviewError(WZCamera camera, WZError error);
	}

	private PreviewStatusListener listener;
	private WZMediaConfig config = WZMediaConfig.FRAME_SIZE_1920x1080;
	private boolean previewing;
	private boolean paused;

	public WZCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPreviewReadyListener(PreviewStatusListener listener) {
		this.listener = listener;
	}

	public void setCameraConfig(WZMediaConfig config) {
		this.config = config;
	}

	public WZCamera[] getCameras() {
		WZCamera[] cameras = new WZCamera[android.hardware.Camera.getNumberOfCameras()];
		for (int i = 0; i < cameras.length; i++) {
			cameras[i] = new WZCamera();
		}
		return cameras;
	}

	public WZCamera getCamera() {
		WZCamera[] cameras = getCameras();
		return cameras.length > 0 ? cameras[0] : null;
	}

	public boolean isPreviewPaused() {
		return paused;
	}

	public void startPreview() {
		WZCamera camera = getCamera();
		if (camera == null) {
			if (listener != null) {
				listener.onWZCameraPreviewError(null, new WZError("No camera"));
			}
			return;
		}
		previewing = true;
		paused = false;
		if (listener != null) {
			listener.onWZCameraPreviewStarted(camera, new WZSize(config.getVideoFrameWidth(), config.getVideoFrameHeight()),
					config.getVideoFrameRate());
		}
	}

	public void onResume() {
		if (paused) {
			startPreview();
		}
	}

	public void onPause() {
		if (previewing) {
			previewing = false;
			paused = true;
			if (listener != null) {
				listener.onWZCameraPreviewStopped(config.getVideoFrameRate());
			}
		}
	}
}
