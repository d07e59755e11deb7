/*
 * Renders a GiftBean list as rows of name, detail text and an icon fetched from the bean's image
 * URL, with no click handling.
 */
package com.telmerel.sdk.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerel.sdk.bean.GiftBean;
import com.telmerel.sdk.utils.ImageLoader;
import com.telmerel.sdk.utils.ResourceUtil;

import java.util.List;

/**
 * 礼包列表的适配器
 */
public class GiftAdapter extends BaseAdapter {
	private List<GiftBean> ls;
	private Context context;

	public GiftAdapter(Context context, List<GiftBean> ls) {
		super();
		this.context = context;
		this.ls = ls;
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows.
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
		// Each call inflates a new row instead of reusing convertView.
		convertView = LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId(context, "ycx_item_gift"), null);
		GiftBean gift = ls.get(position);
		((TextView) convertView.findViewById(ResourceUtil.getId(context, "ycx_tv_name_item")))
				.setText(gift.getName());
		((TextView) convertView.findViewById(ResourceUtil.getId(context, "ycx_tv_desc_item")))
				.setText(gift.getDetail());
		// The image is fetched on a background thread, so the row is returned first and the bitmap
		// is set later on the main thread.
		new ImageLoader(context).displayImage(gift.getIm_url(), (ImageView) convertView
				.findViewById(ResourceUtil.getId(context, "ycx_iv_icon_item")));
		return convertView;
	}
}
