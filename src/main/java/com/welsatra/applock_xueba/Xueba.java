/*
 * Shows a grid of launcher apps whose "<package>xueba_mode" flag is true in the "applocks"
 * preferences, and lets the user take an app out of that mode only after entering its stored
 * password. onCreate rebuilds the static list through queryapps and binds it to the adapter, which
 * reports box clicks back to OnClickBox. OnClickBox opens a password dialog; a correct password
 * leads to lock, which saves the new flag, removes the app from this list and passes it to All. A
 * second path, through smsdialog and onActivityResult, texts the stored password to a typed or
 * picked phone number.
 */
package com.welsatra.applock_xueba;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Xueba extends Activity implements BrowseApplicationInfoAdapter.OnClickBoxListener {
	final String TAG="xueba";
	BrowseApplicationInfoAdapter adapter2;
	GridView appListView2;
	LinearLayout applockLayout2;
	/**
	 * Static, so addApp can append entries from other classes and the list outlives this activity;
	 * queryapps clears and refills it from preferences on each onCreate.
	 */
	private static List<AppInfo> xbListAppInfo = new ArrayList<AppInfo>();
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	Dialog dialog;
	EditText text;
	static final int SMS_DIALOG=3;
	static final int SMSUNLOCK_DIALOG=4;
	Dialog smsdialog;
	/**
	 * Filled by the contact picker in onActivityResult; when non-empty it takes priority over the
	 * typed number in the SMS dialog, and nothing here resets it, so it carries over to later
	 * dialogs.
	 */
	String usernumber;
	String numbername;
	String username;
	String password;
	/**
	 * Saved by OnClickBox so the dialog listeners and lock() can act on the chosen item after the
	 * user answers.
	 */
	int _position;
	boolean _checked;
	int endhour, endminute;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xueba);
		sharedPreferences = getSharedPreferences("applocks",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		applockLayout2 = (LinearLayout) findViewById(R.id.applistlayout1);
		appListView2 = (GridView) findViewById(R.id.applist1);
		Log.i(TAG,"test1");
		// The list must be filled before the adapter is built on it.
		queryapps();
		Log.i(TAG,"test2");
		adapter2 = new BrowseApplicationInfoAdapter(this, xbListAppInfo);
		Log.i(TAG,"test3");
		adapter2.setOnClickBoxListener(this);
		Log.i(TAG,"test4");
		appListView2.setAdapter(adapter2);
		Log.i(TAG,"test5");
		
		Log.i(TAG,"test");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed (returns true) after opening PrefActivity; every other key goes
		// to the default handling.
		boolean end = true; //去除默认的菜单栏
		/*when menu is pressed*/
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Log.i("testmenu", "testMenu");
			editor.putBoolean("judge",true);
			editor.commit();
			Intent intent=new Intent(this, PrefActivity.class);
			startActivity(intent);
		}
		else
		{
			end=    super.onKeyDown(keyCode, event);
		}
		return end;
		
	}
	/**
	 * Appends with no duplicate check; an added entry stays until the next queryapps clears the
	 * list.
	 */
	public static void addApp(AppInfo appInfo) {
		xbListAppInfo.add(appInfo);
	}
	/**
	 * Asks the PackageManager for every launcher activity, sorts them by display label, skips
	 * package com.example.ypy, and keeps only packages whose "<package>xueba_mode" flag is true.
	 * Because of that filter, locked is always true for entries reaching the build step, so each
	 * gets the lock icon. Each entry carries an explicit intent naming its launcher activity.
	 */
	private void queryapps() {
		PackageManager pmManager = getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = pmManager.queryIntentActivities(
				mainIntent, 0);
		Collections.sort(resolveInfos,
				new ResolveInfo.DisplayNameComparator(pmManager));
		if (xbListAppInfo != null) {
			xbListAppInfo.clear();

			for (ResolveInfo info : resolveInfos) {
				/*get the package name*/
				String packagename = info.activityInfo.packageName;
				if(!packagename.equals("com.example.ypy"))
				{
					if ((sharedPreferences.getBoolean(packagename+"xueba_mode", false)) == true)
					{
						String activityname = info.activityInfo.name;
						String label = info.loadLabel(pmManager).toString();
						Drawable iconDrawable = info.loadIcon(pmManager);
						 AppInfo appInfo=new AppInfo();
						 appInfo.setAppIcon(iconDrawable);
						 appInfo.setAppLabel(label);
						 appInfo.setAppName(activityname);
						 appInfo.setPkgName(packagename);
						 boolean locked=sharedPreferences.getBoolean(packagename+"xueba_mode", false);
						 appInfo.setChecked(locked);
						 if (locked == true) {
								appInfo.setLockIcon(getResources().getDrawable(R.drawable._lock));
						} else {
								appInfo.setLockIcon(getResources().getDrawable(R.drawable._unlock));
						}
						 Intent launchIntent = new Intent();
								launchIntent.setComponent(new ComponentName(packagename,
										activityname));
								appInfo.setIntent(launchIntent);
						
							xbListAppInfo.add(appInfo);
					}
				
				}
			}
		}
	}
	@Override
	public void OnClickBox(int position, boolean checked) {
		this._position=position;
		this._checked=checked;
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.unlock);
		text=(EditText)dialog.findViewById(R.id.pwnumber);
		Button btn = (Button) dialog.findViewById(R.id.confirmpw);
		Button btn2 = (Button) dialog.findViewById(R.id.comepp);
		
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppInfo _appInfo=(AppInfo) adapter2.getItem(_position);
				String pw_password=text.getText().toString();

				/*if the password is eqauls, unlock, else toast the info*/
				if(pw_password.equals(sharedPreferences.getString(_appInfo.getPkgName(),"")))
				{
					lock();
					dialog.dismiss();
				}
				else
				{
					

					Toast.makeText(Xueba.this, "密码错误", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		btn2.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				 smsdialog();
				 dialog.dismiss();
				
			}
		});
		dialog.show();

	}

	/**
	 * Reassigns the shared text field to this dialog's number box, so onActivityResult later
	 * writes the picked contact into it.
	 */
	void smsdialog() {
		smsdialog = new Dialog(this, R.style.smsDialog);
		
		smsdialog.setContentView(R.layout.dialog);
		text = (EditText) smsdialog.findViewById(R.id.haoma);
		Button btn = (Button) smsdialog.findViewById(R.id.pp);
		Button btn1 = (Button) smsdialog.findViewById(R.id.confirm);
		Button btn2 = (Button) smsdialog.findViewById(R.id.cancle);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the "judge" flag in the shared preferences before leaving for the contact
				// picker, as onKeyDown does before opening PrefActivity.
				editor.putBoolean("judge",true);
				editor.commit();
				Intent intent=new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, 0);
			}
		});
		btn1.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				String telStr;
				
				if (numbername != null && numbername.length() > 0) {
					telStr = numbername;
				} else {
					telStr = text.getText().toString();
				}

				if (PhoneNumberUtils.isGlobalPhoneNumber(telStr)) {

					AppInfo appInfo = (AppInfo) adapter2.getItem(_position);
					// When no password is stored for the package, the fixed default string is sent
					// instead.
					String pw = sharedPreferences.getString(appInfo.getPkgName(), "aaaa");
					String prefix="这是学霸模式发来的密码：";
					sendSMS(telStr, prefix + pw, null);
				} else {

					Toast.makeText(Xueba.this, "电话号码不符合要求", Toast.LENGTH_LONG).show();
				}
				// Closes the dialog in both branches, including after an invalid number.
				smsdialog.dismiss();
			
			}
		});
		btn2.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				smsdialog.dismiss();
			}
		});
		smsdialog.show();

	}
	/**
	 * Applies the saved _checked state to the item at _position, redraws the visible icons, saves
	 * the flag, and moves the item from this list to All. _position must still point at the same
	 * item as when the dialog opened.
	 */
	public void lock() {
		/* get the selected item */
		AppInfo appInfo = (AppInfo) adapter2.getItem(_position);
		/* setting the whether checked info */
		appInfo.setChecked(_checked);
		/* change locked app's icon */
		if (_checked == true) {
			appInfo.setLockIcon(getResources().getDrawable(R.drawable._lock));
		} else {
			appInfo.setLockIcon(getResources().getDrawable(R.drawable._unlock));
		}
		// Only visible grid cells are children, so just those are redrawn, each from its own
		// holder's checked state.
		int count = appListView2.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = appListView2.getChildAt(i);
			BrowseApplicationInfoAdapter.ViewHolder vHolder = (BrowseApplicationInfoAdapter.ViewHolder) v.getTag();
			if (vHolder.isChecked()) {
				Log.i(TAG,"test22");
				vHolder.lock.setImageResource(R.drawable._lock);
			} else {
				vHolder.lock.setImageResource(R.drawable._unlock);
			}
		}
		// Putting null through the editor removes the password key, so the app has no stored
		// password after leaving this mode.
		editor.putString(appInfo.getPkgName(), null);
		editor.putBoolean(appInfo.getPkgName()+"xueba_mode", _checked);
		editor.commit();
		// The item is written back and the adapter handed the list before removal; the item is
		// then removed and handed to All's list.
		xbListAppInfo.set(_position, appInfo);
		adapter2.setDatas(xbListAppInfo);
		
		/* move the app over to the full list */
		xbListAppInfo.remove(_position);
		adapter2.notifyDataSetChanged();
		All.addApp(appInfo);
	
		Log.e("OnClickBox", "--" + _position);
		
	}

	/**
	 * The request code is not checked, so any RESULT_OK is treated as a contact pick. It reads the
	 * contact's name and id, then queries every phone row for that id; each pass overwrites, so
	 * the last number wins. The field shows "number(name)", which would fail the number check, so
	 * numbername keeps the bare number for the confirm button.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			ContentResolver contentResolver = getContentResolver();
			Uri contactData = data.getData();
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			this.username = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phone = contentResolver
					.query(Phone.CONTENT_URI,
							null,
							Phone.CONTACT_ID + " = ?",
							new String[] { contactId },
							null);
			while (phone.moveToNext()) {
				Log.i("aa", "testtongxunlu");
				usernumber = phone
						.getString(phone
								.getColumnIndex(Phone.NUMBER));
				numbername = usernumber;
				text.setText(usernumber+"("+username+")");
				
				
				Log.i("aa", "testtongxunlu1111111111");
			}
			phone.close();

			
		}
	}

	/**
	 * Sends one text message with no sent or delivery intents; the success toast appears right
	 * after the call, not on delivery.
	 */
	private void sendSMS(String telno, String smsptr, View v) {
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(telno, null, smsptr, null, null);
		Toast.makeText(this, "发送成功", Toast.LENGTH_LONG).show();
	}
	@Override
	public void onResume()
	{
		Log.i(TAG, "onResume");
		
		// Refreshes the grid in case the static list changed while away, for example through
		// addApp.
		adapter2.notifyDataSetChanged();
		super.onResume();
		
	}
}
