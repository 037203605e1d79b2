/*
 * Robolectric test that starts the app through its own launcher intent and checks that the
 * resulting MainActivity has a Capacitor bridge using the layout's web view, with the
 * "androidBridge" JavaScript interface registered on it.
 */
package com.evbevo.leap.saksham.retailer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.getcapacitor.Bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchIntentStartsBridgeInCapacitorWebView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is read from the launch intent's component, so asSubclass throws unless the
        // manifest's launcher entry names an Activity.
        Class<? extends Activity> launched = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        // The cast fails unless the launcher activity is MainActivity, and setup() runs the
        // lifecycle so the bridge exists before it is read.
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launched, launch).setup().get();

        Bridge bridge = activity.getBridge();
        // assertSame checks identity, so the bridge must wrap the layout's own web view rather
        // than a copy.
        assertSame(activity.findViewById(com.getcapacitor.android.R.id.webview), bridge.getWebView());
        assertNotNull(shadowOf(bridge.getWebView()).getJavascriptInterface("androidBridge"));
    }
}
