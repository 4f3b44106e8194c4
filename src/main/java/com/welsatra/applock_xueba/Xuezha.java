/*
 * Shows launcher apps whose "<package>xuezha_mode" flag is true in the "applocks" preferences and
 * lets the user take one out of that mode with a single tap and no password. onCreate fills the
 * static list through queryapps, binds it to the adapter, and shows a full-screen hint dialog on
 * the first creation only. OnClickBox saves the new flag, removes the app from this list and
 * passes it to All.addApp. onResume refreshes the grid so entries appended from elsewhere through
 * addApp show up.
 */
package com.welsatra.applock_xueba;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Xuezha extends Activity implements BrowseApplicationInfoAdapter.OnClickBoxListener {
	final String TAG="xuezha";
	BrowseApplicationInfoAdapter adapter3;
	GridView appListView3;
	LinearLayout applockLayout3;
	/**
	 * Static, so addApp from other classes can append to it; queryapps clears it and rebuilds it
	 * from preferences on each onCreate.
	 */
	private static List<AppInfo> xzListAppInfo = new ArrayList<AppInfo>();
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;

	public Xuezha() {
		Log.i(TAG,"gouzaoqi");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG,"onCreat");
		setContentView(R.layout.xuezha);
		sharedPreferences = getSharedPreferences("applocks",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		applockLayout3 = (LinearLayout) findViewById(R.id.applistlayout1);
		appListView3 = (GridView) findViewById(R.id.applist1);
		Log.i(TAG,"newlist");
		

		Log.i(TAG,"test1");
		queryapps();
		Log.i(TAG,"test2");
		adapter3 = new BrowseApplicationInfoAdapter(this, xzListAppInfo);
		Log.i(TAG,"test3");
		adapter3.setOnClickBoxListener(this);
		Log.i(TAG,"test4");
		appListView3.setAdapter(adapter3);
		
		// The "tishi_zha" flag is saved right after the hint is shown, so the hint appears once,
		// whether or not the user taps to dismiss it.
		Boolean shown=sharedPreferences.getBoolean("tishi_zha", false);
		if(xzListAppInfo!=null && !shown)
		{
			final Dialog dialog = new Dialog(Xuezha.this, R.style.Dialog_Fullscreen); 
			dialog.setContentView(R.layout.dialog_tishi_zha);
			TextView iv = (TextView)dialog.findViewById(R.id.textView1);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				
					dialog.dismiss();
		
					}
				});
			dialog.show();
			editor.putBoolean("tishi_zha",true);
			editor.commit();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the menu handling in Xueba, the menu key is not consumed here: after PrefActivity
		// starts, the event still goes to the default handling.
		boolean end = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Log.i("testmenu", "testMenu");
			editor.putBoolean("judge",true);
			editor.commit();
			Intent intent=new Intent(this, PrefActivity.class);
			startActivity(intent);
		}
		end= super.onKeyDown(keyCode, event);
		return end;	
	}
	/**
	 * Same scan as in Xueba: launcher activities sorted by label, com.example.ypy skipped, and
	 * only packages whose "<package>xuezha_mode" is true kept. Those entries therefore always get
	 * checked true and the lock icon.
	 */
	public void queryapps() {
		Log.i(TAG,"testwejkaslf");
		PackageManager pmManager = getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = pmManager.queryIntentActivities(
				mainIntent, 0);
		Collections.sort(resolveInfos,
				new ResolveInfo.DisplayNameComparator(pmManager));
		if (xzListAppInfo != null) {
			xzListAppInfo.clear();

			for (ResolveInfo info : resolveInfos) {

				String packagename = info.activityInfo.packageName;
				if(!packagename.equals("com.example.ypy"))
				{
					if ((sharedPreferences.getBoolean(packagename+"xuezha_mode", false)) == true)
					{
						String activityname = info.activityInfo.name;
						String label = info.loadLabel(pmManager).toString();
						Drawable iconDrawable = info.loadIcon(pmManager);
						 AppInfo appInfo=new AppInfo();
						 appInfo.setAppIcon(iconDrawable);
						 appInfo.setAppLabel(label);
						 appInfo.setAppName(activityname);
						 appInfo.setPkgName(packagename);
						 boolean locked=sharedPreferences.getBoolean(packagename+"xuezha_mode", false);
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
						
							xzListAppInfo.add(appInfo);
					}
				}					
			}
		}
	}
	public static void addApp(AppInfo appInfo){
		xzListAppInfo.add(appInfo);
	}
	@Override
	public void OnClickBox(int position, boolean checked) {
		AppInfo appInfo = (AppInfo) adapter3.getItem(position);
		appInfo.setChecked(checked);
		/*setting of the locked icon*/
		if(checked==true)
		{
			appInfo.setLockIcon(getResources().getDrawable(R.drawable._lock));
		}
		else
		{
			appInfo.setLockIcon(getResources().getDrawable(R.drawable._unlock));
		}

		int count=appListView3.getChildCount();
		for(int i=0; i<count; i++)
		{
			View v=appListView3.getChildAt(i);
			BrowseApplicationInfoAdapter.ViewHolder vHolder = (BrowseApplicationInfoAdapter.ViewHolder) v.getTag();
			if (vHolder.isChecked()) {

				Log.i(TAG,"test22");
				vHolder.lock.setImageResource(R.drawable._lock);
			} else {
				vHolder.lock.setImageResource(R.drawable._unlock);
			}
		}
		// The flag is saved before the item leaves this list, so a later queryapps reflects the
		// change.
		editor.putBoolean(appInfo.getPkgName()+"xuezha_mode", checked);
		editor.commit();
		xzListAppInfo.set(position,  appInfo);
		adapter3.setDatas(xzListAppInfo);
		// The item is removed after the write-back and then handed to All, so it moves from this
		// grid to that list.
		xzListAppInfo.remove(position);
		adapter3.notifyDataSetChanged();
		All.addApp(appInfo);
		Log.e("OnClickBox", "--" + position);
		
	}
	@Override
	public void onRestart()
	{
		Log.i(TAG, "onRestart()");
		super.onRestart();
	}
	@Override
	public void onResume()
	{
		Log.i(TAG, "onResume");
		
		// Refreshes the grid in case addApp appended entries while this activity was in the
		// background.
		adapter3.notifyDataSetChanged();
		super.onResume();
		
	}
	@Override
	public void onPause()
	{
		Log.i(TAG, "onPause");
		super.onPause();
	}
	@Override
	public void onStart()
	{
		Log.i(TAG, "onStart");
		super.onStart();
	}
	

}
