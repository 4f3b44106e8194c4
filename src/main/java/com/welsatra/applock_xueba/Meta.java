/*
 * Holds the shared string constants. SP_FILE names the private preferences file that both
 * activities open, and the other fields are keys into it. JUDGE is set by MainUi before it opens
 * settings and is read and reset in its onStop.
 */
package com.welsatra.applock_xueba;

public class Meta {
	public static final String APP_START_RECEIVER = "com.ypy.APP_START";
	public static final String SP_FILE = "applocks";
	public static final String LOCKED = "_locked";
	public static final String PW = "password";
	public static final String ANSWER = "answer";
	public static final String QUESTION = "question";
	public static final String PKG = "_pkg";
	public static final String XueBa = "xueba_mode";
	public static final String Xuezha = "xuezha_mode";
	public static final String ISNOTIFY = "isNotified";
	public static final String TISHI = "tishi";
	public static final String TISHI_ZHA = "tishi_zha";
	public static final String TISHI_ALL = "tishi_all";
	public static final String COUNT = "count";
	public static final String FIRST = "first";
	/**
	 * PasswordInutActivity reads PW as the fallback password when a package has no own password.
	 */
	public static final String JUDGE = "judge";
	public static final String FORGET = "forget";

}
