/*
 * Decides, for a broadcast carrying an app's "name" extra, whether that app is locked. If either
 * per-app flag, name plus "xueba_mode" or name plus "xuezha_mode", is true in "applocks", the same
 * intent goes to PasswordInutActivity; otherwise StartService is started.
 */
package com.welsatra.applock_xueba;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class AppLockReceiver extends BroadcastReceiver {
	SharedPreferences sharedPreferences;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("AppStartReceiver", "Receive a broadcast");
		sharedPreferences = context.getSharedPreferences("applocks",
				Context.MODE_PRIVATE);

		String name = intent.getStringExtra("name");
		Log.i("AppStartReceiver", name + "_locked");
		if (sharedPreferences.getBoolean(name + "xueba_mode", false)||sharedPreferences.getBoolean(name + "xuezha_mode", false)) {
			Log.i("AppStartReceiver", "to activity");
			intent.setClass(context, PasswordInutActivity.class);
			context.startActivity(intent);
		} else {

			Intent intent2 = new Intent();
			intent2.setClass(context, StartService.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(intent2);

		}

	}
}
