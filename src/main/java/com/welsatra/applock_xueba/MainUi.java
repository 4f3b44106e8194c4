/*
 * Shows three tabs that host the All, Xueba and Xuezha activities, with a cursor image under the
 * tab bar that slides to the chosen tab and horizontal flings that step to the next or previous
 * tab. InitImageView measures the cursor's offset and width, and onTabChanged turns those into
 * translation distances. The Meta.JUDGE flag in the shared preferences file links the settings
 * button and menu key to onStop. Opening PrefActivity sets the flag so the next stop keeps this
 * screen alive. Any other stop clears All and finishes. Every stop also starts StartService.
 */
package com.welsatra.applock_xueba;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

/**
 * 程序主界面，加载了三个TAB界面
 */
public class MainUi extends TabActivity implements OnTabChangeListener {
	/**
	 * Fed every touch from dispatchTouchEvent, so a fling is seen even when the hosted tab
	 * activity consumes the touch.
	 */
	private GestureDetector gestureDetector;

	SharedPreferences sharedPreferences;
	TextView tvTab1, tvTab2, tvTab3;
	ImageButton settings;
	/**
	 * One editor is shared by the settings button, the menu key, setupService and onStop; each
	 * write is followed by commit.
	 */
	SharedPreferences.Editor editor;
	Context context;
	/**
	 * 循环滑动动画
	 */
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;

	/**
	 * 当前tab标识ID，0－－应用程序 1－－学霸模式 2－－学渣模式
	 */
	private int currentTabID = 0;
	/**
	 * Upper bound for left flings: the current tab must be below 2 to advance.
	 */
	private int mTabCount = 3;

	private ImageView cursor;// 动画图片
	private TabHost tabHost;

	/** 动画图片偏移量 */
	private int offset = 0;
	/** 当前页卡编号 */
	private int currIndex = 0;
	/** 动画图片宽度 */
	private int bmpW = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: the tab host is set up before init adds tabs, and the cursor is found
		// before the listener is registered. This way no tab-change callback can run while cursor
		// or offset is still unset.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		slideRightIn = AnimationUtils.loadAnimation(context, R.anim.appear);
		sharedPreferences = getSharedPreferences(Meta.SP_FILE,
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		Log.i("mainui", "haha");
		setContentView(R.layout.mainui);
		settings = (ImageButton) findViewById(R.id.settings);
		Log.i("mainui", "hahaha");

		tabHost = getTabHost();
		Log.i("mainui", "hahahaha");
		tabHost.setup();
		Log.i("mainui", "hahahahaha");

		Log.i("mainui", "c");
		init();
		Log.i("mainui", "haiyoune");
		InitImageView();
		tabHost.setOnTabChangedListener(this);
		// 用手势监听器实现左右滑动切换tab
		gestureDetector = new GestureDetector(new TabHostTouch());

		settings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag tells the onStop that follows PrefActivity's launch to keep this
				// activity alive; onStop then resets it to false.
				editor.putBoolean(Meta.JUDGE, true);
				editor.commit();
				Intent intent = new Intent(MainUi.this, PrefActivity.class);
				startActivity(intent);

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The menu key takes the same route to settings as the button; other keys get default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Log.i("testmenu", "testMenu");
			editor.putBoolean(Meta.JUDGE, true);
			editor.commit();
			Intent intent = new Intent(MainUi.this, PrefActivity.class);
			startActivity(intent);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void setupService() {
		// The explicit class set below picks the target service; commit also flushes any pending
		// editor writes before the service starts.
		Intent intent = new Intent(
				"com.example.android.apis.FOREGROUND");
		intent.setClass(this, StartService.class);
		editor.commit();
		startService(intent);
	}

	@Override
	public void onStop() {
		// The service is started on every stop. With the flag unset (leaving by any route other
		// than settings) the All list is cleared and this activity ends; with it set, the flag is
		// only consumed.
		setupService();
		if (!sharedPreferences.getBoolean(Meta.JUDGE, false)) {
			All.clearAll();
			finish();
		} else {
			editor.putBoolean(Meta.JUDGE, false);
			editor.commit();
		}
		super.onStop();
	}

	/**
	 * 加载Tab标签相关内容，及tabhost的切换功能
	 * 
	 * init（），加载三个tab的图标和标题
	 * 
	 * setIndicator()，把标签和对应的Intent加入tabhost
	 * 
	 * onTabChanged（），实现tab切换时的游标动画
	 */
	private void init() {
		// Each tab gets its own inflated copy of the same indicator layout, so the three title
		// views stay independent.
		RelativeLayout tabIndicator1 = (RelativeLayout) LayoutInflater.from(
				this).inflate(R.layout.tabwiget, null);
		ImageView ivTab1 = (ImageView) tabIndicator1
				.findViewById(R.id.iv_mark);
		tvTab1 = (TextView) tabIndicator1.findViewById(R.id.tv_title);
		ivTab1.setImageResource(R.drawable.ying_f);
		tvTab1.setText("应用程序");
		tvTab1.setTextColor(Color.WHITE);
		tvTab1.setTextSize(13);

		RelativeLayout tabIndicator2 = (RelativeLayout) LayoutInflater.from(
				this).inflate(R.layout.tabwiget, null);
		ImageView ivTab2 = (ImageView) tabIndicator2
				.findViewById(R.id.iv_mark);
		tvTab2 = (TextView) tabIndicator2.findViewById(R.id.tv_title);
		ivTab2.setImageResource(R.drawable.ba_f);
		tvTab2.setText("学霸模式");
		tvTab2.setTextColor(Color.WHITE);
		tvTab2.setTextSize(13);

		RelativeLayout tabIndicator3 = (RelativeLayout) LayoutInflater.from(
				this).inflate(R.layout.tabwiget, null);
		ImageView ivTab3 = (ImageView) tabIndicator3
				.findViewById(R.id.iv_mark);
		tvTab3 = (TextView) tabIndicator3.findViewById(R.id.tv_title);
		ivTab3.setImageResource(R.drawable.zha_f);
		tvTab3.setText("学渣模式");
		tvTab3.setTextColor(Color.WHITE);
		tvTab3.setTextSize(13);

		// Tab indexes 0, 1 and 2 become the tab tags, which onTabChanged parses back with
		// Integer.valueOf, so tags must stay numeric.
		setIndicator(tabIndicator1, 0, new Intent(context, All.class));
		setIndicator(tabIndicator2, 1, new Intent(context, Xueba.class));
		setIndicator(tabIndicator3, 2, new Intent(context, Xuezha.class));
	}

	private void setIndicator(RelativeLayout tabIndicator, int tabID,
			Intent intent) {
		String mId = String.valueOf(tabID);
		TabSpec localTabSpec = tabHost.newTabSpec(mId)
				.setIndicator(tabIndicator).setContent(intent);
		tabHost.addTab(localTabSpec);
	}

	/**
	 * 页卡切换监听，移动tab下方的游标图片
	 */
	@Override
	public void onTabChanged(String tabId) {
		// Example: screen width 720 and bitmap width 60 give offset (240 - 60) / 2 = 90. Then one
		// = 90 * 2 + 60 = 240 and two = 480, so each step is one third of the screen.
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		int tabID = Integer.valueOf(tabId);
		// Keeps fling navigation in step with tabs picked by tapping.
		currentTabID = tabID;// 点标签换页后，滑动从这一页算起
		Animation animation = null;
		switch (tabID) {
		case 0:
			if (currIndex == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, 0, 0, 0);
			}
			break;
		case 1:
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, one, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, one, 0, 0);
			}
			break;
		case 2:
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, two, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(one, two, 0, 0);
			}
			break;
		default:
			animation = new TranslateAnimation(offset, two, 0, 0);
			break;
		}
		// currIndex moves only when an animation was built, i.e. when the cursor actually changes
		// position; fill-after leaves the cursor at the new tab.
		if (animation != null) {
			currIndex = tabID;
			animation.setFillAfter(true);// true:图片停在动画结束位置
			animation.setDuration(250);
		}
		cursor.startAnimation(animation);
	}

	/**
	 * 实现手势监听整合
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 触摸移动事件，使用手势操作左右滑动
		if (gestureDetector.onTouchEvent(event))
			event.setAction(MotionEvent.ACTION_CANCEL);
		// Always passes the event on so normal tab and child handling still runs.
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 切换到指定的tab
	 * 
	 * @param index
	 */
	public void setCurrentTab(int index) {
		// Only switches once the host has a current view, i.e. after tabs exist.
		if (tabHost.getCurrentView() != null) {
			tabHost.setCurrentTab(index);
		}
	}

	/**
	 * 实现左右滑动切换视图
	 */
	private class TabHostTouch extends SimpleOnGestureListener {
		// 触发切换的最小水平距离和允许的最大垂直偏移
		private static final int ON_TOUCH_DISTANCE_X = 80;
		/**
		 * A fling switches tabs only if it travels at least 80 px sideways and drifts no more than
		 * 120 px vertically. Example: a move from x=300 to x=200 with 50 px of vertical drift goes
		 * to the next tab.
		 */
		private static final int ON_TOUCH_DISTANCE_Y = 120;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// 向右滑动
			if (currentTabID > 0
					&& (e2.getX() - e1.getX() >= ON_TOUCH_DISTANCE_X)
					&& (-ON_TOUCH_DISTANCE_Y) <= (e2.getY() - e1.getY())
					&& (e2.getY() - e1.getY()) <= ON_TOUCH_DISTANCE_Y) {
				// Steps from the host's real current tab, not the cached id. The left check below
				// needs the opposite horizontal sign, so one fling can never match both branches.
				currentTabID = tabHost.getCurrentTab() - 1;
				setCurrentTab(currentTabID);
			}
			// 向左滑动
			if (currentTabID < mTabCount - 1
					&& (e1.getX() - e2.getX() >= ON_TOUCH_DISTANCE_X)
					&& (-ON_TOUCH_DISTANCE_Y) <= (e1.getY() - e2.getY())
					&& (e1.getY() - e2.getY()) <= ON_TOUCH_DISTANCE_Y) {
				currentTabID = tabHost.getCurrentTab() + 1;
				setCurrentTab(currentTabID);
			}
			// Returning false leaves the fling unconsumed by the detector.
			return false;
		}
	}

	/**
	 * 初始化动画
	 */
	private void InitImageView() {

		// Must run after setContentView so the cursor view exists. Its results feed every distance
		// in onTabChanged.
		cursor = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a)
				.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the bitmap within one third of the screen width.
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// The image matrix places the cursor at offset before any animation has run.
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

}
