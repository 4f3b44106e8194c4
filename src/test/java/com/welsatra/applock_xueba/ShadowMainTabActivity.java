package com.welsatra.applock_xueba;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Gives MainUi the real getTabHost(), so that tabHost.setup() finds the layout's TabWidget. */
@Implements(TabActivity.class)
public class ShadowMainTabActivity extends ShadowActivityGroup {
}
