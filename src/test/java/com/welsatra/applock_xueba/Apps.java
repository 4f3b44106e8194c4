/*
 * Static helpers shared by the test classes: the application context and the app's private
 * preferences, fake launcher apps added to Robolectric's package manager, and taps. Every click
 * runs the main looper until it is idle, so work the click posted has finished before the test
 * asserts.
 */
package com.welsatra.applock_xueba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** What the tests share: launcher apps on the phone, the app's preferences, taps. */
final class Apps {

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return context().getSharedPreferences(Meta.SP_FILE, Context.MODE_PRIVATE);
	}

	/** Installs a launcher app with one activity. */
	static void install(String pkg, String label) {
		ShadowPackageManager pm = shadowOf(context().getPackageManager());
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		// Both the activity and its application get the label, so either way of reading the name
		// finds it. The MAIN and LAUNCHER filter makes the activity appear in queries for launcher
		// apps.
		ActivityInfo activity = pm.addActivityIfNotPresent(main);
		activity.nonLocalizedLabel = label;
		activity.applicationInfo.nonLocalizedLabel = label;
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Types digits on the keypad of activity_app_lock. */
	static void type(Activity activity, String digits) {
		int[] keys = { R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6,
				R.id.num7, R.id.num8, R.id.num9 };
		for (char c : digits.toCharArray()) {
			// Each digit character picks its key by its distance from '0', so only the characters
			// 0 to 9 are valid input.
			click(activity, keys[c - '0']);
		}
	}

	static void click(View view) {
		view.performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity that the app started, or null. */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
