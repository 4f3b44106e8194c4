/*
 * Binds a list of AppInfo to grid cells inflated from app_info_item, reusing cells through a
 * ViewHolder stored as the view's tag. A cell gets its click listener only when it is first
 * inflated, so getView rewrites the holder's position and appInfo on every call; the listener
 * reads them at click time, which keeps a reused cell pointing at the item it now shows. A tap
 * does not change the data itself but passes the position and the opposite of the current checked
 * state to the OnClickBoxListener. setDatas swaps the whole list and asks the grid to redraw.
 */
package com.welsatra.applock_xueba;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * All、Xueba、Xuezha 三个 GridView 共用的适配器：每格显示应用的图标、名字和锁图标，
 * 点一下就把这格的勾选状态翻过来，交给 OnClickBoxListener 去处理
 */
public class BrowseApplicationInfoAdapter extends BaseAdapter {

	public interface OnClickBoxListener {
		/**
		 * Receives the tapped position and the state it should take; while no listener is set,
		 * taps do nothing.
		 */
		void OnClickBox(int position, boolean checked);
	}

	/** 每格的 tag，保存格子里的控件和它现在显示的应用 */
	public static class ViewHolder {
		ImageView appIcon;
		TextView appLabel;
		ImageView lock;
		AppInfo appInfo;
		int position;

		public boolean isChecked() {
			return appInfo.isChecked();
		}
	}

	private LayoutInflater inflater;
	private List<AppInfo> datas;
	private OnClickBoxListener listener;

	public BrowseApplicationInfoAdapter(Context context, List<AppInfo> datas) {
		inflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	public void setOnClickBoxListener(OnClickBoxListener listener) {
		this.listener = listener;
	}

	public void setDatas(List<AppInfo> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.app_info_item, parent, false);
			holder = new ViewHolder();
			holder.appIcon = (ImageView) convertView.findViewById(R.id.imgApp);
			holder.appLabel = (TextView) convertView.findViewById(R.id.tvAppLable);
			holder.lock = (ImageView) convertView.findViewById(R.id.lock);
			convertView.setTag(holder);
			// 新的勾选状态由监听者写回 AppInfo
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.OnClickBox(holder.position, !holder.isChecked());
					}
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppInfo appInfo = datas.get(position);
		holder.appInfo = appInfo;
		holder.position = position;
		holder.appIcon.setImageDrawable(appInfo.getAppIcon());
		holder.appLabel.setText(appInfo.getAppLabel());
		holder.lock.setImageDrawable(appInfo.getLockIcon());
		return convertView;
	}
}
