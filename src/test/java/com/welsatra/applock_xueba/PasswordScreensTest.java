/*
 * Tests the password screens by typing on their keypads and reading back the preferences they
 * write. lockScreen marks the first run as done and stores a password before opening
 * AppLockActivity: an empty password leads to the set-password flow, and any other to the unlock
 * flow. Each test follows a flow to its end and checks which activity starts next, which toast
 * appears, which keys are stored or left unchanged, and whether the screen finishes.
 */
package com.welsatra.applock_xueba;

import static com.welsatra.applock_xueba.Apps.click;
import static com.welsatra.applock_xueba.Apps.nextStarted;
import static com.welsatra.applock_xueba.Apps.prefs;
import static com.welsatra.applock_xueba.Apps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** First run, setting and typing the unlock password, the forgotten password, SetPW and SetMB. */
@RunWith(RobolectricTestRunner.class)
public class PasswordScreensTest {

	private static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	private static AppLockActivity lockScreen(String password) {
		prefs().edit().putBoolean(Meta.FIRST, true).putString(Meta.PW, password).commit();
		return open(AppLockActivity.class);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void firstRunShowsTheGuideThenThePasswordScreen() {
		AppLockActivity first = open(AppLockActivity.class);
		// Without the FIRST flag, AppLockActivity finishes at once and starts the guide. After the
		// guide's start button, a second AppLockActivity is expected to stay open.
		assertTrue(first.isFinishing());
		Intent guide = nextStarted();
		assertEquals(WelcomeActivity.class.getName(), guide.getComponent().getClassName());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, guide).setup().get();
		click(welcome, R.id.start);
		assertEquals(AppLockActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(open(AppLockActivity.class).isFinishing());
	}

	@Test
	public void settingThePasswordAndQuestionOpensMainUi() {
		AppLockActivity activity = lockScreen("");
		assertEquals("请设置解锁密码：", text(activity, R.id.textView1));
		// A new password is typed and confirmed twice, and only then must the question panel mibao
		// appear.
		type(activity, "1234");
		click(activity, R.id.confirm);
		type(activity, "1234");
		click(activity, R.id.confirm);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mibao).getVisibility());

		((EditText) activity.findViewById(R.id.editText2)).setText("q?");
		((EditText) activity.findViewById(R.id.editText3)).setText("a");
		// Saving must store the password, question and answer and open MainUi.
		click(activity, R.id.save);
		assertEquals("1234", prefs().getString(Meta.PW, ""));
		assertEquals("q?", prefs().getString(Meta.QUESTION, ""));
		assertEquals("a", prefs().getString(Meta.ANSWER, ""));
		assertEquals(MainUi.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void emptyOrDifferentEntriesAreRefused() {
		AppLockActivity activity = lockScreen("");
		// Confirming an empty entry twice gives the no_empty toast. Entering 5 and then 6 gives
		// twice_diff, and the stored password stays empty.
		click(activity, R.id.confirm);
		click(activity, R.id.confirm);
		assertEquals(activity.getString(R.string.no_empty), ShadowToast.getTextOfLatestToast());
		type(activity, "5");
		click(activity, R.id.confirm);
		type(activity, "6");
		click(activity, R.id.confirm);
		assertEquals(activity.getString(R.string.twice_diff), ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs().getString(Meta.PW, ""));

		activity = lockScreen("");
		type(activity, "7");
		click(activity, R.id.confirm);
		type(activity, "7");
		click(activity, R.id.confirm);
		// After a matching pair, save refuses first an empty question and then an empty answer; no
		// question is stored and MainUi does not open.
		click(activity, R.id.save);
		assertEquals("问题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.editText2)).setText("q?");
		click(activity, R.id.save);
		assertEquals("答案不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs().getString(Meta.QUESTION, ""));
		assertNull(nextStarted());
	}

	@Test
	public void theRightDigitsUnlockTheApp() {
		AppLockActivity activity = lockScreen("42");
		// With a password set, the linearlayout view stays hidden and the digits are checked as
		// they are typed, with no confirm press.
		assertEquals(View.GONE, activity.findViewById(R.id.linearlayout).getVisibility());
		type(activity, "4");
		// back deletes the last digit: 4 is cleared to empty, and 43 does not unlock. Then back
		// removes the 3 and typing 2 makes 42, which opens MainUi at once.
		click(activity, R.id.back);
		assertEquals("", text(activity, R.id.editText1));
		type(activity, "43");
		assertNull(nextStarted());
		click(activity, R.id.back);
		type(activity, "2");
		assertEquals(MainUi.class.getName(), nextStarted().getComponent().getClassName());

		activity = lockScreen("42");
		// The out button must close the screen.
		click(activity, R.id.out);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theRightAnswerLetsANewPasswordBeSet() {
		prefs().edit().putString(Meta.QUESTION, "pet?").putString(Meta.ANSWER, "cat").commit();
		AppLockActivity activity = lockScreen("42");
		click(activity, R.id.forget);
		// The forget button opens a dialog showing the stored question. A wrong answer gives a
		// toast and leaves the password alone.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("pet?", ((TextView) dialog.findViewById(R.id.wentitishi)).getText().toString());
		EditText answer = (EditText) dialog.findViewById(R.id.daanghuida);
		answer.setText("dog");
		click(dialog.findViewById(R.id.quedingdaang));
		assertEquals("答案错误", ShadowToast.getTextOfLatestToast());
		assertEquals("42", prefs().getString(Meta.PW, ""));

		answer.setText("cat");
		// The right answer must empty the stored password and start AppLockActivity again. That
		// screen then takes a new password in set mode, and after confirming it MainUi opens
		// without the question step, with FORGET left false.
		click(dialog.findViewById(R.id.quedingdaang));
		assertEquals("", prefs().getString(Meta.PW, "x"));
		assertEquals(AppLockActivity.class.getName(), nextStarted().getComponent().getClassName());

		AppLockActivity again = open(AppLockActivity.class);
		type(again, "9");
		click(again, R.id.confirm);
		type(again, "9");
		click(again, R.id.confirm);
		assertEquals("9", prefs().getString(Meta.PW, ""));
		assertEquals(MainUi.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(prefs().getBoolean(Meta.FORGET, true));
	}

	@Test
	public void setPwChangesThePasswordOnlyAfterTheCurrentOne() {
		prefs().edit().putString(Meta.PW, "42").commit();
		// SetPW asks for the current password first. 43 keeps linearlayout hidden; after back and
		// 2 the entry reads 42 and the prompt changes to ask for the new password.
		SetPW activity = open(SetPW.class);
		assertEquals(View.GONE, activity.findViewById(R.id.linearlayout).getVisibility());
		type(activity, "43");
		assertEquals(View.GONE, activity.findViewById(R.id.linearlayout).getVisibility());
		click(activity, R.id.back);
		type(activity, "2");
		assertEquals("请输入重置密码", text(activity, R.id.textView1));

		// The new password is entered and confirmed twice; it must then be stored and the screen
		// must finish.
		type(activity, "77");
		click(activity, R.id.confirm);
		type(activity, "77");
		click(activity, R.id.confirm);
		assertEquals("77", prefs().getString(Meta.PW, ""));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void setMbStoresANewQuestionOnlyAfterThePassword() {
		prefs().edit().putString(Meta.PW, "42").commit();
		SetMB activity = open(SetMB.class);
		// SetMB guards its question panel the same way: 41 leaves mibao hidden, two presses of
		// back clear the entry, and 42 shows the panel.
		type(activity, "41");
		assertEquals(View.GONE, activity.findViewById(R.id.mibao).getVisibility());
		click(activity, R.id.back);
		click(activity, R.id.back);
		type(activity, "42");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mibao).getVisibility());

		// Save refuses an empty question; once both fields are filled it must store them and
		// finish.
		click(activity, R.id.save);
		assertEquals("问题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.editText2)).setText("city?");
		((EditText) activity.findViewById(R.id.editText3)).setText("Wuhan");
		click(activity, R.id.save);
		assertEquals("city?", prefs().getString(Meta.QUESTION, ""));
		assertEquals("Wuhan", prefs().getString(Meta.ANSWER, ""));
		assertTrue(activity.isFinishing());
	}
}
