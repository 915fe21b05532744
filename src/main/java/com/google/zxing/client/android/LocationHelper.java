/*
 * Tracks the device location for the capture metadata by listening to the best enabled provider
 * and keeping the newest fix it has seen. startUpdateLocation picks the provider, seeds the fix
 * from the last known location and registers this object for updates. The listener callbacks pass
 * new fixes to applyBetterLocation and restart the process when the current provider drops out.
 * getLastLocation returns the kept fix only while it is younger than five minutes.
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

class LocationHelper implements LocationListener {
	private Location fLastLocation = null;
	private Context fContext = null;//Save reference to parent context
	private String fCurrentProvider;
	private boolean isInitialized;
	
	/**
	 * 300000 ms, or five minutes; a fix older than this is treated as no location.
	 */
	private static final long kUPDATE_TIMEOUT = 1000*60*5;
	
	/**
	 * Requests updates at most every 500 ms and for moves of at least 1 m. isInitialized becomes
	 * true once the provider lookup succeeds, even when no provider is enabled, and exceptions are
	 * swallowed.
	 */
	public void startUpdateLocation(Context aContext) {
		isInitialized = false;
    	if (aContext != null) {
			try {
				LocationManager locationManager = (LocationManager) aContext.getSystemService(Context.LOCATION_SERVICE);
				// Define the criteria how to select the location provider
				Criteria theBestCriteria = new Criteria();
		
				// get the best enabled provider
				fCurrentProvider = locationManager.getBestProvider(theBestCriteria, true);
				
				// Set before the seed fix is applied, because applyBetterLocation ignores every
				// location while this is false.
				isInitialized = true;
				 if (fCurrentProvider != null) {

					    Location aLocation = 
					    		locationManager.getLastKnownLocation(fCurrentProvider);
					    if (aLocation != null) {
							applyBetterLocation(aLocation);
					    }
					    
				    	locationManager.requestLocationUpdates(
								fCurrentProvider, 1000 / 2, 1, this);
				      }  				
    		fContext = aContext;
			} 
			catch (Exception e) { }
    	}
	}
	
	public void stopLocationUpdates(Context aContext) {
    	if (isInitialized) {
		LocationManager locationManager = 
    		(aContext != null) ? (LocationManager)aContext.getSystemService(Context.LOCATION_SERVICE) : null;
    	
    	if (locationManager != null) {
    		locationManager.removeUpdates(this);
    	}
    	}
    }
	
    /*
     * Returns <code>null</code> if no valid location can be generated.
     */
    public Location getLastLocation() {
    	// An uninitialized helper returns null here, and an initialized one also returns null when
    	// it has no fix younger than the timeout.
    	if (!isInitialized) {
    		CPHPGlobal.log("No location helper initialized, sending nothing!");
    		return null;
    	}
    	
    	CPHPGlobal.log("Location helper initialized, sending latest coordinates!");
    	return isValidLocation(fLastLocation) ? fLastLocation : null;
    }
	
	//LocationListener interface

	@Override
	public void onLocationChanged(Location aLocation) {
		applyBetterLocation(aLocation);
	}

	@Override
	public void onProviderDisabled(String aProvider) {
		// Only the provider in use matters here; restarting lets getBestProvider choose another
		// enabled provider.
		if (isInitialized && (fCurrentProvider != null) && (fCurrentProvider.equals(aProvider))) {
			stopLocationUpdates(fContext);
			startUpdateLocation(fContext);	
		}
	}

	@Override
	public void onProviderEnabled(String aProvider) {
		//no state change, so no action necessary
	}

	/*
	 * Restarts updates when the current provider goes out of service,
	 * or when any provider reports being temporarily unavailable.
	 */
	@Override
	public void onStatusChanged(String aProvider, int aStatus, Bundle aBundle) {
		if (isInitialized) {
			if (((fCurrentProvider != null) && (fCurrentProvider.equals(aProvider)) &&
				(aStatus == LocationProvider.OUT_OF_SERVICE))
				|| aStatus == LocationProvider.TEMPORARILY_UNAVAILABLE) {
				stopLocationUpdates(fContext);
				startUpdateLocation(fContext);
			}
		}
	}

	/**
	 * Replaces the kept fix only with a strictly newer timestamp, so a repeated or out-of-order
	 * update cannot displace a fresher fix.
	 */
	private Location applyBetterLocation(Location aLocation) {
    	if (!isInitialized) {
    		return null;
    	}
    	
		if (aLocation != null) {
			if ((null == fLastLocation) ||
					(aLocation.getTime() > fLastLocation.getTime())) {
				fLastLocation = aLocation;
				return fLastLocation;
			}
		}
		return fLastLocation;
	}
	
	private static boolean isValidLocation(Location aLocation) {
		if (aLocation == null) {
			return false;
		} else {
			return (System.currentTimeMillis() - aLocation.getTime() < kUPDATE_TIMEOUT);
		}
	}
	
	public boolean IsInitialized() {return isInitialized;}
}
