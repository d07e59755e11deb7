/*
 * Builds one row per payment type for a list view, showing its name, its type text and an icon
 * fetched from a URL. Each getView call inflates a new row layout rather than reusing convertView.
 * It looks up the row's views by resource name through ResourceUtil and hands the icon URL to a
 * new ImageLoader.
 */
package com.telmerel.sdk.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerel.sdk.bean.PayTypeBean;
import com.telmerel.sdk.utils.ImageLoader;
import com.telmerel.sdk.utils.ResourceUtil;

import java.util.List;

/**
 * 支付方式列表的适配器
 */
public class PayAdapter extends BaseAdapter {

	private List<PayTypeBean> ls;
	private Context context;
	/**
	 * Overwritten on every getView call, so it refers to the check icon of whichever row was built
	 * most recently.
	 */
	private ImageView ycx_iv;
	/**
	 * Stored but not read.
	 */
	private String payType;

	public PayAdapter(Context context, String paytype, List<PayTypeBean> ls) {
		super();
		this.context = context;
		this.payType = paytype;
		this.ls = ls;
	}

	@Override
	public int getCount() {
		return ls.size();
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

		// The convertView passed in is replaced, so a row is inflated and its views looked up
		// again each time the list view asks for it.
		convertView = LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId(context, "ycx_item_paytype"), null);
		TextView ycx_tv_name = (TextView) convertView.findViewById(ResourceUtil
				.getId(context, "ycx_tv_name_item"));
		ycx_iv = (ImageView) convertView.findViewById(ResourceUtil.getId(context,
				"ycx_iv_check_item"));
		ImageView ycx_pay_icon = (ImageView) convertView
				.findViewById(ResourceUtil.getId(context, "ycx_iv_icon_item"));
		ycx_tv_name.setText(ls.get(position).getName());
		TextView tv_paytype = (TextView) convertView.findViewById(ResourceUtil
				.getId(context, "ycx_tv_paytype_item"));
		tv_paytype.setText(ls.get(position).getType());
		String payIcon_url = ls.get(position).getIconurl();
		ImageLoader loader = new ImageLoader(context);

		loader.displayImage(payIcon_url, ycx_pay_icon);// 因为是url 所以需要通过ImageLoader自己来进行加载
		// 第一项默认显示为选中
		if (position == 0) {
			ycx_iv.setImageResource(ResourceUtil.getDrawableId(context,
					"ycx_img_pay_check"));
		}
		return convertView;
	}

}
