/*
 * Stand-in for the Weibo share service, which can't be had here. It posts nothing anywhere:
 * share() reports to the listener that was set, onComplete with the shared text in its result.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class AbstractWeibo {
	/** The action code that share() reports. */
	private static final int ACTION_SHARE = 9;

	private WeiboActionListener listener;

	public static void initSDK(Context context) {
	}

	public static AbstractWeibo getWeibo(Context context, String platform) {
		return new AbstractWeibo() {
		};
	}

	public void setWeiboActionListener(WeiboActionListener listener) {
		this.listener = listener;
	}

	public void share(String text, String image) {
		if (listener != null) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("text", text);
			listener.onComplete(this, ACTION_SHARE, res);
		}
	}
}
