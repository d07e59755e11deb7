/*
 * Base for the account drop-down adapters: it keeps the string list and answers count, item and
 * position-as-id from it, while subclasses build the row views in getView.
 */
package com.telmerel.sdk.Adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录下拉框中账号列表的适配器
 */
public abstract class AbstractSpinerAdapter extends BaseAdapter {

	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	protected List<String> items = new ArrayList<String>();

	/**
	 * The caller's list is stored by reference and then redrawn. objects must not be null, because
	 * getCount calls size on it.
	 */
	public void refreshData(List<String> objects, int selIndex) {
		items = objects;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
