/*
 * Robolectric tests for the settings screen and its two info screens. Each test builds fresh
 * activities, clicks views through the shared Apps helpers and checks which activity was started,
 * whether the activity is finishing, or which toast appeared.
 */
package com.welsatra.applock_xueba;

import static com.welsatra.applock_xueba.Apps.click;
import static com.welsatra.applock_xueba.Apps.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** PrefActivity's rows, the share dialog, HelpUse and About. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * setup() takes the activity through create, start, resume and visible, so its views are ready
	 * for clicking.
	 */
	private static PrefActivity settings() {
		return Robolectric.buildActivity(PrefActivity.class).setup().get();
	}

	@Test
	public void eachRowOpensItsScreenAndBackCloses() {
		PrefActivity settings = settings();
		int[] rows = { R.id.rsPW, R.id.rsMB, R.id.AboutUs, R.id.help };
		Class<?>[] screens = { SetPW.class, SetMB.class, About.class, HelpUse.class };
		// Rows and screens are paired by index, so both arrays must keep the same order and
		// length.
		for (int i = 0; i < rows.length; i++) {
			click(settings, rows[i]);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(settings.isFinishing());

		// A second activity is built because the first one is already finishing after the back
		// key.
		settings = settings();
		click(settings, R.id.fanhui);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void sharingATextReportsSuccess() {
		PrefActivity settings = settings();
		click(settings, R.id.shareWB);
		// The click must show the share dialog last, because the latest dialog is taken to be it.
		Dialog share = ShadowDialog.getLatestDialog();
		((EditText) share.findViewById(R.id.shareedit)).setText("hello");
		click(share.findViewById(R.id.shareconfirm));
		// The text must match the app's success toast exactly.
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpAndAboutCloseOnTheirBackButtons() {
		HelpUse help = Robolectric.buildActivity(HelpUse.class).setup().get();
		click(help, R.id.fanhuiuse);
		assertTrue(help.isFinishing());
		About about = Robolectric.buildActivity(About.class).setup().get();
		click(about, R.id.fanhui1);
		assertTrue(about.isFinishing());
	}
}
