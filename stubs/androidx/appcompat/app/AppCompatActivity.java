/*
 * Stand-in for AndroidX AppCompat's AppCompatActivity, which Cordova 10's
 * CordovaInterface.getActivity() returns. AppCompat's AARs can't be linked by a
 * Maven build (their classes need R classes and resources that only Android's
 * Gradle build makes), so this plain Activity takes its place here.
 */
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Empty here, unlike AppCompat's class, which adds a support action bar.
 */
public class AppCompatActivity extends Activity {
}
