package com.google.zxing.client.android.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

	public Camera camera = null;								//Open camera, null while the driver is closed
	public final CameraConfigurationManager configManager;		//Screen and preview resolutions

	public CameraManager(Context aContext) {
		configManager = new CameraConfigurationManager(aContext);
	}

	/**
	 * Opens the camera, shows its preview on the holder and sets its preview size
	 * @param aHolder
	 */
	public void openDriver(SurfaceHolder aHolder) throws IOException {
		if (camera == null) {
			// Camera.open gives null on a device with no back-facing camera.
			Camera theCamera = Camera.open();
			if (theCamera == null) throw new IOException("No camera to open!");
			camera = theCamera;
		}
		// An open camera is reused: only its display and preview size are set again.
		camera.setPreviewDisplay(aHolder);
		configManager.initFromCameraParameters(camera);
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}
}
