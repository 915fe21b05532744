/*
 * Runs a barcode scan on the camera preview. onCreate sets up CPHPGlobal's statics and clears what
 * the last scan left. surfaceCreated opens the camera and turns the relative crop into camera
 * pixels. onPreviewFrame then decodes that window of each frame. A code is accepted once enough
 * consecutive decodes pass CPHPGlobal.CheckAverageLocation; the gray crop goes into the metadata
 * and the parse regex splits out the two codes. In cphp modes the reply waits for a photo whose
 * message comes back through handleMessage; otherwise returnResult replies and finishes at once.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.hp.gpas_basic.R;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The scan screen: started with the scan Intent, it reads the cphp* settings through CPHPGlobal,
 * decodes the camera's preview frames and returns the accepted barcode to the caller.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback, Handler.Callback {

	private CameraManager fCameraManager;
	private Handler fHandler;
	private Rect fCrop;							//Decoded window, in camera pixels
	private Result fResult;						//Accepted barcode
	private SurfaceHolder fSurfaceHolder;		//Live preview surface, null until created and once destroyed

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fCameraManager = new CameraManager(getApplicationContext());
		// The instance is not kept; the rest of this class reaches CPHPGlobal only through its
		// static members.
		new CPHPGlobal(getIntent(), getApplicationContext(), fCameraManager);
		//Clear what a previous scan in this process left behind
		CPHPGlobal.CPHP_CAPTURE_REPEAT_COUNTER = 0;
		CPHPGlobal.CPHP_CAPTURE_MEAN_LOCATION = null;
		CPHPGlobal.CPHP_IMAGE_STRING = null;
		CPHPGlobal.CPHP_IMAGE_BYTES = null;
		// Bound to the main looper with this activity as its callback, so a message obtained from
		// it is handled in handleMessage on the UI thread.
		fHandler = new Handler(Looper.getMainLooper(), this);
		SurfaceView theSurfaceView = new SurfaceView(this);
		theSurfaceView.getHolder().addCallback(this);
		// Only the surface is shown; its surfaceCreated callback, not onCreate, opens the camera.
		setContentView(theSurfaceView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//A surface that outlived the pause is not created again: reopen the camera on it
		if (fSurfaceHolder != null) surfaceCreated(fSurfaceHolder);
		CPHPGlobal.CPHP_LOCATION_HELPER.startUpdateLocation(getApplicationContext());
	}

	@Override
	protected void onPause() {
		// Releasing the camera here lets onResume's call to surfaceCreated reopen it, since
		// openDriver opens a camera only when none is held.
		fCameraManager.closeDriver();
		CPHPGlobal.CPHP_LOCATION_HELPER.stopLocationUpdates(getApplicationContext());
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder aHolder) {
		fSurfaceHolder = aHolder;
		try {
			fCameraManager.openDriver(aHolder);
		}
		catch (IOException e) {
			CPHPGlobal.log("Error opening camera:  "+e.toString());
			// On failure the preview callback is not installed, so no frames are decoded on this
			// surface.
			return;
		}
		Point theResolution = fCameraManager.configManager.getCameraResolution();
		RectF aCrop = CPHPGlobal.CPHP_IMAGE_CROP;
		// Crop fractions scale to preview pixels and are truncated: crop 0.25,0.2,0.75,0.8 at
		// 640x480 gives left 160, top 96, right 480, bottom 384, a 320x288 window.
		fCrop = new Rect((int)(aCrop.left*theResolution.x), (int)(aCrop.top*theResolution.y),
						(int)(aCrop.right*theResolution.x), (int)(aCrop.bottom*theResolution.y));
		// The smaller side of the window, 288 in that example.
		CPHPGlobal.CPHP_CAPTURE_MINIMUM_DIMENSION = Math.min(fCrop.width(), fCrop.height());
		// The callback is installed only after fCrop is set, because onPreviewFrame reads it on
		// every frame.
		fCameraManager.camera.setPreviewCallback(this);
		fCameraManager.camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder aHolder, int aFormat, int aWidth, int aHeight) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder aHolder) {
		// Cleared so onResume does not reopen the camera on a surface that is gone.
		fSurfaceHolder = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera aCamera) {
		Point theResolution = fCameraManager.configManager.getCameraResolution();
		// Only the fCrop window of the frame's luminance plane is decoded, without horizontal
		// mirroring.
		PlanarYUVLuminanceSource theSource = new PlanarYUVLuminanceSource(data, theResolution.x, theResolution.y,
				fCrop.left, fCrop.top, fCrop.width(), fCrop.height(), false);
		Result theResult;
		try {
			theResult = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(theSource)));
		}
		catch (NotFoundException e) {
			// A frame without a code leaves the repeat counter and mean location untouched.
			return; //no barcode in this frame, keep scanning
		}
		ResultPoint[] thePoints = theResult.getResultPoints();
		// A decode that CheckAverageLocation accepts adds one; any other decode restarts the count
		// at 1. With repeat 2, a first decode sets 1, and the next accepted decode makes 2, so the
		// scan is taken.
		if (CPHPGlobal.CheckAverageLocation(thePoints)) CPHPGlobal.CPHP_CAPTURE_REPEAT_COUNTER++;
		else CPHPGlobal.CPHP_CAPTURE_REPEAT_COUNTER = 1;
		// Updated on every decode, accepted or not, so it follows the latest decoded points.
		CPHPGlobal.CPHP_CAPTURE_MEAN_LOCATION = CPHPGlobal.AverageLocation(thePoints);
		if (CPHPGlobal.CPHP_CAPTURE_REPEAT_COUNTER < CPHPGlobal.CPHP_CAPTURE_REPEAT) return;

		//Accepted: stop decoding, keep the crop as gray pixels and the metadata
		aCamera.setPreviewCallback(null);
		fResult = theResult;
		byte[] theLuminance = theSource.getMatrix();
		int[] thePixels = new int[theLuminance.length];
		// Each byte is masked to 0..255 and copied into red, green and blue with full alpha: 200
		// (0xC8) becomes 0xFFC8C8C8.
		for (int i = 0; i < thePixels.length; i++) thePixels[i] = 0xFF000000 | (theLuminance[i] & 0xFF) * 0x010101;
		Bitmap theBitmap = CPHPGlobal.toBitmap(theSource.getWidth(), theSource.getHeight(), thePixels);
		try {
			// A write failure is only logged; the scan still replies with whatever CPHP_METADATA
			// holds.
			CPHPGlobal.CPHP_METADATA = CPHPGlobal.captureMetadata(theResult, theBitmap, fCameraManager, getApplicationContext());
		}
		catch (IOException e) {
			CPHPGlobal.log("Error writing metadata:  "+e.toString());
		}
		Matcher theMatcher = Pattern.compile(CPHPGlobal.CPHP_PARSE_REGEX).matcher(theResult.getText());
		boolean isMatched = theMatcher.find();
		// When the regex finds nothing in the text, both codes are null and returnResult leaves
		// their extras out.
		CPHPGlobal.CPHP_GPAS_CODE = isMatched ? theMatcher.group(CPHPGlobal.CPHP_GPAS_CODE_INDEX) : null;
		CPHPGlobal.CPHP_COMPANY_CODE = isMatched ? theMatcher.group(CPHPGlobal.CPHP_COMPANY_KEY_INDEX) : null;
		// Any mode containing cphp in any letter case defers the reply: the message targets
		// fHandler, so its delivery reaches handleMessage, which calls returnResult.
		if (CPHPGlobal.CPHP_MODE.toLowerCase().contains("cphp")) CPHPGlobal.TakePhotoHR(fHandler.obtainMessage(R.id.return_scan_result));
		else returnResult();
	}

	@Override
	public boolean handleMessage(Message aMessage) {
		// Returning false hands any other message to the Handler's own handling.
		if (aMessage.what != R.id.return_scan_result) return false;
		returnResult();
		return true;
	}

	private void returnResult() {
		// The reply reuses the launching Intent's action.
		Intent theIntent = new Intent(getIntent().getAction());
		theIntent.putExtra("SCAN_RESULT", fResult.getText());
		theIntent.putExtra("SCAN_RESULT_FORMAT", fResult.getBarcodeFormat().name());
		if (CPHPGlobal.CPHP_GPAS_CODE != null) theIntent.putExtra("cphpGpasCode", CPHPGlobal.CPHP_GPAS_CODE);
		if (CPHPGlobal.CPHP_COMPANY_CODE != null) theIntent.putExtra("cphpCompanyCode", CPHPGlobal.CPHP_COMPANY_CODE);
		// Metadata and log are always put, even when null; the image extras are put only when set.
		theIntent.putExtra("cphpMetadata", CPHPGlobal.CPHP_METADATA);
		if (CPHPGlobal.CPHP_IMAGE_STRING != null) theIntent.putExtra("cphpImage", CPHPGlobal.CPHP_IMAGE_STRING);
		if (CPHPGlobal.CPHP_IMAGE_BYTES != null) theIntent.putExtra("cphpImageBytes", CPHPGlobal.CPHP_IMAGE_BYTES);
		theIntent.putExtra("cphpLog", CPHPGlobal.CPHP_LOG);
		setResult(RESULT_OK, theIntent);
		finish();
	}
}
