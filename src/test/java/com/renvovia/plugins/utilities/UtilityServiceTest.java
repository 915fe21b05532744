/*
 * Runs the UtilityService Cordova plugin the way the app's JavaScript would: config.xml maps the
 * service name to its class, PluginManager dispatches the action, and the single result sent to
 * the mocked web view is captured. The tests cover the network-status reply with and without an
 * active network, the IPv4 address reply, and an unknown action.
 */
package com.renvovia.plugins.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AppCompatActivity;

import java.net.InetAddress;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilityServiceTest {

	/** Runs the action as the app's JavaScript does: config.xml, Cordova's PluginManager and the web view's callback. */
	private static PluginResult exec(String anAction) {
		// A set-up activity gives CordovaInterfaceImpl and ConfigXmlParser something to work on.
		AppCompatActivity theActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		ConfigXmlParser theParser = new ConfigXmlParser();
		// Reads the app's config.xml, whose plugin entries tell PluginManager which class serves
		// UtilityService.
		theParser.parse(theActivity);
		CordovaWebView theWebView = mock(CordovaWebView.class);
		// The callback id UtilityService1 and empty JSON arguments stand in for a JavaScript exec
		// call.
		new PluginManager(theWebView, new CordovaInterfaceImpl(theActivity), theParser.getPluginEntries())
				.exec("UtilityService", anAction, "UtilityService1", "[]");
		ArgumentCaptor<PluginResult> theResult = ArgumentCaptor.forClass(PluginResult.class);
		// verify expects exactly one result for that callback id, so a plugin that answers twice
		// or never fails here.
		verify(theWebView).sendPluginResult(theResult.capture(), eq("UtilityService1"));
		return theResult.getValue();
	}

	@Test
	public void isNetworkConnectedFollowsTheActiveNetwork() throws Exception {
		PluginResult theResult = exec("isNetworkConnected");
		// getStatus returns an int, so the expected status is compared by ordinal.
		assertEquals(PluginResult.Status.OK.ordinal(), theResult.getStatus());
		assertEquals("connected", new JSONObject(theResult.getMessage()).getString("netwrorkStatus"));

		ConnectivityManager theManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the plugin must report notConnected.
		shadowOf(theManager).setActiveNetworkInfo(null);
		theResult = exec("isNetworkConnected");
		assertEquals("notConnected", new JSONObject(theResult.getMessage()).getString("netwrorkStatus"));
	}

	@Test
	public void getIpAddressGivesANonLoopbackIPv4Address() throws Exception {
		PluginResult theResult = exec("getIpAddress");
		assertEquals(PluginResult.Status.OK.ordinal(), theResult.getStatus());
		String theAddress = new JSONObject(theResult.getMessage()).getString("ipAddress");
		assertTrue(theAddress, theAddress.matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
		// The address must be a dotted IPv4 quad that is not a loopback address.
		assertFalse(theAddress, InetAddress.getByName(theAddress).isLoopbackAddress());
	}

	@Test
	public void unknownActionIsInvalid() {
		// An action the plugin does not handle is answered with INVALID_ACTION by Cordova.
		assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), exec("getMacAddress").getStatus());
	}
}
