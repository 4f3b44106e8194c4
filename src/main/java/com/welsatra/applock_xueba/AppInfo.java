/*
 * Holds one launcher app as plain getters and setters. BrowseApplicationInfoAdapter reads the
 * icon, label and lock icon for each grid cell. It reads the checked flag at tap time, through
 * ViewHolder.isChecked, to work out the state to report.
 */
package com.welsatra.applock_xueba;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * 列表里的一个启动器应用：图标、名字、Activity 名、包名、勾选状态、锁图标和启动它的 Intent
 */
public class AppInfo {
	private Drawable appIcon;
	private String appLabel;
	private String appName;
	private String pkgName;
	private boolean checked;
	private Drawable lockIcon;
	private Intent intent;

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public String getAppLabel() {
		return appLabel;
	}

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Drawable getLockIcon() {
		return lockIcon;
	}

	public void setLockIcon(Drawable lockIcon) {
		this.lockIcon = lockIcon;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}
}
