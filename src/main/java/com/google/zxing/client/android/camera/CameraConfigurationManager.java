/*
 * Holds the display size and the camera preview size chosen for it. Both stay null until
 * initFromCameraParameters runs, which CameraManager.openDriver does on each opening.
 */
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.WindowManager;

public final class CameraConfigurationManager {

	private final Context fContext;
	private Point fScreenResolution;
	private Point fCameraResolution;

	CameraConfigurationManager(Context aContext) {
		fContext = aContext;
	}

	/**
	 * Reads the display's size, picks the best preview size for it and sets that on the camera
	 * @param aCamera
	 */
	void initFromCameraParameters(Camera aCamera) {
		WindowManager theManager = (WindowManager) fContext.getSystemService(Context.WINDOW_SERVICE);
		fScreenResolution = new Point();
		theManager.getDefaultDisplay().getSize(fScreenResolution);
		Camera.Parameters theParameters = aCamera.getParameters();
		// The chosen size is set on the camera, so later frames have exactly this width and
		// height, which CaptureActivity uses to index them.
		fCameraResolution = CameraConfigurationUtils.findBestPreviewSizeValue(theParameters, fScreenResolution);
		theParameters.setPreviewSize(fCameraResolution.x, fCameraResolution.y);
		aCamera.setParameters(theParameters);
	}

	public Point getScreenResolution() {
		return fScreenResolution;
	}

	public Point getCameraResolution() {
		return fCameraResolution;
	}
}
