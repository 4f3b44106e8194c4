/*
 * Settings screen whose rows each open another activity, plus a share row that posts user-entered
 * text to SinaWeibo through the ShareSDK AbstractWeibo API. The share listener callbacks send a
 * Message with an arg1 code to the handler, and handleMessage turns that code into a toast on the
 * main thread. shareEdit is shared between the share dialogs and the confirm handlers, which read
 * it at click time. init has to run before onCreate wires the click listeners, and
 * AbstractWeibo.initSDK before any getWeibo call.
 */
package com.welsatra.applock_xueba;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;

import java.util.HashMap;

/**
 * Implements Handler.Callback so the handler built with this routes every message to handleMessage
 * below.
 */
public class PrefActivity extends Activity implements Handler.Callback{

	View pwLayout = null, mibaoLayout = null, shareLayout = null,
			aboutLayout = null,helpLayout=null;
	ImageButton backBtn;
	/**
	 * Holds the text field of whichever share view was built last, by showShare or onCreateDialog.
	 */
	EditText shareEdit;
	Dialog sharedialog;

	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;

	private Handler handler;

	/**
	 * Dialog id used with onCreateDialog and removeDialog.
	 */
	static final int SHARE_DIALOG = 11;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Has to come before setContentView, otherwise Android throws when the feature is
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		// The SDK is initialised once here so the getWeibo calls in the share handlers can rely on
		// it.
		AbstractWeibo.initSDK(this);
		// Created on the main thread, so messages sent from SDK callbacks are handled there and
		// the toasts are shown from the UI thread.
		handler = new Handler(this);
		// Fills the view fields, which are null until then; setOnClickListener below would throw a
		// NullPointerException without it.
		init();

		pwLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(PrefActivity.this, SetPW.class);
				startActivity(intent);
			}
		});

		mibaoLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(PrefActivity.this, SetMB.class);
				startActivity(intent);
			}
		});

		shareLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showShare();
			}
		});

		aboutLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(PrefActivity.this, About.class);
				startActivity(intent);
			}
		});

		helpLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(PrefActivity.this, HelpUse.class);
				startActivity(intent);
			}
		});
		
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PrefActivity.this.finish();
			}
		});

	}

	/**
	 * Looks up each settings row and the back button by id in setting_layout.
	 */
	private void init() {
		pwLayout = findViewById(R.id.rsPW);
		mibaoLayout = findViewById(R.id.rsMB);
		shareLayout = findViewById(R.id.shareWB);
		aboutLayout = findViewById(R.id.AboutUs);
		backBtn=(ImageButton) findViewById(R.id.fanhui);
		helpLayout=findViewById(R.id.help);
	}

	public void showShare() {

		// A new Dialog is built on every tap, replacing the previous reference and rebinding
		// shareEdit.
		sharedialog = new Dialog(PrefActivity.this,R.style.shareDialog);
		sharedialog.setContentView(R.layout.shareweibo);

		shareEdit = (EditText) sharedialog.findViewById(R.id.shareedit);
		Button confirmBtn = (Button) sharedialog
				.findViewById(R.id.shareconfirm);
		Button cancelBtn = (Button) sharedialog.findViewById(R.id.sharecancle);

		confirmBtn.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onClick(View arg0) {

				AbstractWeibo weibo = AbstractWeibo.getWeibo(
						PrefActivity.this, "SinaWeibo");
				weibo.setWeiboActionListener(new WeiboActionListener() {

					public void onError(AbstractWeibo weibo, int action,
							Throwable t) {
						// arg1 carries the outcome: 1 complete, 2 error, 3 cancel, which
						// handleMessage maps to a toast.
						Message msg = new Message();
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}

					public void onComplete(AbstractWeibo weibo, int action,
							HashMap<String, Object> res) {
						Message msg = new Message();
						msg.arg1 = 1;
						handler.sendMessage(msg);
					}

					public void onCancel(AbstractWeibo weibo, int action) {
						Message msg = new Message();
						msg.arg1 = 3;
						handler.sendMessage(msg);
					}
				});
				// Text is read at click time, and the outcome is reported later through the
				// listener set above.
				weibo.share(shareEdit.getText().toString(), null);

				// Dismissing right away is fine because the listener reports through the handler,
				// not the dialog.
				sharedialog.dismiss();
				Toast.makeText(PrefActivity.this, "分享中，请耐心等待", Toast.LENGTH_LONG).show();
			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				sharedialog.dismiss();
			}
		});

		sharedialog.show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than SHARE_DIALOG returns null.
		Dialog dialog = null;
		switch (id) {
			case SHARE_DIALOG: {
				LayoutInflater inflater;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				inflater = LayoutInflater.from(this);
				View textEntryView = inflater.inflate(R.layout.shareweibo, null);
				builder.setTitle("请输入分享的内容：");
				builder.setView(textEntryView);
				shareEdit = (EditText) textEntryView
						.findViewById(R.id.shareedit);
				Button confirmBtn = (Button) textEntryView
						.findViewById(R.id.shareconfirm);
				Button cancelBtn = (Button) textEntryView
						.findViewById(R.id.sharecancle);

				confirmBtn.setOnClickListener(new OnClickListener() {

					@SuppressWarnings("static-access")
					@Override
					public void onClick(View arg0) {

						AbstractWeibo weibo = AbstractWeibo.getWeibo(
								PrefActivity.this, "SinaWeibo");
						weibo.setWeiboActionListener(new WeiboActionListener() {

							public void onError(AbstractWeibo weibo,
												int action, Throwable t) {
								Message msg = new Message();
								msg.arg1 = 2;
								handler.sendMessage(msg);
							}

							public void onComplete(AbstractWeibo weibo,
												   int action, HashMap<String, Object> res) {
								Message msg = new Message();
								msg.arg1 = 1;
								handler.sendMessage(msg);
							}

							public void onCancel(AbstractWeibo weibo, int action) {
								Message msg = new Message();
								msg.arg1 = 3;
								handler.sendMessage(msg);
							}
						});
						weibo.share(shareEdit.getText().toString(), null);

						// removeDialog rather than dismiss, so the cached dialog is dropped and
						// the next request inflates a fresh view with a new shareEdit.
						removeDialog(SHARE_DIALOG);
						Toast.makeText(PrefActivity.this, "分享中，请耐心等待",
								Toast.LENGTH_LONG).show();
					}
				});

				cancelBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						removeDialog(SHARE_DIALOG);
					}
				});

				dialog = builder.create();
				break;

			}
		}
		return dialog;
	}


	@Override
	public boolean handleMessage(Message msg) {

		// Codes other than 1, 2 and 3 show nothing.
		switch (msg.arg1) {
			case 1:
				Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
				break;
		}
		// False lets the Handler fall through to its own handleMessage, which does nothing for a
		// plain Handler.
		return false;

	}
	/**
	 * Back finishes the activity and returns true to consume the key, while every other key goes
	 * to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Log.i("back","testback");
			PrefActivity.this.finish();
			flag = true;
		}
		else
		{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
