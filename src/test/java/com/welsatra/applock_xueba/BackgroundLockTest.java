/*
 * Drives StartService, AppLockReceiver and PasswordInutActivity without a device. inFront fakes
 * the top task that the service reads, watch advances the main looper clock by one polling
 * interval so the service checks again, and nextStarted shows which activity a broadcast led to.
 * Lock screens are opened directly with a "name" extra. An app counts as passed when the activity
 * finishes and StartService is started again with that app in "passApp".
 */
package com.welsatra.applock_xueba;

import static com.welsatra.applock_xueba.Apps.click;
import static com.welsatra.applock_xueba.Apps.context;
import static com.welsatra.applock_xueba.Apps.idle;
import static com.welsatra.applock_xueba.Apps.install;
import static com.welsatra.applock_xueba.Apps.nextStarted;
import static com.welsatra.applock_xueba.Apps.prefs;
import static com.welsatra.applock_xueba.Apps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

/** StartService, AppLockReceiver and the lock screen PasswordInutActivity. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundLockTest {

	private static final String MAPS = "com.example.maps";

	@Before
	public void installMaps() {
		install(MAPS, "Maps");
	}

	private static void inFront(String pkg) {
		RunningTaskInfo task = new RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	/** Lets the service look at the front app once more. */
	private static void watch() {
		// idleFor moves the fake clock forward by exactly one interval, which runs the delayed
		// check once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StartService.INTERVAL));
	}

	private static ServiceController<StartService> startService(Intent intent) {
		// startCommand(0, 1) passes flags and a start id to onStartCommand, which posts the first
		// check.
		return Robolectric.buildService(StartService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void aLockedAppInFrontOpensTheLockScreen() {
		prefs().edit().putBoolean(MAPS + Meta.Xuezha, true).commit();
		inFront(MAPS);
		// The FOREGROUND action must produce a foreground notification. Idling then runs the first
		// check, whose broadcast must open PasswordInutActivity for maps with
		// FLAG_ACTIVITY_NEW_TASK set.
		StartService service = startService(new Intent(StartService.FOREGROUND)).get();
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		idle();
		Intent lock = nextStarted();
		assertEquals(PasswordInutActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals(MAPS, lock.getStringExtra("name"));
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// An unlocked app in front must open no lock screen, and a new start of StartService is
		// expected to have been requested.
		inFront("com.example.free");
		watch();
		assertNull(nextStarted());
		Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(StartService.class.getName(), again.getComponent().getClassName());
	}

	@Test
	public void aPassedAppIsNotReportedUntilAnotherComesToTheFront() {
		prefs().edit().putBoolean(MAPS + Meta.XueBa, true).putString(MAPS, "123456").commit();
		inFront(MAPS);
		// With maps passed while it is in front, the first check stays silent. Once another app
		// has been in front, maps in front again must be reported.
		startService(new Intent().putExtra("passApp", MAPS));
		idle();
		assertNull(nextStarted());

		inFront("com.example.free");
		watch();
		inFront(MAPS);
		watch();
		assertEquals(MAPS, nextStarted().getStringExtra("name"));
	}

	private static PasswordInutActivity lockScreen(String pkg) {
		Intent intent = new Intent(context(), PasswordInutActivity.class).putExtra("name", pkg);
		return Robolectric.buildActivity(PasswordInutActivity.class, intent).setup().get();
	}

	private static void assertPassed(PasswordInutActivity activity, String pkg) {
		assertTrue(activity.isFinishing());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(pkg, service.getStringExtra("passApp"));
	}

	@Test
	public void aXuebaAppTakesItsOwnPasswordAndNotTheMainOne() {
		prefs().edit().putString(Meta.PW, "42").putBoolean(MAPS + Meta.XueBa, true)
				.putString(MAPS, "123456").commit();
		PasswordInutActivity activity = lockScreen(MAPS);
		// The lock screen must show the app's label and, for a xueba lock, the send link.
		assertEquals("Maps", ((TextView) activity.findViewById(R.id.appLable)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.send).getVisibility());
		// The main password 42 must not unlock a xueba app. Two presses of back clear its two
		// digits before the app's own six-digit password is typed.
		type(activity, "42");
		assertFalse(activity.isFinishing());
		click(activity, R.id.back);
		click(activity, R.id.back);
		type(activity, "123456");
		assertPassed(activity, MAPS);
	}

	@Test
	public void aXuezhaAppTakesTheMainPasswordAndBackLeadsHome() {
		prefs().edit().putString(Meta.PW, "42").putBoolean(MAPS + Meta.Xuezha, true).commit();
		PasswordInutActivity activity = lockScreen(MAPS);
		// A xuezha lock hides the send link and takes the main password as soon as its digits are
		// typed, with no confirm press.
		assertEquals(View.GONE, activity.findViewById(R.id.send).getVisibility());
		type(activity, "42");
		assertPassed(activity, MAPS);

		activity = lockScreen(MAPS);
		// The out button must start the home screen and close the lock screen.
		click(activity, R.id.out);
		assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theSendLinkSendsTheXuebaPasswordBySms() {
		prefs().edit().putBoolean(MAPS + Meta.XueBa, true).putString(MAPS, "123456").commit();
		PasswordInutActivity activity = lockScreen(MAPS);
		// The send link opens the SMS dialog, whose confirm must send the app's stored xueba
		// password.
		click(activity, R.id.send);
		Dialog sms = ShadowDialog.getLatestDialog();
		((EditText) sms.findViewById(R.id.haoma)).setText("13800138000");
		click(sms.findViewById(R.id.confirm));
		assertEquals("这是学霸模式发来的密码：123456",
				shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}
}
