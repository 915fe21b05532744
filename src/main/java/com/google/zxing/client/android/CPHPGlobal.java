/*
 * Holds the scanner's shared capture settings and results as static fields, along with the helpers
 * that read and write them. The constructor clears the log and metadata, fills the settings from
 * string extras of the launching Intent and starts a LocationHelper. After that, the static
 * methods rely on those values: CheckAverageLocation compares a barcode's mean corner with a
 * stored mean, toBitmap and TakePhotoHR fill the image byte or string fields, and captureMetadata
 * writes an XML record of image, location, device and barcode details. Because every field is
 * static, constructing again rewrites the settings it parses, and the log grows until the next
 * construction.
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.hardware.Camera;
import android.location.Location;
import android.os.Build;
import android.os.Message;
import android.util.Base64;
import android.util.Xml;

import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.camera.CameraManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class CPHPGlobal {
		
	
	/**
	 * Set by the constructor; TakePhotoHR and captureMetadata use its camera, so the constructor
	 * must run before either is called.
	 */
	public static CameraManager CPHP_CAMERA_MANAGER = null;
	public static LocationHelper CPHP_LOCATION_HELPER = null;				//Location helper object
	
	//REPEATED CAPTURE VARIABLES
	public static int CPHP_CAPTURE_REPEAT = 3;								//How many barcodes exactly to scan within tolerance
	public static int CPHP_CAPTURE_REPEAT_COUNTER = 0;						//Counter of successful repeats
	/**
	 * CheckAverageLocation returns false while this is null, so a mean must be stored here before
	 * any check can pass.
	 */
	public static ResultPoint CPHP_CAPTURE_MEAN_LOCATION = null;			//Average location of recent barcodes
	/**
	 * Compared with the distance between two mean positions divided by
	 * CPHP_CAPTURE_MINIMUM_DIMENSION, so it is a fraction of the image size, not a pixel count.
	 */
	public static float  CPHP_CAPTURE_DISTANCE_THRESHOLD = 0.1f;			//Computed barcode root mean square spatial tolerance
	/**
	 * Has no initializer, so it is 0 until assigned; dividing by zero in CheckAverageLocation
	 * gives Infinity or NaN, and the comparison is then false.
	 */
	public static float  CPHP_CAPTURE_MINIMUM_DIMENSION;					//Computed minimum image dimension for distance threshold
	public static int    CPHP_CAPTURE_AREA_MAXIMUM = 983040;				//Maximum desired capture area

	//MODE 
	public static String CPHP_MODE = "basic";   							//Interface mode:  basic,cphp
	
	//IMAGE CAPTURE VARIABLES
	public static Bitmap.CompressFormat CPHP_IMAGE_FORMAT = Bitmap.CompressFormat.JPEG;		//Bitmap compression format
	public static String CPHP_IMAGE_FORMAT_NAME;				//Bitmap compression format string name
	public static int CPHP_IMAGE_QUALITY = 95;					//Bitmap compression quality, for JPEG
	public static String CPHP_IMAGE_TYPE = "base64";			//Bitmap binary type - base64, binary
	public static int CPHP_FFT_DIMENSION = 256;					//Dimension for each FFT histogram
	/**
	 * Replaced by the cphpParseHelper extra in the constructor, which splits it on commas into the
	 * regex and the two group indexes below.
	 */
	public static String CPHP_PARSE_HELPER = "(Auth=)(.*)&(Code=)(\\d{12}),4,2";		//Result parsing helper string
	public static String CPHP_PARSE_REGEX = "(Auth=)(.*)&(Code=)(\\d{12})";				//Result parsing regex expression
	public static int CPHP_GPAS_CODE_INDEX = 4;					//Which match group in regex is GPAS?
	public static int CPHP_COMPANY_KEY_INDEX = 2;				//Which match group in regex is company ID?
	/**
	 * The constructor reads only the first five semicolon fields, and it reads them by position;
	 * the zoom field is not read there.
	 */
	public static String CPHP_CAPTURE_HELPER = "crop:0.25,0.2,0.75,0.8;color:gray;capture:983040;repeat:1;threshold:0.1;zoom:1";		//Capture helper data
	/**
	 * Defaults to 0.3,0.3,0.7,0.7 in the constructor when the capture helper gives no usable crop.
	 */
	public static RectF CPHP_IMAGE_CROP;					//Cropping window, using relative values (left = x1 / width);
	/**
	 * Reused by toBitmap across calls as long as the width and height stay the same.
	 */
	public static Bitmap CPHP_IMAGE_BITMAP = null;				//Image bitmap object
	/**
	 * In cphp mode, toBitmap leaves its compressed output either here, in binary mode, or in
	 * CPHP_IMAGE_STRING as Base64, in which case it nulls this array; TakePhotoHR also stores
	 * picture data here.
	 */
	public static byte[] CPHP_IMAGE_BYTES = null;					//Image byte array object, if necessary
	public static String CPHP_IMAGE_STRING = null;					//Image string object, if necessary
	public static String CPHP_IMAGE_COLOR = "gray";				//Image color default is gray
	public static boolean CPHP_IMAGE_PORTRAIT = false;			//Image orientation of camera portrait?
	
	
	//GENERIC CPHP VARIABLES
	public static String CPHP_GPAS_CODE = null;					//GPAS part of barcode data
	public static String CPHP_COMPANY_CODE = null;				//Company part of barcode data
	public static String CPHP_METADATA = "";					//Metadata as XML string
	public static String CPHP_LOG = "";							//Global log, lines separated by NEWLINE
	public static String NEWLINE = "<br/>";						//New line separator
	
	/**
	 * Set by TakePhotoHR and sent only after the picture callback has stored its bytes.
	 */
	public static Message CPHP_IMAGE_MESSAGE = null;			//Message sent from the picture callback
	public static boolean CPHP_IMAGE_DONE = false;				//Flag for disabling image taking
	
	/**
	 * Returns the arithmetic mean of the points, or null for a null or empty array; for example,
	 * corners (0,0), (10,0), (10,10) and (0,10) give (5,5). Every element must be non-null.
	 */
	public static ResultPoint AverageLocation(ResultPoint[] p) {
		if ((p == null)||(p.length == 0)) return null;
		float ax = 0.f;
		float ay = 0.f;
		for (int n = 0; n< p.length; n++) {
			ax += p[n].getX();
			ay += p[n].getY();
		}
		return new ResultPoint(ax/p.length, ay/p.length);
	}
	
	/**
	 * True only when a stored mean exists and the mean of p is close enough to it, measured
	 * relative to the minimum dimension. A distance of 12 with a minimum dimension of 240 gives
	 * 0.05, which passes the default 0.1, while a distance of 36 gives 0.15 and fails. It never
	 * updates the stored mean.
	 */
	public static boolean CheckAverageLocation(ResultPoint[] p) {
		if (CPHP_CAPTURE_MEAN_LOCATION != null) {
			ResultPoint ap = AverageLocation(p);
			if ((ap != null)&&(ResultPoint.distance(ap, CPHP_CAPTURE_MEAN_LOCATION)/CPHP_CAPTURE_MINIMUM_DIMENSION < CPHP_CAPTURE_DISTANCE_THRESHOLD))
				return true;
			else
				return false;
		} 
		return false;
	}
	
	
	/**
	 * High res image upload
	 * @param message
	 */
	public static void TakePhotoHR(Message message) {    
		// Stored before the capture so that the anonymous callback, which runs later, can find the
		// message to send.
		CPHP_IMAGE_MESSAGE = message;
		Camera.PictureCallback thePictureCallback = new Camera.PictureCallback() {

			// Receives the compressed picture as the third callback of takePicture. The bytes are
			// stored before sendToTarget so the message's handler can read CPHP_IMAGE_BYTES, and
			// the preview is restarted because the camera stops it for the picture.
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				CPHPGlobal.CPHP_IMAGE_BYTES = data;
				//restart preview
				CPHP_CAMERA_MANAGER.camera.startPreview();
				CPHP_IMAGE_MESSAGE.sendToTarget();
   
			}
		};
		
		//kill preview
		CPHP_CAMERA_MANAGER.camera.setPreviewCallback(null);
		//take picture
		CPHP_CAMERA_MANAGER.camera.takePicture(null, null, thePictureCallback);
	}
	
	/**
	 * Appends the message plus the NEWLINE separator, so log("a") followed by log("b") gives
	 * "a<br/>b<br/>".
	 */
	public static void log(String message) {
		CPHP_LOG = CPHP_LOG + message + NEWLINE;
	}
	
	/**
	 * Reads every extra as a string and parses it here. The image format and image type extras
	 * must be present, while numeric extras that are missing or malformed fall back to defaults.
	 */
	public CPHPGlobal(Intent intent, Context theAppContext, CameraManager cameraManager) {
		//Reset log!
		CPHP_LOG = "";
		CPHP_METADATA = "";
		
		CPHP_MODE = intent.getStringExtra("cphpMode");
		CPHP_CAMERA_MANAGER = cameraManager; 
		CPHP_IMAGE_FORMAT_NAME = intent.getStringExtra("cphpImageFormat");
		String IMAGE_QUALITY = intent.getStringExtra("cphpImageQuality");
		String FFT_DIMENSION = intent.getStringExtra("cphpFFTDimension");
		String PARSE_HELPER = intent.getStringExtra("cphpParseHelper");
		String CAPTURE_HELPER = intent.getStringExtra("cphpCaptureHelper");
		
		// Any name without the lowercase substring jpeg selects PNG, including "jpg" or "JPEG".
		if (!CPHP_IMAGE_FORMAT_NAME.contains("jpeg")) {
			CPHP_IMAGE_FORMAT = Bitmap.CompressFormat.PNG;
			log("using PNG compression!");
		}
		else {
			CPHP_IMAGE_FORMAT = Bitmap.CompressFormat.JPEG;
			log("using JPEG compresion!");
		}
		try {
			// Clamped to the range 85 to 100, so 70 becomes 85 and 120 becomes 100; a missing
			// extra makes parseInt throw NumberFormatException, giving 95 just as any non-number
			// does.
			CPHP_IMAGE_QUALITY = Integer.parseInt(IMAGE_QUALITY);
			if (CPHP_IMAGE_QUALITY < 85) CPHP_IMAGE_QUALITY = 85; //force minimum 85 quality factor!
			if (CPHP_IMAGE_QUALITY > 100) CPHP_IMAGE_QUALITY = 100;
			log("using quality rating "+CPHP_IMAGE_QUALITY+"!");
		}
		catch (NumberFormatException e) {
			CPHP_IMAGE_QUALITY = 95;
			log("using default quality rating, 95!");
		}
		//binary or base64?
		CPHP_IMAGE_TYPE = intent.getStringExtra("cphpImageType");
		// Any value other than exactly base64 becomes binary; toBitmap later tests this with
		// contains.
		if (!CPHP_IMAGE_TYPE.equals("base64")) {
			log("type is "+CPHP_IMAGE_TYPE+", instead of base64, using binary!");
			CPHP_IMAGE_TYPE = "binary";
		}

		//FFT dimension
		try {
			// Clamped to the range 64 to 1024, so 32 gives 64 and 2048 gives 1024; a missing or
			// non-numeric value gives 256.
			CPHP_FFT_DIMENSION = Integer.parseInt(FFT_DIMENSION);
			if (CPHP_FFT_DIMENSION < 64) CPHP_FFT_DIMENSION = 64; //force minimum 64 dimension factor!
			if (CPHP_FFT_DIMENSION > 1024) CPHP_FFT_DIMENSION = 1024;
		}
		catch (NumberFormatException e) {
			CPHP_FFT_DIMENSION = 256;
			log("using default FFT dimension, 256!");
		}
		
		//Parsing Helper
		CPHP_PARSE_HELPER = PARSE_HELPER; //Keep this for later passing.
		try {
			//parsing helper should be in "regex,gpas_index_in_regex,company_index_in_regex"
			String[] helpers = PARSE_HELPER.split(",");
			// With fewer than three comma fields, the previous regex and indexes stay unchanged.
			// The regex part must itself contain no comma, because every comma splits. The default
			// helper yields the regex, 4 and 2.
			if (helpers.length >= 3) {
				CPHP_PARSE_REGEX = helpers[0];
				CPHP_GPAS_CODE_INDEX = Integer.parseInt(helpers[1]);
				CPHP_COMPANY_KEY_INDEX = Integer.parseInt(helpers[2]);
				log("GPAS code index: " + CPHP_GPAS_CODE_INDEX);
				log("Company key index:  " + CPHP_COMPANY_KEY_INDEX);
			}
		}
		catch (Exception e) {
			// A null helper or a non-integer index lands here, restoring the default regex with
			// groups 4 and 2.
			log("Error parsing "+PARSE_HELPER+"!");
			CPHP_PARSE_REGEX = "(Auth=)(.*)&(Code=)(\\d{12})";
			CPHP_GPAS_CODE_INDEX = 4;
			CPHP_COMPANY_KEY_INDEX = 2;
		}
		
		// Set before parsing so that a missing or failed crop field still leaves a centered window
		// covering the middle 40% of each axis.
		CPHP_IMAGE_CROP = new RectF(0.3f,0.3f,0.7f,0.7f);
		try {
			//Capture string should be in crop:0,0,0,0;color:xxxx.....
			String[] opts = CAPTURE_HELPER.split(";");
			// Fields are taken by position, not by the key before the colon: crop, color, capture
			// area, repeat count, threshold. With fewer than five fields the whole string is
			// ignored. The value is the text after the first colon, so "repeat:1" gives 1.
			if ((opts != null) && (opts.length >= 5)) {
				int j = opts[0].indexOf(":");
				if (j >= 0){
					String[] helpers = opts[0].substring(j+1).split(",");
					if (helpers != null)
						if (helpers.length >= 4) {
							// A non-numeric crop value throws past the inner checks to the outer
							// catch, which also skips the remaining four fields.
							CPHP_IMAGE_CROP = new RectF(Float.parseFloat(helpers[0]),
														Float.parseFloat(helpers[1]),
														Float.parseFloat(helpers[2]),
														Float.parseFloat(helpers[3]));
							log("Crop window: "+CPHP_IMAGE_CROP.toString());
						}
						else log("Too few entries in crop specification!");
				}
				else log("No crop string supplied, using default!");
				j = opts[1].indexOf(":");
				if (j >= 0) {
					CPHP_IMAGE_COLOR = opts[1].substring(j+1);
				}
				j = opts[2].indexOf(":");
				if (j >= 0) {
					try {
						// Each numeric field has its own catch, so one bad value keeps that
						// field's earlier setting without stopping the rest.
						CPHP_CAPTURE_AREA_MAXIMUM = Integer.parseInt(opts[2].substring(j+1));
						log("Capture area maximum:  "+CPHP_CAPTURE_AREA_MAXIMUM);
					}
					catch (Exception e) {
						log("Error parsing maximum capture area, using default!");
					}
				}
				j = opts[3].indexOf(":");
				if (j >= 0) {
					try {
						CPHP_CAPTURE_REPEAT = Integer.parseInt(opts[3].substring(j+1));
						log("Capture repeats:  "+CPHP_CAPTURE_REPEAT);
					}
					catch (Exception e) {
						log("Error parsing repeat count, using default!");
					}
				}
				j = opts[4].indexOf(":");
				if (j >= 0) {
					try {
						CPHP_CAPTURE_DISTANCE_THRESHOLD = Float.parseFloat(opts[4].substring(j+1));
						log("Capture distance threshold:  "+CPHP_CAPTURE_DISTANCE_THRESHOLD);
					}
					catch (Exception e) {
						log("Error parsing distance threshold, using default!");
					}
				}
			}
		}
		catch(Exception e) {
			log("Error parsing "+CAPTURE_HELPER+"!");
		}
		try{
			//location helper
			CPHP_LOCATION_HELPER = new LocationHelper(); 
			// Errors are only logged, so a location problem does not stop construction;
			// captureMetadata later asks this helper for the last location.
			if (CPHP_LOCATION_HELPER != null) CPHP_LOCATION_HELPER.startUpdateLocation(theAppContext);
			log("Constructed location helper!");
		}
		catch (Exception e) {
			log("Error constructing location helper:  "+e.toString());
		}
	}
	
	/**
	 * Copies w*h ARGB pixels, with a row stride of w, into the shared bitmap, which is reallocated
	 * only when the size changes; pixels must hold at least w*h values. In cphp mode, matched
	 * case-insensitively as a substring, it also compresses the bitmap with the configured format
	 * and quality. The returned bitmap is the shared one, so a later call overwrites its contents.
	 */
	public static Bitmap toBitmap(int w, int h, int[] pixels)   
	{    
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		if (CPHP_IMAGE_BITMAP == null) 	CPHP_IMAGE_BITMAP = Bitmap.createBitmap(w, h, config);       

		else
			if ((CPHP_IMAGE_BITMAP.getWidth() != w) || (CPHP_IMAGE_BITMAP.getHeight() != h))    
				CPHP_IMAGE_BITMAP = Bitmap.createBitmap(w, h, config);       

		CPHP_IMAGE_BITMAP.setPixels(pixels, 0, w, 0, 0, w, h);          

  
        if (CPHP_MODE.toLowerCase().contains("cphp")) {
        	//compress the bitmap with the configured format and quality
        	ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
        	CPHP_IMAGE_BITMAP.compress(CPHP_IMAGE_FORMAT, CPHP_IMAGE_QUALITY, baos);
        	CPHP_IMAGE_BYTES = baos.toByteArray();
        	// After Base64 encoding, the byte array is nulled, so the string alone holds this
        	// image.
        	if (CPHP_IMAGE_TYPE.contains("base64")){
        		CPHP_IMAGE_STRING = null;
        		CPHP_IMAGE_STRING = Base64.encodeToString(CPHP_IMAGE_BYTES, Base64.DEFAULT);
        		//Clear out old byte array
        		CPHP_IMAGE_BYTES = null;
        	}
        }
        
        return CPHP_IMAGE_BITMAP; 
	}
	
	
	/**
	 * Writes <name>value</name> and mirrors it into the log as [name]value[/name], so the log
	 * records each value written through this helper.
	 */
	public static void tag (XmlSerializer aSerializer, String aName, int aValue) 
			throws IllegalArgumentException, IllegalStateException, IOException {
		aSerializer.startTag(null, aName); 
		aSerializer.text (String.valueOf (aValue)); 
		aSerializer.endTag(null, aName);
		CPHP_LOG = CPHP_LOG + "["+aName+"]"+String.valueOf (aValue)+"[/"+aName+"]"+NEWLINE;
		return;
	}
	
	
	/**
	 * Works like the int form, but a null value writes nothing to either the XML or the log.
	 */
	public static void tag (XmlSerializer aSerializer, String aName, String aValue) 
			throws IllegalArgumentException, IllegalStateException, IOException {
		if (aValue != null) {
			aSerializer.startTag(null, aName); 
			aSerializer.text (aValue); 
			aSerializer.endTag(null, aName);
			CPHP_LOG = CPHP_LOG + "["+aName+"]"+aValue+"[/"+aName+"]"+NEWLINE;
		}
		return;
	}
	
	
	/**
	 * Writes a parent element with x and y children; the int cast truncates coordinates, so 12.9
	 * becomes 12. A null point writes nothing.
	 */
	public static void point (XmlSerializer aSerializer, String aName, ResultPoint aPoint) 
			throws IllegalArgumentException, IllegalStateException, IOException {
		if (aPoint != null) {
			aSerializer.startTag(null, aName); 
			tag (aSerializer, "x", (int)aPoint.getX());	
			tag (aSerializer, "y", (int)aPoint.getY());	
			aSerializer.endTag(null, aName);
		}
		return;
	}
	
	
	/**
	 * Integer-coordinate form of the point writer; it also skips a null point.
	 */
	public static void point (XmlSerializer aSerializer, String aName, Point aPoint) 
			throws IllegalArgumentException, IllegalStateException, IOException {
		if (aPoint != null) {
			aSerializer.startTag(null, aName); 
			tag (aSerializer, "x", aPoint.x);	
			tag (aSerializer, "y", aPoint.y);	
			aSerializer.endTag(null, aName);
		}
		return;
	}
	
	
	/**
	 * Builds a UTF-8 XML document in memory, rooted at image_data, with the sections image_info,
	 * an optional capture_location, device_info and barcode_info in that order, and returns it as
	 * a String. It dereferences the location helper and cameraManager.camera, so the constructor
	 * must have run and the camera must be open.
	 */
	public static String captureMetadata(Result aResult, Bitmap aBitmap, CameraManager cameraManager, Context theAppContext) 
			throws IllegalArgumentException, IllegalStateException, IOException {  
		
        ByteArrayOutputStream aStream = new ByteArrayOutputStream();
        
        XmlSerializer theSerializer = Xml.newSerializer();

        // Sets the output stream to the buffer
        theSerializer.setOutput(aStream, "UTF-8");

        // The beginning of the document
        theSerializer.startDocument("UTF-8", true);

        // Start tags
        theSerializer.startTag(null, "image_data");
        
        // A provenance attribute to be set on the top root element.
        StringBuilder sb = new StringBuilder();
        // The creator attribute has to be written right after startTag and before any child
        // element; for a package named n with versionName 1.2 and versionCode 7, it reads "n
        // 1.2.7".
        try {
            String pkg = theAppContext.getApplicationInfo().packageName;
            if (pkg != null) {
                sb.append(pkg);
                PackageInfo pi = theAppContext.getPackageManager().getPackageInfo(pkg, PackageManager.GET_META_DATA);
                if (pi.versionName != null) {
                    sb.append(" ").append(pi.versionName).append('.').append(pi.versionCode);
                }
            }
        } catch (Exception e) {
            // Ignore. This will not normally happen.
        }
        if (sb.length() > 0) theSerializer.attribute(null, "creator", sb.toString());
        
        //Needed image info!
        theSerializer.startTag(null, "image_info");

        tag(theSerializer, "width", aBitmap.getWidth());
        tag(theSerializer, "height", aBitmap.getHeight()); 
        theSerializer.startTag(null, "compression");
        //Save compression level to XML
        theSerializer.attribute(null, "quality", CPHP_IMAGE_QUALITY+"");
        // The enum name, JPEG or PNG, becomes the element text.
        theSerializer.text(CPHP_IMAGE_FORMAT.toString());
        
        theSerializer.endTag(null, "compression");
        tag(theSerializer, "pixels_format","RGB");
        
        theSerializer.endTag(null, "image_info");
        
        //Insert Location Data!
        Location aLocation = CPHP_LOCATION_HELPER.getLastLocation();
        // A missing fix, or one older than the helper's timeout, omits the whole section rather
        // than writing empty values.
        if (aLocation != null) {
	        theSerializer.startTag(null, "capture_location");
	        tag(theSerializer, "latitude", Double.toString(aLocation.getLatitude()));
			tag(theSerializer, "longitude", Double.toString(aLocation.getLongitude()));
	        theSerializer.endTag(null, "capture_location");
        }
        else log("Location returned by helper is null!");
        
        // Tags for device properties
        theSerializer.startTag(null, "device_info");

        tag(theSerializer, "product_name", Build.MODEL);        
        
        Point aScreenResolution = cameraManager.configManager.getScreenResolution();
        Point aCameraResolution = cameraManager.configManager.getCameraResolution();
        
        point(theSerializer, "screen_resolution", aScreenResolution);
        point(theSerializer, "camera_resolution", aCameraResolution);
        
        Camera.Parameters aParameters = cameraManager.camera.getParameters();
        tag(theSerializer, "autofocus_supported", 
        		theAppContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS) ? "true" : "false");
        String theFlashMode = aParameters.getFlashMode();
        // Any mode other than on, including auto, torch or null, is reported as off.
        tag(theSerializer, "flash_mode", Camera.Parameters.FLASH_MODE_ON.equals(theFlashMode) ? "on" : "off");
        
        int aMaxZoom = aParameters.getMaxZoom();
        // Zoom is written as a percentage of the maximum, so zoom 15 of 30 gives 50, truncated by
        // the int cast; a camera whose maximum zoom is 0 or 1 gets no tag.
        if (aMaxZoom > 1) {
        	int theZoomLevel = aParameters.getZoom();
        	
        	tag(theSerializer, "zoom_level", (int)(theZoomLevel*100.f / aMaxZoom));
        }
        
        theSerializer.endTag(null, "device_info");

        theSerializer.startTag(null, "barcode_info");

        String theDecodedData = aResult.getText();
        if (theDecodedData != null) {
        	tag(theSerializer, "decoded_data", theDecodedData);	
        }
        
        theSerializer.startTag(null, "barcode_position");
        
        ResultPoint[] thePointArray = aResult.getResultPoints();
        
		if (thePointArray != null) {		
			for (int i=0; i<thePointArray.length; ++i) {
				String theName;
				// The first four points get corner names and any further points become position_4,
				// position_5 and so on; fewer points simply write fewer elements.
				if (i == 0) {
					theName = "bottom_left";
				} else if (i == 1) {
					theName = "top_left";
				} else if (i == 2) {
					theName = "top_right";
				} else if (i == 3) {
					theName = "bottom_right";
				} else {
					theName = "position_" + i;
				}
				point(theSerializer, theName, thePointArray[i]);
			}
		}
		
		theSerializer.endTag(null, "barcode_position");
		
		Map<ResultMetadataType, Object> theMetadata = aResult.getResultMetadata();
		// The error correction level is cast to String, and the corrected-error count is read as
		// an Integer with -1 meaning absent, so no tag is written for an absent count.
		String theFormat = theMetadata == null ? null : (String) theMetadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
		if (theFormat != null) {
			tag(theSerializer, "error_correction_level", theFormat);	
		}

		int theErrorCorrectionValue = theMetadata == null ? -1 : (Integer) theMetadata.getOrDefault(ResultMetadataType.ERRORS_CORRECTED, -1);
		if (theErrorCorrectionValue >= 0) {
			tag(theSerializer, "error_correction_max_value", theErrorCorrectionValue);	
		}
		
			float theLuminanceUniformity = 0.f;
			
			if (theLuminanceUniformity >= 0) {
				tag(theSerializer, "luminance_uniformity", Float.toString(theLuminanceUniformity));	
			}
			
			theSerializer.endTag(null, "barcode_info");
	
	
		theSerializer.endTag(null, "image_data");
    
		theSerializer.endDocument();
		
		// Flushing pushes buffered output into aStream before its bytes are read, and those bytes
		// are decoded with the same UTF-8 set on the serializer.
		theSerializer.flush();
		
		Charset aCharset = Charset.forName("UTF-8");
		
		return new String(aStream.toByteArray(), aCharset);
	}
	
}
