/*
 * Checks the top running task every INTERVAL milliseconds on a Handler and broadcasts
 * Meta.APP_START_RECEIVER, with the package in "name", whenever a different app comes to the
 * front. frontApp stops repeats while the same app stays in front, and passApp, taken from a
 * "passApp" extra on a start command, stops reports of one app until another package is seen. Each
 * start command removes any pending check before posting a new one, so repeated starts never run
 * two loops. A start with the FOREGROUND action also moves the service to the foreground with a
 * notification.
 */
package com.welsatra.applock_xueba;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.List;

/**
 * 后台服务：每隔一会儿看一次前台的应用，有别的应用来到前台就发 APP_START 广播，
 * 由 AppLockReceiver 决定是打开 PasswordInutActivity 还是让它过去
 */
public class StartService extends Service {
	static final String FOREGROUND = "com.example.android.apis.FOREGROUND";
	static final int INTERVAL = 500;

	Handler handler = new Handler();
	/** 上次看到的前台应用 */
	String frontApp;
	/** 刚输对密码放行的应用，换到别的应用之前不再报告它 */
	String passApp;

	private final Runnable watch = new Runnable() {
		@Override
		public void run() {
			checkFront();
			handler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (FOREGROUND.equals(intent.getAction())) {
				Notification notification = new Notification.Builder(this)
						.setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle(getString(R.string.app_name)).build();
				startForeground(1, notification);
			}
			if (intent.getStringExtra("passApp") != null) {
				passApp = intent.getStringExtra("passApp");
			}
		}
		handler.removeCallbacks(watch);
		handler.post(watch);
		return START_STICKY;
	}

	private void checkFront() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks.isEmpty()) {
			return;
		}
		String name = tasks.get(0).topActivity.getPackageName();
		if (name.equals(frontApp)) {
			return;
		}
		frontApp = name;
		if (name.equals(passApp)) {
			return;
		}
		// Any change of front app ends the pass, so a later return to the passed app is reported
		// again; the service's own package is never reported.
		passApp = null;
		if (name.equals(getPackageName())) {
			return;
		}
		Intent intent = new Intent(Meta.APP_START_RECEIVER);
		intent.putExtra("name", name);
		// AppLockReceiver hands this same intent to startActivity
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(watch);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
