/*
 * Runs the lock screen's keypad, the first-run redirect and the password setup, all kept in the
 * "applocks" preferences. onCreate reads the stored password. When one exists, the field is
 * compared with it after every click, and a match opens MainUi. When none exists, the confirm
 * button drives a two-step entry tracked by count, then the security question panel appears, and
 * saving it opens MainUi. The forget link checks the saved answer, clears the password, sets the
 * "forget" flag and relaunches this activity, so setup runs again and ends in MainUi.
 */
package com.welsatra.applock_xueba;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

public class AppLockActivity extends Activity implements OnClickListener,
		OnItemClickListener {
	TextView t2;
	EditText t4;
	Button save;
	String ptr;
	/**
	 * Password read in onCreate; an empty string means none is set, which puts the keypad in setup
	 * mode instead of unlock mode.
	 */
	String pw_stored;
	LinearLayout ll;
	SharedPreferences sharedPreferences;
	Editor editor;
	ImageButton num0, num1, num2, num3, num4, num5, num6, num7, num8, num9,
			out;
	ImageButton confirm, back;
	EditText password, question, answer;
	/**
	 * Setup step: at 0 the next confirm takes the first entry, at 1 it checks the repeat; a failed
	 * check resets it to 0.
	 */
	int count = 0;
	static final String TAG = "MyService";
	TextView te, ties;
	EditText daangText;
	Dialog MibaoDialog;

	static final int FORGET_DIALOG = 6;

	/**
	 * First setup entry, held until confirmNewPassword compares the second entry with it.
	 */
	String pwString;
	/**
	 * Commits pending preference edits, then starts StartService; setClass makes the intent
	 * explicit, so the component, not the action string, picks the target.
	 */
	private void setupService() {
		Intent intent = new Intent("com.example.android.apis.FOREGROUND");
		intent.setClass(this, StartService.class);
		editor.commit();
		startService(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this call before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_app_lock);
		initRes();
		// judgefirst uses both sharedPreferences and editor, so they must exist before it runs.
		sharedPreferences = getSharedPreferences("applocks",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// On first launch judgefirst calls finish(), but the rest of onCreate still runs, because
		// finish only takes effect after it returns.
		judgefirst();
		pw_stored = sharedPreferences.getString("password", "");
		if (!pw_stored.equals("")) {
			ll.setVisibility(View.GONE);
			te.setVisibility(View.VISIBLE);
			ties.setText("请输入密码：");
		} else {
			ties.setText("请设置解锁密码：");
		}
		Log.i("hahah", "hahah");
	}

	private void judgefirst() {
		// "first" defaults to false, so only the first launch enters the branch; the flag is
		// committed before WelcomeActivity starts, so later launches skip it.
		Boolean first = sharedPreferences.getBoolean("first", false);
		// 第一次运行
		if (!first) {
			editor.putBoolean("first", true);
			editor.commit();
			Intent intent = new Intent();
			intent.setClass(this, WelcomeActivity.class);
			startActivity(intent);
			finish();

		}

	}

	/**
	 * Routes every keypad key, the forget link and the save button to onClick; disabling the field
	 * means it only changes through the keypad.
	 */
	private void initRes() {
		te = (TextView) findViewById(R.id.forget);
		te.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		te.getPaint().setAntiAlias(true);// 抗锯齿
		ties = (TextView) findViewById(R.id.textView1);
		password = (EditText) findViewById(R.id.editText1);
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
		confirm = (ImageButton) findViewById(R.id.confirm);
		ll = (LinearLayout) findViewById(R.id.linearlayout);
		te.setOnClickListener(this);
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
		confirm.setOnClickListener(this);
		save.setOnClickListener(this);
		password.setEnabled(false);
	}

	private void setNewPassword() {

		// First setup step: keeps the typed digits and clears the field for the repeat.
		pwString = password.getText().toString();
		password.setText("");
		ties.setText("请再次输入密码:");
	}

	private void confirmNewPassword() {
		String confirmString = password.getText().toString();
		// Rejects only when both entries are empty: a first entry "" and a second "12" fall to the
		// mismatch branch instead.
		if (pwString.length() < 1 && confirmString.length() < 1) {
			Toast.makeText(this, getString(R.string.no_empty), 1000).show();
			count = 0;// 重新输入第一遍
			ties.setText("请设置解锁密码：");
		} else if (!pwString.equals(confirmString)) {
			Toast.makeText(this, getString(R.string.twice_diff), 1000).show();
			count = 0;
			password.setText("");
			ties.setText("请设置解锁密码：");

		} else {
			// Saves the matched entry; count stays 1, so the unlock check at the end of onClick
			// does not compare the field afterwards.
			pw_stored = pwString;
			editor.putString("password", pwString);
			editor.commit();
			// Only the answer dialog sets "forget"; in that recovery path the question panel is
			// skipped and the flag is cleared.
			if (sharedPreferences.getBoolean("forget", false)) {
				Log.i("test", "forget");
				Intent intent = new Intent();
				intent.setClass(this, MainUi.class);
				startActivity(intent);
				editor.putBoolean("forget", false);
				editor.commit();
				finish();
			} else {
				// Normal first setup: hides the header, keypad and field layouts and shows the
				// panel for the question and answer.
				RelativeLayout RL = (RelativeLayout) findViewById(R.id.RL);
				RelativeLayout mibao = (RelativeLayout) findViewById(R.id.mibao); // 密宝界面显示
				TableLayout tb = (TableLayout) findViewById(R.id.tablelayout);
				RL.setVisibility(View.GONE);
				ll.setVisibility(View.GONE);
				tb.setVisibility(View.GONE);
				mibao.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {

		// Each click is handled here, then the check at the end runs. So with a stored password,
		// unlocking happens as soon as the last correct digit is typed, with no confirm press.
		switch (v.getId()) {

		// mibao dialog

		case R.id.forget:

			MibaoDialog = new Dialog(this, R.style.MyDialog);
			MibaoDialog.setContentView(R.layout.protect_mibao);
			TextView tishiText = (TextView) MibaoDialog
					.findViewById(R.id.wentitishi);
			// Shows the stored question in the dialog; the answer typed there is checked when the
			// confirm button is pressed.
			tishiText.setText(sharedPreferences.getString("question", ""));
			daangText = (EditText) MibaoDialog.findViewById(R.id.daanghuida);
			Button confirmbtn = (Button) MibaoDialog
					.findViewById(R.id.quedingdaang);
			Button canclebtn = (Button) MibaoDialog
					.findViewById(R.id.quxiaodaang);
			confirmbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String storedAnswer = sharedPreferences.getString("answer",
							"");
					// Exact string comparison with the stored answer.
					if (daangText.getText().toString().equals(storedAnswer)) {
						// Clearing the password makes the relaunched onCreate take the setup
						// branch; "forget" later tells confirmNewPassword to go straight to
						// MainUi.
						editor.putString("password", "");
						editor.commit();
						editor.putBoolean("forget", true);
						editor.commit();
						MibaoDialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(AppLockActivity.this,
								AppLockActivity.class);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(AppLockActivity.this, "答案错误", 1000)
								.show();
					}

				}
			});
			canclebtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MibaoDialog.dismiss();

				}
			});
			MibaoDialog.show();
			break;
        
		// keyboard
		case R.id.num1:
			// Each digit key appends one character to the field.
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
			// Calls onStop directly, which starts StartService and finishes this activity.
			onStop();
			break;
		case R.id.num0:
			password.setText(password.getText().toString() + "0");
			break;
		case R.id.back:
			// Backspace drops the last character; the length check keeps substring from getting an
			// end index of -1 on an empty field.
			if (password.getText().toString().length() != 0)
				password.setText(password.getText().toString()
						.substring(0, password.getText().toString().length()-1));
			break;
		case R.id.confirm:
			// count 0 takes the first entry and 1 checks the repeat; any other value does nothing.
			if (count == 0) {
				setNewPassword();
				count++;
			} else if (count == 1)
				confirmNewPassword();
			break;
		case R.id.save:
			Log.i("save", "save");
			// Question and answer must both be non-empty; break leaves the switch without saving,
			// and the check below still runs.
			if (question.getText().toString().length() == 0) {
				Toast.makeText(AppLockActivity.this, "问题不能为空", 1000).show();
				break;
			} else if (answer.getText().toString().length() == 0) {
				Toast.makeText(AppLockActivity.this, "答案不能为空", 1000).show();
				break;
			}
			editor.putString("question", question.getText().toString());
			editor.putString("answer", answer.getText().toString());
			editor.commit();
			Intent intent = new Intent();
			intent.setClass(this, MainUi.class);
			startActivity(intent);
			finish();
			break;
		}
		// Skipped while no password is stored, and skipped once count leaves 0.
		if (!pw_stored.equals("")) {
			if (count == 0) {
				if (password.getText().toString()
						.equals(pw_stored)) {
					Intent intent = new Intent();
					intent.setClass(this, MainUi.class);
					startActivity(intent);
					finish();

				}
			}
		}

	}

	@Override
	protected void onStop() {
		setupService();
		finish();
		super.onStop();
		Log.i("onshop", "onshop");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_app_lock, menu);
		return true;
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){  
        // Returning true swallows the menu key; every other key goes to the superclass.
        if(keyCode==KeyEvent.KEYCODE_MENU){
        	Log.i("back","testmeue");
        	return true;
        	
        }
             
        return super.onKeyDown(keyCode, event);  
    }  

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

}
