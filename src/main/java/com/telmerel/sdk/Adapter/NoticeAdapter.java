/*
 * Feeds a list of notices into a list view, one row per NoticeBean showing its name and detail.
 * getCount reports the list size, or zero for a null list. getView inflates the row layout only
 * when no recycled view is given, and keeps the two text views in a ViewHolder stored as the
 * view's tag, so a reused row skips the view lookups.
 */
package com.telmerel.sdk.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmerel.sdk.bean.NoticeBean;
import com.telmerel.sdk.utils.ResourceUtil;

import java.util.List;

/**
 * 显示公告信息的适配器
 */
public class NoticeAdapter extends BaseAdapter {

	private List<NoticeBean> ls;
	private Context context;

	public NoticeAdapter(Context context, List<NoticeBean> ls) {
		super();
		this.context = context;
		this.ls = ls;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list view never calls getItem or getView; with
		// three notices it asks for positions 0 to 2.
		return ls == null ? 0 : ls.size();
	}

	@Override
	public Object getItem(int position) {
		return ls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null; // 初始化holder
		if (convertView == null) {
			// 无缓存时创建view 并获取holder对象和开启setTag
			convertView = LayoutInflater.from(context).inflate(
					ResourceUtil.getLayoutId(context, "ycx_item_notice"), null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(ResourceUtil
					.getId(context, "ycx_tv_name_item"));
			holder.tv_desc = (TextView) convertView.findViewById(ResourceUtil
					.getId(context, "ycx_tv_desc_item"));
			// The tag is what the else branch reads back, so a recycled view always carries the
			// holder created for it here.
			convertView.setTag(holder);
		} else {
			// 有缓存 取出holder
			holder = (ViewHolder) convertView.getTag();
		}
		// 以下是所有布局的赋值
		NoticeBean notice = ls.get(position);
		holder.tv_name.setText(notice.getName());
		holder.tv_desc.setText(notice.getDetail());
		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_name;
		public TextView tv_desc;

	}

}
