/*
 * Shows the first-run guide without a title bar; its start button opens AppLockActivity and
 * finishes the guide, so pressing back from AppLockActivity does not lead back to it.
 */
package com.welsatra.applock_xueba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * 第一次运行时的引导页，开始按钮进入设置解锁密码的 AppLockActivity
 */
public class WelcomeActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_activity);
		Button start = (Button) findViewById(R.id.start);
		start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, AppLockActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
