/*
 * Cordova plugin that answers two JavaScript actions: whether the device has an active network,
 * and the first non-loopback IPv4 address. execute saves the callback context in a field and then
 * dispatches, and each handler replies through that saved field, so execute must run before either
 * handler. Unknown actions return false, so Cordova reports them as invalid.
 */
package com.renvovia.plugins.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilityService extends CordovaPlugin {
    private static final String LOG_TAG = "UtilityService";
    private CallbackContext callback;

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        // Saved before dispatch because both handlers reply through this field, not a parameter;
        // each later execute call replaces it.
        callback = callbackContext;
        if (action.equals("isNetworkConnected")) {
            isNetworkConnected();
        } else if (action.equals("getIpAddress")) {
            getIpAddress();
        } else {
            return false;
        }
        return true;
    }

    @SuppressLint("DefaultLocale")
	public void getIpAddress() {
    	JSONObject ipAddress = new JSONObject();
    	try {
	    	// Interfaces and their addresses are walked in enumeration order, and the first
	    	// non-loopback IPv4 address wins, e.g. with loopback plus one Wi-Fi address the reply
	    	// is the Wi-Fi one.
	    	List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
		    for (NetworkInterface networkInterface : networkInterfaces) {
		    	List<InetAddress> addresses = Collections.list(networkInterface.getInetAddresses());
		        for (InetAddress address : addresses) {
		        	if (!address.isLoopbackAddress()) {
		                String sAddr = address.getHostAddress().toUpperCase();
		                // IPv6 addresses fail this check and are skipped.
		                boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
		                if (isIPv4) {
		            		try {
		            			ipAddress.put("ipAddress", sAddr);
		            		} catch (JSONException e) {
		            			Log.d(LOG_TAG, "This should never happen");
		            		}
		            		callback.success(ipAddress);
		            		// Returning here keeps the error callback below from also firing after
		            		// a success.
		            		return;
		                }
		        	}
		        }
		    }
    	} catch (Exception ex) { 
    		// falls through to the error callback below
    	}
    	// Reached when no address qualifies or the enumeration throws.
    	callback.error("no IP address found");
    }

    public void isNetworkConnected() {
    	JSONObject status = new JSONObject();
    	ConnectivityManager connManager = (ConnectivityManager) this.cordova.getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
    	try {
			// A connecting network counts as connected; a null active network gives notConnected.
			// The key is read by callers exactly as spelled.
			status.put("netwrorkStatus", (networkInfo != null && networkInfo.isConnectedOrConnecting()) ? "connected" : "notConnected");
		} catch (JSONException e) {
			Log.d(LOG_TAG, "This should never happen");
		}
		callback.success(status);
    		
    }
}
