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
