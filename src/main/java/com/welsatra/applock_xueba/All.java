/*
 * Lists the device's launcher apps in a grid and lets the user move checked ones into one of two
 * groups, recorded as per-package flags in the "applocks" preferences. onCreate starts a loader
 * thread that skips this app and packages already flagged xueba_mode or xuezha_mode, then posts
 * the list to handler1 for the UI thread. OnClickBox records checked positions in checkedFlags and
 * shows two buttons while any is set. The first button moves checked apps to Xuezha; the second
 * opens a time picker whose confirm moves them to Xueba, stores a TestRandom string and sets a
 * wake-up alarm per app.
 */
package com.welsatra.applock_xueba;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class All extends Activity implements  BrowseApplicationInfoAdapter.OnClickBoxListener,View.OnClickListener{
	/**
	 * Static, so it is shared by every instance of this screen and by addApp/clearAll; only the
	 * UI thread changes it, the background loader hands it its entries.
	 */
	private static List<AppInfo> aListAppInfo = new ArrayList<AppInfo>();
	int _position;
	boolean _checked;
	//GridView的适配器   
    BrowseApplicationInfoAdapter adapter1;  
    /**
     * One flag per list position (1 = checked). Starts with 200 slots and grows when a later
     * position is checked.
     */
    int []checkedFlags= new int [200];  
    ImageButton	zha,ba,btn1,btn2;
    final String TAG="all";
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	/**
	 * Set on each time-dialog confirm from a new TestRandom; lock() picks the xueba or xuezha flag
	 * by whether it is non-empty, so before any confirm lock() takes the xuezha branch.
	 */
	String password="";
	/**
	 * Mirrors the "count" preference; each scheduled alarm uses the next value as its
	 * PendingIntent request code.
	 */
	int alarmcount;
	Message message = null;
	Dialog timedialog;
	RelativeLayout alllayout;
	/**
	 * Created in showTimeDialog and reused by its confirm listener to build the alarm time.
	 */
	Calendar c = null;
	/**
	 * True while the two action buttons are visible, so OnClickBox plays the appear animation once
	 * per showing rather than on every check.
	 */
	boolean show=false;
	int endhour;
	int endminute;
	int starthour;
	int startminute;
	String name;
	String usernumber;
	String username;
	String numbername;
	EditText text;
	AlarmManager am;
	private ProgressDialog dialog;
	int lasttime;
	int hourOfDay;
	int minute;
	GridView appListView1; 
	
	public static final int MSG_UPDATE_LIST = 18;
	
	Handler handler;
	Timer timer;
    TimerTask timerTask;
    static final int CHOICE_DIALOG = 0x01;  
	static final int TIME_DIALOG = 0x02;
	static final int SMS_DIALOG = 0x03;
    
     
    private Context mContext;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all);
        // Every flag this screen and the loader read or write lives in this private preferences
        // file, and all writes go through the one shared editor.
        sharedPreferences=getSharedPreferences("applocks", Context.MODE_PRIVATE);
    	editor = sharedPreferences.edit();
        am = (AlarmManager) getSystemService(ALARM_SERVICE);
        btn1=(ImageButton)findViewById(R.id.button1);
        btn2=(ImageButton)findViewById(R.id.button2);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        appListView1 = (GridView) findViewById(R.id.applist1);
        //适配数据源（Create an adapter for the list)  
        adapter1 = new BrowseApplicationInfoAdapter(this, aListAppInfo);  
        adapter1.setOnClickBoxListener(this);//绑定CheckBox事件  
        //展示数据(Add the adapter to the view)  
        appListView1.setAdapter(adapter1);
        // mContext and the progress dialog must exist before the loader starts, because its run()
        // reads mContext and dismisses this dialog.
        mContext = this;
        
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("努力加载中");  
        dialog.setCancelable(false);  
        dialog.show();  
		// A Thread can be started only once; this field is built once per Activity instance, so
		// each new instance runs its own load.
		mThreadLoadApps.start();
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The menu key sets "judge" to true before opening PrefActivity and reports the key as
		// handled; every other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Log.i("testmenu", "testMenu");
			editor.putBoolean("judge", true);
			editor.commit();
			Intent intent=new Intent(this,PrefActivity.class);
			
			startActivity(intent);
		}else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
    /**
     * Appends to the static list shared by all instances; the grid shows it after the next
     * notifyDataSetChanged, as onResume does.
     */
    public static void addApp(AppInfo app) {
    	aListAppInfo.add(app);
    }
    
    public static void clearAll() {
    	aListAppInfo.clear();
    }
	
    /**
     * get apps data by querying android systerm, and filter xuezha_mode & xueba_mode apps  
     * 扫描手机内所有应用程序，并过滤掉学渣和学霸模式的程序 
     */
    private void queryapps() {
		// Same scan as the loader thread, but it fills the shared list directly on the calling
		// thread and keeps full labels without truncation.
		PackageManager pmManager = this.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = pmManager.queryIntentActivities(mainIntent, 0);
		//排序 
		Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(pmManager));  
		if (aListAppInfo != null) { 
			aListAppInfo.clear();  
			for(ResolveInfo reInfo : resolveInfos) {
				String packagename = reInfo.activityInfo.packageName;  
				//跳过本应用 
				if (packagename.equals("com.welsatra.applock_xueba")) {
					continue;
				} else if (sharedPreferences.getBoolean(packagename + "xueba_mode", false)) {
					continue;
				} else if (sharedPreferences.getBoolean(packagename + "xuezha_mode", false)) {
					continue;
				}
				//跳转起始Activity
				String activityname = reInfo.activityInfo.name;  
				//获得应用程序的Label
				String label = reInfo.loadLabel(pmManager).toString();  
				//获得应用程序的图标
	               Drawable icon = reInfo.loadIcon(pmManager);
	               AppInfo appInfo = new AppInfo();
					
					
					appInfo.setAppIcon(icon);
					appInfo.setAppLabel(label);
					appInfo.setAppName(activityname);
					appInfo.setPkgName(packagename);
					boolean locked = sharedPreferences.getBoolean(packagename+"_locked", false);
					appInfo.setChecked(locked);
					if (locked == true) {
						appInfo.setLockIcon(getResources().getDrawable(R.drawable._lock));
					}else {
						appInfo.setLockIcon(getResources().getDrawable(R.drawable._unlock));
					}
					
					// An explicit component intent launches the app straight into the launcher
					// activity that was found.
					Intent launchIntent = new Intent();
					launchIntent.setComponent(new ComponentName(packagename, activityname));
					appInfo.setIntent(launchIntent);
					
					aListAppInfo.add(appInfo);
	             
				
			}
			
		}
		
		
	}


	//CheckBox选中事件 
	@Override
	public void OnClickBox(int position, boolean checked) {
		// checkedFlags is indexed by this same position, and both button handlers later read
		// adapter1.getItem with those indices.
		AppInfo appInfo = (AppInfo) adapter1.getItem(position);
		//选中的当前CheckBox
		appInfo.setChecked(checked);
		// The array only grows: with 200 slots, checking position 250 copies into a 251-slot array
		// that keeps the earlier flags.
		if (position >= checkedFlags.length) {
			checkedFlags = Arrays.copyOf(checkedFlags, position + 1);
		}
		if(checked==true){
			appInfo.setLockIcon(getResources().getDrawable(R.drawable._lock));
			checkedFlags[position] = 1;
		}else{
			appInfo.setLockIcon(getResources().getDrawable(R.drawable._unlock));
			checkedFlags[position] = 0;
		}
		 // Only on-screen cells exist as children; each takes its lock image from its holder's
		 // checked state so visible icons match at once without a full adapter refresh.
		 int count = appListView1.getChildCount();
		    for (int i = 0; i < count; i++) {
		        View v = appListView1.getChildAt(i);
		        BrowseApplicationInfoAdapter.ViewHolder holder = (BrowseApplicationInfoAdapter.ViewHolder) v.getTag(); //将当前组件作为ViewHolder 对象取出
		        if (holder.isChecked()) {
			          Log.i("all","test22");
			          holder.lock.setImageResource(R.drawable._lock);
			
			        }else{
			        	holder.lock.setImageResource(R.drawable._unlock);
			        }
		        }
		    
		    Animation appear = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.appear);
		    zha=(ImageButton)findViewById(R.id.button1);
		    ba=(ImageButton)findViewById(R.id.button2);
		    alllayout = (RelativeLayout) findViewById(R.id.alllayout);
		    // uncheckedCount reaches 0 only when all flags are 0. The loop stops at the first
		    // checked slot, so it stays above 0 whenever anything is checked.
		    int uncheckedCount=checkedFlags.length;
		    for(int i=0;i<checkedFlags.length;i++){
		    	if(checkedFlags[i]==1){
		    		if(show==false){
		    			alllayout.setBackgroundColor(Color.parseColor("#d0e7fd"));
		    			zha.setVisibility(View.VISIBLE);
		    			zha.startAnimation(appear);
		    			ba.setVisibility(View.VISIBLE);
		    			ba.startAnimation(appear);
		    			Log.i("kejian", "kejian");
			    		show=true;
		    		}
		    		break;
		    	}else{
		    		uncheckedCount--;
		    	}
		    }
		    if(uncheckedCount==0){
		    	show=false;
		    	zha.setVisibility(View.GONE);
    			ba.setVisibility(View.GONE);
		    }

		    // The full-screen hint is flagged as shown as soon as it opens, so it appears on the
		    // first check only.
		    Boolean shown=sharedPreferences.getBoolean("tishi_all", false);
		    
		    if(shown==false){  
				final Dialog dialog=new Dialog(this, R.style.Dialog_Fullscreen);
				dialog.setContentView(R.layout.dialog_tishi_all);
				TextView iv=(TextView)dialog.findViewById(R.id.textView1);
				iv.setOnClickListener(new View.OnClickListener() {
		            
		            @Override
		            public void onClick(View v) {
		                dialog.dismiss();
		            }
		        });
				dialog.show();
				editor.putBoolean("tishi_all", true);  
	            editor.commit();  
				
			}
		    

		
	}

	@Override
	public void onClick(View arg2) {
        switch (arg2.getId()) {
		case R.id.button1:
			// Walk from the highest index down so removing item i leaves lower indices, and their
			// flags, aligned. E.g. flags at 2 and 5: removing 5 first keeps item 2 at index 2.
			for (int i = checkedFlags.length - 1; i >= 0; i--) {
				if (checkedFlags[i] == 1) {
					AppInfo appInfo = (AppInfo) adapter1.getItem(i);
					Xuezha.addApp(appInfo);
					aListAppInfo.remove(i);
					adapter1.notifyDataSetChanged();

					// 写入数据
					editor.putBoolean(appInfo.getPkgName() + "xuezha_mode", true);
					editor.commit();
				}
			}

			Log.i("all", "testbtn1");
			// Every flag is cleared because the removals shifted positions, and old flags would
			// now point at other apps.
			for (int j = 0; j < checkedFlags.length; j++) {
				checkedFlags[j] = 0;
			}

			show = false;
			zha.setVisibility(View.GONE);
			ba.setVisibility(View.GONE);
			break;
		
		case R.id.button2: 
			// Returns at once; the move happens only when the dialog's confirm is pressed, and
			// cancel leaves the selection and buttons as they were.
			showTimeDialog();
			
			
			
			// One-time hint, handled like the "tishi_all" one but keyed "tishi".
			Boolean shown=sharedPreferences.getBoolean("tishi", false);
			    
			    if(shown==false){  
					final Dialog dialog=new Dialog(this, R.style.Dialog_Fullscreen);
					dialog.setContentView(R.layout.dialog_tishi);
					TextView iv=(TextView)dialog.findViewById(R.id.textView1);
					iv.setOnClickListener(new View.OnClickListener() {
			            
			            @Override
			            public void onClick(View v) {
			                dialog.dismiss();
			            }
			        });
					dialog.show();
					editor.putBoolean("tishi", true);  
		            editor.commit();  
					
				}
		    
			break;
		default:
			break;
		} 
		
	}
	private void showTimeDialog() { 
		timedialog = new Dialog(this, R.style.MyDialog);
		timedialog.setContentView(R.layout.dialog_time);
		c = Calendar.getInstance(); 
		int _hour=c.get(Calendar.HOUR_OF_DAY) ; 
		int _minute=c.get(Calendar.MINUTE);
		TimePicker tp=(TimePicker)timedialog.findViewById(R.id.timePicker1);
		tp.setIs24HourView(true);
		tp.setCurrentHour(_hour);
		tp.setCurrentMinute(_minute);
		// Seeding these means confirming without moving the picker uses the current minute, which
		// the confirm listener treats as past and schedules a day later.
		hourOfDay = _hour;
		minute = _minute;
		Button btn1=(Button)timedialog.findViewById(R.id.time_confirm);
		Button btn2=(Button)timedialog.findViewById(R.id.time_cancle);
		
		tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker arg0, int arg1, int arg2) {
				hourOfDay = arg1;
				minute = arg2;
			}
		});
		
		
		btn1.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reset c to today, then apply the picked hour and minute with seconds zeroed.
				// E.g. picking 07:30 at 09:00 gives today 07:30, already past, so the alarm goes
				// to tomorrow 07:30; picking 22:00 fires tonight.
				c.setTimeInMillis(System.currentTimeMillis());//设置Calendar对象
				c.set(Calendar.HOUR_OF_DAY, hourOfDay);
				c.set(Calendar.MINUTE, minute);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);

				// One password string is made per confirm and stored under each moved package's
				// name, so apps moved together share it.
				TestRandom obj = new TestRandom();
				password = obj.toString();
				// Numbering resumes from the stored count so request codes don't repeat those of
				// earlier alarms.
				alarmcount = sharedPreferences.getInt("count", 0);
				// Highest index first, as in the Xuezha button, so removals leave the lower
				// indices unchanged.
				for (int i = checkedFlags.length - 1; i >= 0; i--) {

					if (checkedFlags[i] == 1) {
						AppInfo appInfo = (AppInfo) adapter1.getItem(i);
						Xueba.addApp(appInfo);// 添加到filtered中学霸列表
						aListAppInfo.remove(i);//移除app列表中数据
						adapter1.notifyDataSetChanged();// 刷新app GridView
						name = appInfo.getPkgName();
						editor.putBoolean(appInfo.getPkgName() + "xueba_mode", true);
						editor.putString(appInfo.getPkgName(), password);
						editor.commit();

                        Intent intent = new Intent(All.this, AlamerReceiver.class);
						intent.putExtra("name", name);
						// Each alarm gets its own request code; with a shared code the intents
						// compare equal, since extras are ignored, and the later alarm would
						// replace the earlier. E.g. count 5 with two checked apps gives codes 6
						// and 7, and 7 is saved.
						PendingIntent pi = PendingIntent.getBroadcast(All.this, ++alarmcount, intent, 0);

						// 时间已过则推迟到第二天
						if (c.getTimeInMillis() <= System.currentTimeMillis()) {
							am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis() + AlarmManager.INTERVAL_DAY, pi);
						} else {
							am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
						}
					}
				}
				// Saved after the loop so the next confirm continues from the last code used.
				editor.putInt("count", alarmcount);
				editor.commit();

				for (int j = 0; j < checkedFlags.length; j++) {
					checkedFlags[j] = 0;
				}

				show = false;
				zha.setVisibility(View.GONE);
				ba.setVisibility(View.GONE);

				timedialog.dismiss();
			}
		});
		
		 btn2.setOnClickListener(new View.OnClickListener() {  
             public void onClick(View v) {  
            	 
            	 timedialog.dismiss();  
                  
             }  
         });
		
		timedialog.show();  
		
	}
	public void lock(int _position){
		// Flags the app at this position: xueba_mode plus the current password when one has been
		// generated, otherwise xuezha_mode.
		AppInfo appInfo = (AppInfo) adapter1.getItem(_position);


		if(password!=null&&password.length()>0){
			editor.putBoolean(appInfo.getPkgName()+"xueba_mode", true);
			editor.putString(appInfo.getPkgName(), password);
		}else{
			editor.putBoolean(appInfo.getPkgName()+"xuezha_mode", true);
		}

		editor.commit();
		// The entry is not removed from the list here; the new flag only filters it out on the
		// next load.
		aListAppInfo.set(_position, appInfo);
		adapter1.setDatas(aListAppInfo);
		Log.i("all", "removetest1");
		Log.e("OnClickBox", "--"+_position);
	}
	
	/**
	 * Made when the Activity is built on the UI thread, so the loader thread can hand the loaded
	 * list and the adapter refresh back to that thread.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_LIST:
				//展示数据(Add the adapter to the view)  
				aListAppInfo.clear();
				// Replaces the contents rather than the list object, since the static list is the
				// one adapter1 was built with and the one addApp and clearAll change.
				aListAppInfo.addAll((List<AppInfo>) msg.obj);
		        // Setting the same adapter again makes the grid drop its cells and rebuild them
		        // from the new contents.
		        appListView1.setAdapter(adapter1);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	private Thread mThreadLoadApps = new Thread() {
		public void run() {
			// Reads mContext, which onCreate sets before starting this thread.
			PackageManager pmManager = mContext.getPackageManager();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> resolveInfos = pmManager.queryIntentActivities(mainIntent, 0);
			//排序 
			Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(pmManager));  
			if (aListAppInfo != null) { 
				// Filled here and put in place of the shared list's entries on the UI thread, so a
				// second load adds no duplicates and the grid never reads a list being changed.
				List<AppInfo> loaded = new ArrayList<AppInfo>();
				for(ResolveInfo reInfo : resolveInfos) {
					String packagename = reInfo.activityInfo.packageName;  
					//跳过本应用 
					if (packagename.equals("com.welsatra.applock_xueba")) {
						continue;
					} else if (sharedPreferences.getBoolean(packagename + "xueba_mode", false)) {
						continue;
					} else if (sharedPreferences.getBoolean(packagename + "xuezha_mode", false)) {
						continue;
					}
					//跳转起始Activity
					String activityname = reInfo.activityInfo.name;  
					//获得应用程序的Label
					String label = reInfo.loadLabel(pmManager).toString();  
					// Long labels are cut to seven characters plus "...", e.g. "Calculator Pro"
					// becomes "Calcula...".
					if (label.length() > 7) {
						label = label.substring(0, 7) + "...";
					}
					//获得应用程序的图标
		               Drawable icon = reInfo.loadIcon(pmManager);
		               AppInfo appInfo = new AppInfo();
						
						
						appInfo.setAppIcon(icon);
						appInfo.setAppLabel(label);
						appInfo.setAppName(activityname);
						appInfo.setPkgName(packagename);
						// The "_locked" flag only sets the initial checkbox and lock icon; it does
						// not filter the app out.
						boolean locked = sharedPreferences.getBoolean(packagename+"_locked", false);
						appInfo.setChecked(locked);
						if (locked == true) {
							appInfo.setLockIcon(getResources().getDrawable(R.drawable._lock));
						}else {
							appInfo.setLockIcon(getResources().getDrawable(R.drawable._unlock));
						}
						
						Intent launchIntent = new Intent();
						launchIntent.setComponent(new ComponentName(packagename, activityname));
						appInfo.setIntent(launchIntent);
						
						loaded.add(appInfo);
		             
					
				}
				// obtainMessage targets handler1, so handleMessage runs on the UI thread with the
				// loaded list as msg.obj.
				handler1.obtainMessage(MSG_UPDATE_LIST, loaded).sendToTarget();
			}

			// Runs after the message is posted, so the progress dialog closes once the scan ends
			// even while the grid update is still queued.
			dialog.dismiss();
		};
	};

	
	
    @Override 
    public void onRestart(){
    	Log.i("all","onRestart");
    	super.onRestart();
    }
    
    
	@Override
	public void onResume() {
		Log.i("all","onResume");
		Log.i("all", "test2");
		// Refresh so the grid reflects any changes addApp or clearAll made to the static list
		// while this screen was away.
		adapter1.notifyDataSetChanged();
		super.onResume();
		
	}
}
