/*
 * Lock screen for one package, named by the "name" extra: it shows that app's icon and label. A
 * digit string is built on the keypad, and checked() runs after every digit. On a match the
 * activity starts StartService with the package under "passApp" and finishes. Back without a match
 * sends the user home, starts the service and finishes. When a per-app password is stored, an
 * underlined link opens a dialog that texts it to a typed or contact-picked number.
 */
package com.welsatra.applock_xueba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;

public class PasswordInutActivity extends Activity implements OnClickListener {

	SharedPreferences sPreferences;
	ImageView appIcon;
	TextView appLable;
	ImageButton back;
	ImageButton out;
	ImageButton num0;
	ImageButton num1;
	ImageButton num2;
	ImageButton num3;
	ImageButton num4;
	ImageButton num5;
	ImageButton num6;
	ImageButton num7;
	ImageButton num8;
	ImageButton num9;
	/**
	 * Set to 1 while the contact picker is open so onStop does not finish this activity; reset on
	 * that one stop.
	 */
	int judge;
	int id;
	EditText password;
	String packageName;
	/**
	 * Once true, onBackPressed does nothing.
	 */
	boolean haveChecked;
	String username;
	String usernumber;
	TextView tex;
	EditText text;
	Dialog smsdialog;
	/**
	 * Filled by the contact picker; takes priority over the typed number when confirming.
	 */
	String numbername;
	LinearLayout ll;
	static final int SMS_DIALOG = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_app_lock);
		initRes();

		// Must come before initAppInfo and initsms, which read packageName and the preferences.
		sPreferences = getSharedPreferences(Meta.SP_FILE, Context.MODE_PRIVATE);
		packageName = getIntent().getStringExtra("name");
		id = getIntent().getIntExtra("id", 0);
		initAppInfo();
		initsms();
	}

	private void initsms() {

		// The SMS link is shown only when this package has a non-empty stored password.
		if (sPreferences.getString(packageName, "").length() > 0) {
			tex.setVisibility(View.VISIBLE);

		}
		tex.setOnClickListener(this);

	}

	private void initRes() {

		tex = (TextView) findViewById(R.id.send);
		tex.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tex.getPaint().setAntiAlias(true);// 抗锯齿
		appIcon = (ImageView) findViewById(R.id.appIcon);
		appLable = (TextView) findViewById(R.id.appLable);
		password = (EditText) findViewById(R.id.editText1);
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
		ll.setVisibility(View.GONE);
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
		// Disabled so the keypad is the only way to change the entry.
		password.setEnabled(false);
	}

	private void initAppInfo() {
		PackageManager pManager = getPackageManager();
		try {
			// If the package is not found, the icon and label keep their layout defaults.
			ApplicationInfo info = pManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			appIcon.setImageDrawable(info.loadIcon(pManager));
			appLable.setText(info.loadLabel(pManager));
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	void showsmsdialog() {
		smsdialog = new Dialog(this, R.style.smsDialog);
		smsdialog.setContentView(R.layout.dialog);
		text = (EditText) smsdialog.findViewById(R.id.haoma);
		Button btn = (Button) smsdialog.findViewById(R.id.pp);
		Button btn1 = (Button) smsdialog.findViewById(R.id.confirm);
		Button btn2 = (Button) smsdialog.findViewById(R.id.cancle);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the coming stop as caused by the picker.
				judge = 1;
				Intent cIntent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(cIntent, 0);
			}
		});
		btn2.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				smsdialog.dismiss();

			}
		});
		btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String telStr = null;
				if (numbername != null && numbername.length() > 0) {
					telStr = numbername;
				} else {
					telStr = text.getText().toString();
				}
				// Invalid numbers get a toast and nothing is sent. The message is the prefix plus
				// the per-app password, with the given default used when none is stored.
				if (PhoneNumberUtils.isGlobalPhoneNumber(telStr)) {
					String prefix = "这是学霸模式发来的密码：";
					String pw = sPreferences.getString(packageName, "aaaa");
					sendSMS(telStr, prefix + pw, null);
				} else {
					Toast.makeText(PasswordInutActivity.this, "电话号码不符合要求",
							Toast.LENGTH_LONG).show();

				}
				// The dialog closes whether or not a message was sent.
				smsdialog.dismiss();

			}
		});
		smsdialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			showsmsdialog();
			break;
		case R.id.num1:
			// Each digit appends and checks at once, so a stored "1234" unlocks on the fourth
			// press. Wrong entries keep growing until deleted; there is no length limit.
			password.setText(password.getText().toString() + "1");
			checked();
			break;
		case R.id.num2:
			password.setText(password.getText().toString() + "2");
			checked();
			break;
		case R.id.num3:

			password.setText(password.getText().toString() + "3");
			checked();
			break;
		case R.id.num4:

			password.setText(password.getText().toString() + "4");
			checked();
			break;
		case R.id.num5:

			password.setText(password.getText().toString() + "5");
			checked();
			break;
		case R.id.num6:

			password.setText(password.getText().toString() + "6");
			checked();
			break;
		case R.id.num7:

			password.setText(password.getText().toString() + "7");
			checked();
			break;
		case R.id.num8:

			password.setText(password.getText().toString() + "8");
			checked();
			break;
		case R.id.num9:

			password.setText(password.getText().toString() + "9");
			checked();
			break;
		case R.id.out:

			onBackPressed();
			break;
		case R.id.num0:

			password.setText(password.getText().toString() + "0");
			checked();
			break;
		case R.id.back:
			// 删除最后一位
			if (!(password.getText().toString().length() == 0)) {
				password.setText(password.getText().toString()
						.substring(0, password.getText().toString().length()-1));

				Log.i("back", "back");
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the number field and numbername unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		ContentResolver contentResolver = getContentResolver();
		Uri contactData = data.getData();
		// managedQuery ties the cursor to this activity's lifecycle.
		Cursor cursor = managedQuery(contactData, null, null, null, null);
		cursor.moveToFirst();
		username = cursor
				.getString(cursor
						.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
		String contactId = cursor
				.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
		Cursor phone = contentResolver.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
				new String[] { contactId }, null);
		// Each phone row overwrites the last, so a contact with two numbers ends up using the
		// second one.
		while (phone.moveToNext()) {
			usernumber = phone
					.getString(phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			numbername = usernumber;
			text.setText(usernumber + "(" + username + ")");
		}
		phone.close();

	}

	private void sendSMS(String telno, String smsptr, View v) {

		SmsManager sms = SmsManager.getDefault();
		// No sent or delivery intents are passed, so the toast appears right after the call
		// whatever the outcome.
		sms.sendTextMessage(telno, null, smsptr, null, null);
		Toast.makeText(this, "发送成功", Toast.LENGTH_LONG).show();

	}

	private void checked() {
		String pw = password.getText().toString();

		if (pw.equals(sPreferences.getString(packageName, ""))) {
			haveChecked = true;
			setupService();
			finish();
		} else {
			// The global password counts only when the package has no own password. Example:
			// per-app empty and PW "0000" means typing 0000 unlocks. With per-app "12", the global
			// password is ignored.
			if (sPreferences.getString(packageName, "").length() > 0
					|| !pw.equals(sPreferences.getString(Meta.PW, ""))) {
				return;
			}
			haveChecked = true;
			setupService();
			finish();
		}
	}

	private void setupService() {
		Intent intent = new Intent();
		// Carries the package name to StartService under "passApp".
		intent.putExtra("passApp", packageName);
		intent.setClass(this, StartService.class);
		startService(intent);

	}

	@SuppressWarnings("unused")
	private void killAppProcess() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		Class<?> cmNativeClass;
		try {
			cmNativeClass = Class.forName("android.app.ActivityManager");
			Method method = cmNativeClass.getMethod("forceStopPackage",
					new Class[] { String.class });

			method.invoke(am, new Object[] { packageName });
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onBackPressed() {
		// Both the out button and the system back key land here. Without a correct entry the user
		// is sent home with no history entry for that launch.
		if (!haveChecked) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			setupService();
			finish();
		}
	}

	@Override
	protected void onStop() {
		// Any stop other than the one caused by the contact picker finishes the lock screen, so
		// leaving it never keeps it around.
		if (judge == 0) {
			finish();
		} else {
			judge = 0;
		}
		super.onStop();
	}
}
