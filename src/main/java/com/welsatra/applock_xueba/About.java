/*
 * Shows the about screen without a title bar; its one control, the fanhui1 image button, calls
 * finish and so returns to whatever activity opened this screen.
 */
package com.welsatra.applock_xueba;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

public class About extends Activity {
	ImageButton fanhuibtn;
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		fanhuibtn = (ImageButton) findViewById(R.id.fanhui1);
		fanhuibtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
