/*
 * Ends the xueba lock of one app when its alarm is delivered: the package name comes in the "name"
 * extra, its XueBa flag is set to false, and the key holding that app's own password is removed in
 * the same commit.
 */
package com.welsatra.applock_xueba;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * 学霸模式到点：All 为每个锁住的应用定的闹钟。该应用退出学霸模式，它的密码作废
 */
public class AlamerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String name = intent.getStringExtra("name");
		SharedPreferences.Editor editor = context.getSharedPreferences(
				Meta.SP_FILE, Context.MODE_PRIVATE).edit();
		editor.putBoolean(name + Meta.XueBa, false);
		editor.remove(name);
		editor.commit();
	}
}
