/*
 * Shows featured games from a Gamebean list as rows with a name, a size-and-type line and an icon
 * loaded from the bean's image URL. Each row's download button hands that row's Gamebean to
 * DownloadFileService.
 */
package com.telmerel.sdk.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerel.sdk.bean.Gamebean;
import com.telmerel.sdk.down.DownloadFileService;
import com.telmerel.sdk.utils.ImageLoader;
import com.telmerel.sdk.utils.ResourceUtil;

import java.util.List;

/**
 * 精品游戏列表的适配器, 下载按钮启动DownloadFileService
 */
public class BoutiqueAdapter extends BaseAdapter {
	private List<Gamebean> ls;
	private Context context;

	public BoutiqueAdapter(Context context, List<Gamebean> ls) {
		super();
		this.context = context;
		this.ls = ls;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, but getItem and getView still expect a non-null list.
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
		// Each call inflates a new row, and the recycled convertView passed in is overwritten
		// rather than reused.
		convertView = LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId(context, "ycx_item_jpgame"), null);
		// The bean is final so the click listener below captures this row's bean. The description
		// reads size, two spaces, then type, e.g. "35MB  Action".
		final Gamebean bean = ls.get(position);
		((TextView) convertView.findViewById(ResourceUtil.getId(context, "ycx_tv_name_item")))
				.setText(bean.getGame_name());
		((TextView) convertView.findViewById(ResourceUtil.getId(context, "ycx_tv_desc_item")))
				.setText(bean.getGame_size() + "  " + bean.getGame_type());
		// The icon loads on a background thread, so the row is returned before the bitmap is set.
		new ImageLoader(context).displayImage(bean.getGame_img(), (ImageView) convertView
				.findViewById(ResourceUtil.getId(context, "ycx_iv_icon_item")));
		convertView.findViewById(ResourceUtil.getId(context, "ycx_btn_down_item"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, DownloadFileService.class);
						// Gamebean is Serializable, so the whole bean travels in the "bean" extra.
						intent.putExtra("bean", bean);
						context.startService(intent);
					}
				});
		return convertView;
	}
}
