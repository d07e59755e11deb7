/*
 * Pops up the list of saved accounts under the login box. The constructor inflates a list and
 * backs it with an adapter that draws one row per name. A tapped row closes the popup and passes
 * its position to the listener. Rows can also show a delete button that removes the name from both
 * the list and the database.
 */
package com.telmerel.sdk.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmerel.sdk.Adapter.AbstractSpinerAdapter;
import com.telmerel.sdk.db.DBAdapter;
import com.telmerel.sdk.utils.ResourceUtil;

import java.util.List;

/**
 * 登录框的账号下拉列表
 */
public class SpinerPopWindow extends PopupWindow {
	private final Context context;
	/** 行中是否显示删除 */
	private final boolean showDelete;
	private AbstractSpinerAdapter.IOnItemSelectListener itemListener;
	/**
	 * The adapter reads context and showDelete only in getView, which runs after the constructor
	 * has assigned them.
	 */
	private final AbstractSpinerAdapter adapter = new AbstractSpinerAdapter() {
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			convertView = LayoutInflater.from(context).inflate(
					ResourceUtil.getLayoutId(context, "ycx_item_select_user"), null);
			((TextView) convertView.findViewById(ResourceUtil.getId(context, "ycx_tv_select_user")))
					.setText(items.get(position));
			View delete = convertView.findViewById(ResourceUtil.getId(context, "ycx_ll_select_del"));
			delete.setVisibility(showDelete ? View.VISIBLE : View.GONE);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DBAdapter db = new DBAdapter(context);
					db.open();
					// remove returns the name it took out, so that same name is deleted from the
					// database. The position is the one captured when this row was drawn, and
					// notifyDataSetChanged redraws the rows so later rows pick up their new
					// positions.
					db.delete(items.remove(position));
					db.close();
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	};

	public SpinerPopWindow(Context context, boolean showDelete) {
		super(context);
		this.context = context;
		this.showDelete = showDelete;
		View view = LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId(context, "ycx_float_window"), null);
		ListView listView = (ListView) view.findViewById(ResourceUtil.getId(context, "ycx_listview"));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (itemListener != null) {
					itemListener.onItemClick(position);
				}
			}
		});
		setContentView(view);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void refreshData(List<String> list, int selIndex) {
		adapter.refreshData(list, selIndex);
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		itemListener = listener;
	}
}
