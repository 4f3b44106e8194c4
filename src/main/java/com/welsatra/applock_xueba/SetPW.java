/*
 * Screen for creating or replacing the app password with an on-screen keypad and two-step entry.
 * onCreate loads "password" from the private "applocks" preferences. If one exists the keypad
 * layout is hidden and the user must first type the current password, which onClick checks after
 * every click. The count field drives the confirm button: at 0 the typed text is taken as the
 * first entry, and at 1 it is compared with a second entry. A match is committed under "password"
 * before the screen closes.
 */
package com.welsatra.applock_xueba;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SetPW extends Activity implements View.OnClickListener {

	TextView ties;
	boolean hasPW = false;// 是否已经设置了密码
	EditText password;
	ImageButton num1, num2, num3, num4, num5, num6, num7, num8, num9, num0, out,
			back, comfirm;

	LinearLayout ll;// 输入密码处的线性布局
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	/**
	 * pwString holds the first entry between the two confirm presses; pw_stored is the saved
	 * password, cleared once it has been verified.
	 */
	String pwString, pw_stored;

	/**
	 * Confirm-step state: 0 waits for the first entry, 1 for the repeat; confirmNewPassword sets
	 * it back to 0 on failure.
	 */
	int count = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_app_lock);
		initRes();

		sharedPreferences = getSharedPreferences("applocks",
				MODE_PRIVATE);
		editor = sharedPreferences.edit();

		// An empty default means no password yet, which skips the verification step entirely.
		pw_stored = sharedPreferences.getString("password", "");
		// 首先判断是否已经设置过密码,如果已经设置了，给出提示
		if (!pw_stored.equals("")) {
			Log.i("3", "3");
			ll.setVisibility(View.GONE); // 隐藏数字
			Log.i("4", "4");
			ties.setText("请输入密码：");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.num1:
			password.setText(password.getText().toString() + "1");
			break;
		case R.id.num2:
			password.setText(password.getText().toString() + "2");
			break;
		case R.id.num3:
			password.setText(password.getText().toString() + "3");
			break;
		case R.id.num4:
			password.setText(password.getText().toString() + "4");
			break;
		case R.id.num5:
			password.setText(password.getText().toString() + "5");
			break;
		case R.id.num6:
			password.setText(password.getText().toString() + "6");
			break;
		case R.id.num7:
			password.setText(password.getText().toString() + "7");
			break;
		case R.id.num8:
			password.setText(password.getText().toString() + "8");
			break;
		case R.id.num9:
			password.setText(password.getText().toString() + "9");
			break;
		case R.id.out:
			finish();
			break;
		case R.id.num0:
			password.setText(password.getText().toString() + "0");
			break;
		case R.id.back:
			if (password.getText().toString().length() != 0)
				password.setText(password.getText().toString()
						.substring(0, password.getText().toString().length() - 1));
			break;

		case R.id.confirm:
			// count never rises past 1, so every later confirm press goes to confirmNewPassword
			// until a failure resets it.
			if (count == 0) {
				setNewPassword();
				count++;
			} else if (count == 1) {
				confirmNewPassword();
			}
			break;
		}

		// 判断输入密码是否正确
		if (!pw_stored.equals("") && count == 0
				&& password.getText().toString().equals(pw_stored)
				&& password.getText().toString() != "") {
			// Reached only while count is 0 and the typed text equals the stored password; e.g.
			// stored "1234" matches on the fourth digit with no confirm press.
			Log.i("pw", "pwtest");
			// Clearing pw_stored makes this check fail from now on, so typing the old password
			// again during the reset does not restart it.
			pw_stored = "";
			ll.setVisibility(View.VISIBLE);
			ties.setText("请输入重置密码");

			// The field is emptied so the verified old password is not carried into the new entry.
			password.setText("");
		}
	}

	// 初始化资源
	private void initRes() {
		ties = (TextView) findViewById(R.id.textView1);
		password = (EditText) findViewById(R.id.editText1);// 设置为不可编辑
		num1 = (ImageButton) findViewById(R.id.num1);
		num2 = (ImageButton) findViewById(R.id.num2);
		num3 = (ImageButton) findViewById(R.id.num3);
		num4 = (ImageButton) findViewById(R.id.num4);
		num5 = (ImageButton) findViewById(R.id.num5);
		num6 = (ImageButton) findViewById(R.id.num6);
		num7 = (ImageButton) findViewById(R.id.num7);
		num8 = (ImageButton) findViewById(R.id.num8);
		num9 = (ImageButton) findViewById(R.id.num9);
		num0 = (ImageButton) findViewById(R.id.num0);
		out = (ImageButton) findViewById(R.id.out);
		back = (ImageButton) findViewById(R.id.back);
		comfirm = (ImageButton) findViewById(R.id.confirm);
		ll = (LinearLayout) findViewById(R.id.linearlayout);
		num1.setOnClickListener(this);
		num2.setOnClickListener(this);
		num3.setOnClickListener(this);
		num4.setOnClickListener(this);
		num5.setOnClickListener(this);
		num6.setOnClickListener(this);
		num7.setOnClickListener(this);
		num8.setOnClickListener(this);
		num9.setOnClickListener(this);
		num0.setOnClickListener(this);
		out.setOnClickListener(this);
		back.setOnClickListener(this);
		comfirm.setOnClickListener(this);
		// Disabled so the keypad handlers are its only input.
		password.setEnabled(false);

	}

	/**
	 * 设置密码
	 */
	private void setNewPassword() {
		// The first entry is kept and the field cleared, so the repeat is typed from scratch.
		pwString = password.getText().toString();
		password.setText("");
		ties.setText("请再次输入密码:");
	}

	/**
	 * 确认密码
	 */
	private void confirmNewPassword() {
		String confirmString = password.getText().toString();
		// Both entries must be empty here; if only one is, e.g. "12" then "", the mismatch branch
		// below handles it.
		if (pwString.length() < 1
				&& confirmString.length() < 1) {
			Toast.makeText(this, getString(R.string.no_empty), 1000)
					.show();
			count = 0;// 重新输入第一遍
			ties.setText("请输入重置密码");
		} else if (!pwString.equals(confirmString)) {
			Toast.makeText(this, getString(R.string.twice_diff),
					1000).show();
			// Resetting count makes the next confirm take a new first entry instead of comparing
			// again.
			count = 0;
			password.setText("");
			ties.setText("请输入重置密码");
		} else {

			pw_stored = pwString;

			// 将密码存入preference中
			editor.putString("password", pwString);
			// commit() writes synchronously, so the new password is stored before finish() closes
			// the screen.
			editor.commit();
			Toast.makeText(this, "恭喜你，修改密码成功！", 2000).show();
			finish();
		}
	}
}
