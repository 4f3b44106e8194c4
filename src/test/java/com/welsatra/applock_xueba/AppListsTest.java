/*
 * Exercises the app-list screens under Robolectric, with a calculator and a maps app installed
 * before each test. Helpers open All and wait for its loader thread, force the grid to lay out so
 * its cells can be tapped, and carry a xueba lock through the hint dialog and the time picker. The
 * tests then check the lock flags and passwords written to the preferences, the count each adapter
 * shows, the alarm that ends a xueba lock and the SMS that carries its password.
 */
package com.welsatra.applock_xueba;

import static com.welsatra.applock_xueba.Apps.click;
import static com.welsatra.applock_xueba.Apps.context;
import static com.welsatra.applock_xueba.Apps.idle;
import static com.welsatra.applock_xueba.Apps.install;
import static com.welsatra.applock_xueba.Apps.nextStarted;
import static com.welsatra.applock_xueba.Apps.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

/** MainUi's tabs, the All list and its two lock modes, the Xueba and Xuezha lists, the alarm. */
@RunWith(RobolectricTestRunner.class)
public class AppListsTest {

	@Before
	public void installApps() {
		install("com.example.calculator", "Calculator");
		install("com.example.maps", "Maps");
	}

	/** Opens All and waits for its loader thread, as the progress dialog does. */
	private static All openAll() throws Exception {
		// setup runs the activity through create, start and resume, which starts the private
		// loader thread; the test reads it by reflection and joins it, then idles the main looper
		// so any work the loader posted to the UI thread has run.
		All all = Robolectric.buildActivity(All.class).setup().get();
		Field loader = All.class.getDeclaredField("mThreadLoadApps");
		loader.setAccessible(true);
		((Thread) loader.get(all)).join();
		idle();
		return all;
	}

	private static View cell(Activity activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.applist1);
		// A GridView creates its child views only during layout, so the grid is measured and laid
		// out at a fixed 320 by 480 before getChildAt can return the cell at that position.
		grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 320, 480);
		return grid.getChildAt(position);
	}

	private static AppInfo item(All all, int position) {
		return (AppInfo) all.adapter1.getItem(position);
	}

	@Test
	public void mainUiHasThreeTabsAndOpensSettings() {
		MainUi main = Robolectric.buildActivity(MainUi.class).setup().get();
		TabHost tabs = main.getTabHost();
		String[] screens = { All.class.getName(), Xueba.class.getName(), Xuezha.class.getName() };
		for (int i = 0; i < 3; i++) {
			// Tabs are tagged "0", "1" and "2" and must host All, Xueba and Xuezha in that order;
			// switching to the third tab must start an animation on the cursor view.
			assertEquals(screens[i], shadowOf(shadowOf(tabs).getSpecByTag(String.valueOf(i)))
					.getContentAsIntent().getComponent().getClassName());
		}
		tabs.setCurrentTab(2);
		assertNotNull(main.findViewById(R.id.cursor).getAnimation());

		click(main, R.id.settings);
		assertEquals(PrefActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The settings button must also set the JUDGE flag, and the menu key must open the same
		// settings screen.
		assertTrue(prefs().getBoolean(Meta.JUDGE, false));
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(PrefActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void allListsUnlockedLauncherAppsWithShortLabels() throws Exception {
		install("com.example.chat", "Chat");
		// Chat is locked in xuezha mode before All loads, so the list must leave it out and hold
		// only the two unlocked apps.
		prefs().edit().putBoolean("com.example.chat" + Meta.Xuezha, true).commit();
		// The grid reads the shared list on the UI thread, so only that thread may change it.
		final boolean[] changedOffUiThread = { false };
		Field shared = All.class.getDeclaredField("aListAppInfo");
		shared.setAccessible(true);
		Object given = shared.get(null);
		// The replacement list records whether add, addAll or clear ever ran off the main looper's
		// thread. The field is static, so the original list is put back right after loading to
		// keep it from carrying into other tests.
		shared.set(null, new ArrayList<AppInfo>() {
			@Override
			public boolean add(AppInfo app) {
				changedOffUiThread[0] |= !Looper.getMainLooper().isCurrentThread();
				return super.add(app);
			}

			@Override
			public boolean addAll(Collection<? extends AppInfo> apps) {
				changedOffUiThread[0] |= !Looper.getMainLooper().isCurrentThread();
				return super.addAll(apps);
			}

			@Override
			public void clear() {
				changedOffUiThread[0] |= !Looper.getMainLooper().isCurrentThread();
				super.clear();
			}
		});
		All all = openAll();
		shared.set(null, given);
		assertFalse(changedOffUiThread[0]);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, all.adapter1.getCount());
		// Labels are shortened for the grid: "Calculator" becomes its first seven letters plus
		// "...", while "Maps" stays whole.
		assertEquals("Calcula...", item(all, 0).getAppLabel());
		assertEquals("Maps", item(all, 1).getAppLabel());
	}

	@Test
	public void checkingAnAppShowsTheModeButtonsAndTheHintOnce() throws Exception {
		All all = openAll();
		// Checking a cell must show both mode buttons and a hint dialog, which is closed through
		// its textView1.
		click(cell(all, 1));
		assertTrue(item(all, 1).isChecked());
		assertEquals(View.VISIBLE, all.findViewById(R.id.button1).getVisibility());
		assertEquals(View.VISIBLE, all.findViewById(R.id.button2).getVisibility());
		Dialog hint = ShadowDialog.getLatestDialog();
		click(hint.findViewById(R.id.textView1));
		assertFalse(hint.isShowing());

		// Unchecking the only checked app hides the buttons. Checking another must not raise a new
		// hint, so the latest dialog is still the first one.
		click(cell(all, 1));
		assertFalse(item(all, 1).isChecked());
		assertEquals(View.GONE, all.findViewById(R.id.button1).getVisibility());
		click(cell(all, 0));
		assertEquals(hint, ShadowDialog.getLatestDialog());
	}

	@Test
	public void button1PutsCheckedAppsInXuezhaMode() throws Exception {
		All all = openAll();
		click(cell(all, 0));
		// button1 must write the Xuezha flag for the checked app, drop it from All and hide the
		// buttons; a Xuezha screen opened afterwards lists that one app.
		click(all, R.id.button1);
		assertTrue(prefs().getBoolean("com.example.calculator" + Meta.Xuezha, false));
		assertEquals(1, all.adapter1.getCount());
		assertEquals("Maps", item(all, 0).getAppLabel());
		assertEquals(View.GONE, all.findViewById(R.id.button1).getVisibility());

		Xuezha xuezha = Robolectric.buildActivity(Xuezha.class).setup().get();
		assertEquals(1, xuezha.adapter3.getCount());
	}

	@Test
	public void anAppPastTheTwoHundredthCanBeLocked() throws Exception {
		// 199 more apps make 201 in all, so the last item sits at position 200. OnClickBox is
		// called directly instead of through a cell. The test expects maps to be that last item,
		// and button1 to lock it and leave 200.
		for (int i = 0; i < 199; i++) {
			install(String.format("com.example.app%03d", i), String.format("App%03d", i));
		}
		All all = openAll();
		assertEquals(201, all.adapter1.getCount());
		all.OnClickBox(200, true);
		click(all, R.id.button1);
		assertTrue(prefs().getBoolean("com.example.maps" + Meta.Xuezha, false));
		assertEquals(200, all.adapter1.getCount());
	}

	/** Locks the calculator in xueba mode until an hour ago, which is tomorrow's. */
	private static All lockInXuebaMode() throws Exception {
		All all = openAll();
		click(cell(all, 0));
		click(all, R.id.button2);
		// button2 first shows a hint and sets TISHI; once the hint is closed, the time dialog is
		// read from all.timedialog.
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(prefs().getBoolean(Meta.TISHI, false));
		click(hint.findViewById(R.id.textView1));
		Dialog time = all.timedialog;
		Calendar hourAgo = Calendar.getInstance();
		hourAgo.add(Calendar.HOUR_OF_DAY, -1);
		TimePicker picker = (TimePicker) time.findViewById(R.id.timePicker1);
		picker.setHour(hourAgo.get(Calendar.HOUR_OF_DAY));
		picker.setMinute(hourAgo.get(Calendar.MINUTE));
		click(time.findViewById(R.id.time_confirm));
		return all;
	}

	@Test
	public void button2LocksInXuebaModeUntilTheChosenTime() throws Exception {
		long now = System.currentTimeMillis();
		All all = lockInXuebaMode();
		assertTrue(prefs().getBoolean("com.example.calculator" + Meta.XueBa, false));
		// Locking must also store a six-digit password under the bare package name and remove the
		// app from All.
		assertTrue(prefs().getString("com.example.calculator", "").matches("[0-9]{6}"));
		assertEquals(1, all.adapter1.getCount());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
		ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		long wait = alarm.getTriggerAtMs() - now;
		// The trigger must fall more than 22 and at most 23 hours after the time taken before
		// locking. For example, at 10:30:45 the picker gets 9:30, and 9:30:00 tomorrow is 22 h 59
		// min 15 s away.
		assertTrue(wait > 22 * 3600 * 1000L && wait <= 23 * 3600 * 1000L);
	}

	@Test
	public void theAlarmEndsXuebaMode() throws Exception {
		lockInXuebaMode();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
		// Firing the scheduled alarm must clear the XueBa flag and the password, as AlamerReceiver
		// does, after which a new All lists both apps again.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		idle();
		assertFalse(prefs().getBoolean("com.example.calculator" + Meta.XueBa, true));
		assertFalse(prefs().contains("com.example.calculator"));
		assertEquals(2, openAll().adapter1.getCount());
	}

	private static Xueba xuebaWithLockedMaps() {
		// Maps is stored as xueba-locked with a known password before Xueba opens, so its list
		// holds just that app.
		prefs().edit().putBoolean("com.example.maps" + Meta.XueBa, true)
				.putString("com.example.maps", "123456").commit();
		return Robolectric.buildActivity(Xueba.class).setup().get();
	}

	@Test
	public void theXuebaPasswordUnlocksEarly() {
		Xueba xueba = xuebaWithLockedMaps();
		assertEquals(1, xueba.adapter2.getCount());
		click(cell(xueba, 0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText password = (EditText) dialog.findViewById(R.id.pwnumber);
		// A wrong password gives an error toast and keeps the lock. The right one clears the flag,
		// removes the password and empties the list.
		password.setText("654321");
		click(dialog.findViewById(R.id.confirmpw));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(prefs().getBoolean("com.example.maps" + Meta.XueBa, false));

		password.setText("123456");
		click(dialog.findViewById(R.id.confirmpw));
		assertFalse(prefs().getBoolean("com.example.maps" + Meta.XueBa, true));
		assertFalse(prefs().contains("com.example.maps"));
		assertEquals(0, xueba.adapter2.getCount());
	}

	@Test
	public void theXuebaPasswordIsSentBySms() {
		ShadowSmsManager sent = shadowOf(SmsManager.getDefault());
		// Clearing first stops an SMS recorded earlier from satisfying the null check below.
		sent.clearLastSentTextMessageParams();
		Xueba xueba = xuebaWithLockedMaps();
		click(cell(xueba, 0));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.comepp));
		Dialog sms = ShadowDialog.getLatestDialog();
		((EditText) sms.findViewById(R.id.haoma)).setText("not a number");
		// A number that fails the dialog's check is refused with a toast and sends nothing; the
		// dialog is then reopened through the cell for a second try with a valid number.
		click(sms.findViewById(R.id.confirm));
		assertEquals("电话号码不符合要求", ShadowToast.getTextOfLatestToast());
		assertNull(sent.getLastSentTextMessageParams());

		click(cell(xueba, 0));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.comepp));
		sms = ShadowDialog.getLatestDialog();
		((EditText) sms.findViewById(R.id.haoma)).setText("13800138000");
		click(sms.findViewById(R.id.confirm));
		// The text sent to a valid number must end with the stored xueba password.
		assertEquals("13800138000", sent.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("这是学霸模式发来的密码：123456", sent.getLastSentTextMessageParams().getText());
	}

	@Test
	public void aTapInXuezhaUnlocks() {
		prefs().edit().putBoolean("com.example.maps" + Meta.Xuezha, true).commit();
		Xuezha xuezha = Robolectric.buildActivity(Xuezha.class).setup().get();
		// The first visit to Xuezha shows its hint at once, and closing the hint must record
		// TISHI_ZHA.
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint.isShowing());
		click(hint.findViewById(R.id.textView1));
		assertTrue(prefs().getBoolean(Meta.TISHI_ZHA, false));

		// In xuezha mode a single tap unlocks without any password. A full back key press, down
		// then up, finishes the screen.
		click(cell(xuezha, 0));
		assertFalse(prefs().getBoolean("com.example.maps" + Meta.Xuezha, true));
		assertEquals(0, xuezha.adapter3.getCount());

		xuezha.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		xuezha.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(xuezha.isFinishing());
	}
}
