/*
 * Shows the help layout without a title bar; its image button finishes the activity.
 */
package com.welsatra.applock_xueba;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

public class HelpUse extends Activity {
	ImageButton fanhuibtn1;
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_helpuse);
		fanhuibtn1 = (ImageButton) findViewById(R.id.fanhuiuse);
		fanhuibtn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

}
