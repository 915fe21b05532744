/*
 * Drives CaptureActivity through Robolectric's real lifecycle. start builds it from a scan Intent,
 * plays the surface's creation to open the shadow camera, and simulates a location fix. feed then
 * pushes synthetic NV21 frames holding a QR code into the camera's preview callback. The result
 * Intent, the log and CPHPGlobal's statics are checked afterwards. Since CPHPGlobal's state is
 * static and outlives each activity, several tests run scans back to back to check what is cleared
 * or carried over.
 */
package com.google.zxing.client.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/**
	 * Fits the default parse helper: its regex gives groups Auth=, ACME, Code= and the twelve
	 * digits, and indices 4 and 2 pick code and company.
	 */
	private static final String TEXT = "Auth=ACME&Code=123456789012";
	private static final int WIDTH = 640, HEIGHT = 480;		//Robolectric's preview size
	/**
	 * In milliseconds, to age location fixes; a fix 6 * MINUTE old is one the metadata leaves out.
	 */
	private static final long MINUTE = 60 * 1000;

	/** A scan Intent with working settings; pairs of name and value replace them. */
	private static Intent scanIntent(String... theExtras) {
		// The default crop at 640x480 is the 320x288 window from (160, 96), and repeat:1 accepts
		// the first decoded frame.
		Intent theIntent = new Intent("com.google.zxing.client.android.SCAN")
				.putExtra("cphpMode", "basic")
				.putExtra("cphpImageFormat", "jpeg")
				.putExtra("cphpImageQuality", "95")
				.putExtra("cphpImageType", "base64")
				.putExtra("cphpFFTDimension", "256")
				.putExtra("cphpParseHelper", "(Auth=)(.*)&(Code=)(\\d{12}),4,2")
				.putExtra("cphpCaptureHelper", "crop:0.25,0.2,0.75,0.8;color:gray;capture:983040;repeat:1;threshold:0.1;zoom:1");
		// A later putExtra with the same name replaces the default; an odd count of arguments
		// overruns the array at i + 1.
		for (int i = 0; i < theExtras.length; i += 2) theIntent.putExtra(theExtras[i], theExtras[i + 1]);
		return theIntent;
	}

	/** A preview frame whose Y plane holds the QR code of TEXT, 150 pixels wide, at x, y. */
	private static byte[] frame(int x, int y) throws Exception {
		// The 150x150 matrix includes the QR code's quiet zone.
		BitMatrix theMatrix = new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, 150, 150);
		// An NV21 frame: a full Y plane plus half as many chroma bytes, 640*480*3/2 = 460800
		// bytes.
		byte[] theFrame = new byte[WIDTH * HEIGHT * 3 / 2];
		// Only the Y plane is made white; chroma stays zero, and dark modules are set to 0. x +
		// 150 must stay within WIDTH and y + 150 within HEIGHT, or modules wrap into the next row
		// or the chroma.
		Arrays.fill(theFrame, 0, WIDTH * HEIGHT, (byte) 255);
		for (int j = 0; j < theMatrix.getHeight(); j++)
			for (int i = 0; i < theMatrix.getWidth(); i++)
				if (theMatrix.get(i, j)) theFrame[(y + j) * WIDTH + x + i] = 0;
		return theFrame;
	}

	/** Starts the scan screen as Android does, plays the surface's creation and gives a location of that age. */
	private static ActivityController<CaptureActivity> start(Intent anIntent, long aLocationAge) {
		// setup runs create through resume, but the fake surface never reports its creation, so
		// the loop below calls surfaceCreated, which opens the camera and installs the preview
		// callback.
		ActivityController<CaptureActivity> theController = Robolectric.buildActivity(CaptureActivity.class, anIntent).setup();
		// The activity's content view is the SurfaceView, the first child of android.R.id.content.
		SurfaceView theView = (SurfaceView) ((ViewGroup) theController.get().findViewById(android.R.id.content)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder theHolder = shadowOf(theView).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback aCallback : theHolder.getCallbacks()) aCallback.surfaceCreated(theHolder);
		// Given after onResume has started location updates, so the listener receives it.
		locate(LocationManager.GPS_PROVIDER, aLocationAge);
		return theController;
	}

	/** The location service reports a fix of that age from that provider. */
	private static void locate(String aProvider, long anAge) {
		Location theLocation = new Location(aProvider);
		theLocation.setLatitude(45.5);
		theLocation.setLongitude(-122.75);
		theLocation.setTime(System.currentTimeMillis() - anAge);
		shadowOf(locationManager()).simulateLocation(theLocation);
		// Runs the location callbacks queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	private static void feed(byte[] aFrame) {
		// invokePreviewCallback calls onPreviewFrame synchronously on the camera CPHPGlobal's
		// manager holds.
		shadowOf(CPHPGlobal.CPHP_CAMERA_MANAGER.camera).invokePreviewCallback(aFrame);
	}

	/** Feeds one frame with the code in the middle of the crop and returns what the scan screen returned. */
	private static Intent scan(Intent anIntent, long aLocationAge) throws Exception {
		ActivityController<CaptureActivity> theController = start(anIntent, aLocationAge);
		// The code spans x 245..394 and y 165..314, centred at (320, 240), the centre of the
		// default crop.
		feed(frame(245, 165));
		// Delivers a deferred photo message, if any; basic mode has already finished inside feed.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(theController.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(theController.get()).getResultCode());
		Intent theResult = shadowOf(theController.get()).getResultIntent();
		// Pausing releases the camera and stops location updates before the next scan in the same
		// test.
		theController.pause();
		return theResult;
	}

	@Test
	public void basicScanReturnsCodesAndMetadata() throws Exception {
		Intent theResult = scan(scanIntent(), 0);
		assertEquals(TEXT, theResult.getStringExtra("SCAN_RESULT"));
		assertEquals("QR_CODE", theResult.getStringExtra("SCAN_RESULT_FORMAT"));
		assertEquals("123456789012", theResult.getStringExtra("cphpGpasCode"));
		assertEquals("ACME", theResult.getStringExtra("cphpCompanyCode"));
		String theMetadata = theResult.getStringExtra("cphpMetadata");
		assertTrue(theMetadata, theMetadata.contains("creator=\"com.hp.gpas_basic 1.0.1\""));
		// The & in the decoded text appears escaped as &amp; in the XML.
		assertTrue(theMetadata, theMetadata.contains("<decoded_data>Auth=ACME&amp;Code=123456789012</decoded_data>"));
		assertTrue(theMetadata, theMetadata.matches("(?s).*<error_correction_level>[LMQH]</error_correction_level>.*"));
		assertTrue(theMetadata, theMetadata.contains("<error_correction_max_value>0</error_correction_max_value>"));
		assertTrue(theMetadata, theMetadata.contains("<capture_location><latitude>45.5</latitude><longitude>-122.75</longitude></capture_location>"));
	}

	@Test
	public void cphpScanReturnsImageInItsFormatAfterThePhoto() throws Exception {
		// Uppercase CPHP also takes the photo path; with type base64 the image comes back as
		// Base64 text starting with the PNG signature.
		Intent theResult = scan(scanIntent("cphpMode", "CPHP", "cphpImageFormat", "png"), 0);
		byte[] theImage = Base64.decode(theResult.getStringExtra("cphpImage"), Base64.DEFAULT);
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(theImage, 4));

		//a JPEG scan right after the PNG one, in the lowercase mode, returned only when the photo's message arrives
		ActivityController<CaptureActivity> theController = start(scanIntent("cphpMode", "cphp", "cphpImageFormat", "jpeg"), 0);
		feed(frame(245, 165));
		// Not finished right after the frame: the reply waits for the photo's message.
		assertFalse(theController.get().isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(theController.get().isFinishing());
		theResult = shadowOf(theController.get()).getResultIntent();
		theImage = Base64.decode(theResult.getStringExtra("cphpImage"), Base64.DEFAULT);
		// A JPEG starts with the bytes 0xFF 0xD8.
		assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(theImage, 2));
		assertTrue(theResult.getStringExtra("cphpMetadata").contains(">JPEG</compression>"));
		assertArrayEquals(new byte[0], theResult.getByteArrayExtra("cphpImageBytes"));

		//a basic-mode scan after them returns no image
		theResult = scan(scanIntent(), 0);
		assertFalse(theResult.hasExtra("cphpImage"));
		assertFalse(theResult.hasExtra("cphpImageBytes"));
	}

	@Test
	public void photoRestartsThePreviewOnlyOnceItIsTaken() throws Exception {
		start(scanIntent("cphpMode", "cphp"), 0);
		Camera theCamera = mock(Camera.class);
		// A mock camera lets the test see takePicture and startPreview.
		CPHPGlobal.CPHP_CAMERA_MANAGER.camera = theCamera;
		CPHPGlobal.TakePhotoHR(new Handler(Looper.getMainLooper()).obtainMessage());
		ArgumentCaptor<Camera.PictureCallback> theCallback = ArgumentCaptor.forClass(Camera.PictureCallback.class);
		// The JPEG callback is the third argument; the shutter and raw callbacks are null.
		verify(theCamera).takePicture(isNull(), isNull(), theCallback.capture());
		verify(theCamera, never()).startPreview();
		theCallback.getValue().onPictureTaken(new byte[] {1}, theCamera);
		// The preview restarts only once the picture callback has run.
		verify(theCamera).startPreview();
	}

	@Test
	public void scanGoesOnAfterAPauseThatKeepsTheSurface() throws Exception {
		// The stale fix at start lets a capture_location only come from the fresh fix after
		// resume, which shows location updates restarted. resume calls surfaceCreated on the kept
		// holder, which reopens the camera and reinstalls the callback.
		ActivityController<CaptureActivity> theController = start(scanIntent(), 6 * MINUTE);
		theController.pause().resume();
		locate(LocationManager.GPS_PROVIDER, 0);
		feed(frame(245, 165));
		assertTrue(theController.get().isFinishing());
		assertTrue(shadowOf(theController.get()).getResultIntent().getStringExtra("cphpMetadata").contains("<capture_location>"));
	}

	@Test
	public void repeatedCaptureNeedsTheCountOfFramesAtOnePlace() throws Exception {
		// The next activity's onCreate clears the count and place this scan leaves in CPHPGlobal.
		scan(scanIntent(), 0);		//leaves its count and place behind
		ActivityController<CaptureActivity> theController = start(scanIntent("cphpCaptureHelper",
				"crop:0.25,0.2,0.75,0.8;color:gray;capture:983040;repeat:2;threshold:0.1;zoom:1"), 0);
		// An all-black frame decodes to nothing and changes no count.
		feed(new byte[WIDTH * HEIGHT * 3 / 2]);
		feed(frame(245, 165));		//where the last scan was: a new scan counts it once
		assertFalse(theController.get().isFinishing());
		feed(frame(330, 225));		//too far from the last one: the count starts again
		assertFalse(theController.get().isFinishing());
		// The far frame restarted the count at 1.
		assertEquals(1, CPHPGlobal.CPHP_CAPTURE_REPEAT_COUNTER);
		feed(frame(330, 225));
		// The second frame at the same place makes the count 2, which meets repeat:2.
		assertTrue(theController.get().isFinishing());
		assertEquals(TEXT, shadowOf(theController.get()).getResultIntent().getStringExtra("SCAN_RESULT"));
	}

	@Test
	public void badSettingsFallBackToDefaults() throws Exception {
		// Quality 200 is clamped to 100 and type hex falls back to binary. The parse helper with a
		// non-numeric index is logged as an error. The codes below still come out as ACME and the
		// twelve digits.
		Intent theResult = scan(scanIntent("cphpImageQuality", "200", "cphpImageType", "hex",
				"cphpParseHelper", "(Code=)(\\d{12}),four,1"), 0);
		String theLog = theResult.getStringExtra("cphpLog");
		assertTrue(theLog, theLog.contains("using quality rating 100!"));
		assertTrue(theLog, theLog.contains("type is hex, instead of base64, using binary!"));
		assertTrue(theLog, theLog.contains("Error parsing (Code=)(\\d{12}),four,1!"));
		assertEquals("123456789012", theResult.getStringExtra("cphpGpasCode"));
		assertEquals("ACME", theResult.getStringExtra("cphpCompanyCode"));

		// create alone is enough to parse the settings and fill CPHPGlobal.CPHP_LOG; no surface is
		// needed.
		Robolectric.buildActivity(CaptureActivity.class, scanIntent("cphpImageQuality", "50")).create();
		// A quality of 50 is raised to 85.
		assertTrue(CPHPGlobal.CPHP_LOG, CPHPGlobal.CPHP_LOG.contains("using quality rating 85!"));
		Robolectric.buildActivity(CaptureActivity.class, scanIntent("cphpImageQuality", "high")).create();
		// A non-numeric quality takes the default of 95.
		assertTrue(CPHPGlobal.CPHP_LOG, CPHPGlobal.CPHP_LOG.contains("using default quality rating, 95!"));
	}

	@Test
	public void locationOlderThanFiveMinutesIsLeftOut() throws Exception {
		Intent theResult = scan(scanIntent(), 6 * MINUTE);
		String theMetadata = theResult.getStringExtra("cphpMetadata");
		// The 6-minute-old fix is dropped, but the rest of the metadata is still written.
		assertFalse(theMetadata, theMetadata.contains("capture_location"));
		assertTrue(theMetadata, theMetadata.contains("<decoded_data>"));
	}

	@Test
	public void metadataOfACodeWithoutErrorCorrectionOnACameraWithoutFlash() throws Exception {
		start(scanIntent(), 0);
		Camera.Parameters theParameters = CPHPGlobal.CPHP_CAMERA_MANAGER.camera.getParameters();
		// With no flash-mode parameter, the metadata reports off.
		theParameters.remove("flash-mode");
		CPHPGlobal.CPHP_CAMERA_MANAGER.camera.setParameters(theParameters);
		// An EAN_8 result with no raw bytes, points or metadata, over an 8x8 black bitmap, yields
		// no error_correction elements.
		String theMetadata = CPHPGlobal.captureMetadata(new Result("12345670", null, null, BarcodeFormat.EAN_8),
				CPHPGlobal.toBitmap(8, 8, new int[64]), CPHPGlobal.CPHP_CAMERA_MANAGER, RuntimeEnvironment.getApplication());
		assertTrue(theMetadata, theMetadata.contains("<decoded_data>12345670</decoded_data>"));
		assertFalse(theMetadata, theMetadata.contains("error_correction"));
		assertTrue(theMetadata, theMetadata.contains("<flash_mode>off</flash_mode>"));
	}

	@Test
	public void locationKnownBeforeTheScanIsKept() throws Exception {
		// A fix reported before the activity exists is picked up when the location helper is
		// created.
		locate(LocationManager.GPS_PROVIDER, 0);
		Robolectric.buildActivity(CaptureActivity.class, scanIntent()).create();
		assertNotNull(CPHPGlobal.CPHP_LOCATION_HELPER.getLastLocation());
	}

	@Test
	public void locationMovesToAnotherProviderWhenItsOwnGoesAway() throws Exception {
		// The network provider is enabled so that location can move to it when GPS is turned off.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		ActivityController<CaptureActivity> theController = start(scanIntent(), 6 * MINUTE);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// Delivers the provider-change callback before the network fix arrives.
		shadowOf(Looper.getMainLooper()).idle();
		locate(LocationManager.NETWORK_PROVIDER, 0);
		feed(frame(245, 165));
		String theMetadata = shadowOf(theController.get()).getResultIntent().getStringExtra("cphpMetadata");
		assertTrue(theMetadata, theMetadata.contains("<capture_location>"));
	}
}
