/*
 * Screen for setting a security question and answer behind a PIN check. onCreate reads "password"
 * from the private "applocks" preferences, and each keypad click in onClick edits the disabled
 * text field. After every click the field is compared with that stored value. On a match the
 * keypad areas are hidden and the question/answer inputs are shown. Saving there writes "question"
 * and "answer" to the same preferences and closes the screen.
 */
package com.welsatra.applock_xueba;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SetMB extends Activity implements View.OnClickListener {

	TextView ties;
	boolean hasPW = false;// 是否已经设置了密码
	EditText password, question, answer;
	ImageButton num1, num2, num3, num4, num5, num6, num7, num8, num9, num0, out,
			back;
	Button save;

	LinearLayout ll;// 输入密码处的线性布局
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	/**
	 * pw_stored is read once in onCreate; an empty string means no password, and then the reveal
	 * check in onClick never passes.
	 */
	String pwString, pw_stored;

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

		// The default "" comes back when nothing has been saved, so the comparisons below treat
		// empty as not set.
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
		// Digit keys append one character each, so pressing 4, 2, 7 yields "427".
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
			// The length guard matters: on an empty field substring(0, -1) would throw
			// StringIndexOutOfBoundsException.
			if (password.getText().toString().length() != 0)
				password.setText(password.getText().toString()
						.substring(0, password.getText().toString().length() - 1));
			break;
		case R.id.save:
			Log.i("save", "save");
			// The question is checked before the answer, so with both empty only the question
			// toast appears and nothing is written.
			if (question.getText().toString().length() == 0) {
				Toast.makeText(this, "问题不能为空", 1000).show();
			} else if (answer.getText().toString().length() == 0) {
				Toast.makeText(this, "答案不能为空", 1000).show();
			} else {
				editor.putString("question", question.getText().toString());
				editor.putString("answer", answer.getText().toString());
				// Both keys go out in one synchronous commit before finish() closes the screen.
				editor.commit();
				Toast.makeText(this, "恭喜你，设置成功！", 2000).show();
				finish();
			}
			break;
		}

		// 判断输入密码是否正确
		if (!pw_stored.equals("")
				&& password.getText().toString().equals(pw_stored)) {
			// This runs after every click, not just digit keys, so the panel appears as soon as
			// the last matching digit is typed, with no confirm press; e.g. stored "1234" reveals
			// it on the fourth key.
			RelativeLayout RL = (RelativeLayout) findViewById(R.id.RL);
			RelativeLayout mibao = (RelativeLayout) findViewById(R.id.mibao);
			TableLayout tb = (TableLayout) findViewById(R.id.tablelayout);
			// The keypad-related layouts are hidden and mibao made visible, switching the screen
			// from PIN entry to the question and answer fields.
			RL.setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
			tb.setVisibility(View.GONE);
			mibao.setVisibility(View.VISIBLE);
		}
	}

	// 初始化资源
	private void initRes() {
		// Must run after setContentView, because every lookup here searches that layout; onCreate
		// needs ll set before it hides it.
		ties = (TextView) findViewById(R.id.textView1);
		password = (EditText) findViewById(R.id.editText1);// 设置为不可编辑
		question = (EditText) findViewById(R.id.editText2);
		answer = (EditText) findViewById(R.id.editText3);
		save = (Button) findViewById(R.id.save);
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
		save.setOnClickListener(this);
		// With the field disabled, the keypad handlers in onClick are the only way its text
		// changes.
		password.setEnabled(false);
	}
}
