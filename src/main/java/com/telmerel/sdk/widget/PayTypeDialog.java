/*
 * Builds a cancellable dialog that lists payment options: the list given to the constructor is
 * shown through PayAdapter along with payType. Tapping a row passes that row's PayTypeBean to
 * PayTypeListener.onType and dismisses the dialog. create() does not show the dialog, so the
 * caller must call show().
 */
package com.telmerel.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telmerel.sdk.Adapter.PayAdapter;
import com.telmerel.sdk.bean.PayTypeBean;
import com.telmerel.sdk.listener.PayTypeListener;
import com.telmerel.sdk.utils.Log;
import com.telmerel.sdk.utils.ResourceUtil;

import java.util.ArrayList;

public class PayTypeDialog extends Dialog {

	public PayTypeDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Casts the context to Activity, so passing any other Context throws ClassCastException.
	 */
	public PayTypeDialog(Context context) {
		super(context, android.R.style.Theme);
		this.setOwnerActivity((Activity) context);
		
	}

	public static class Builder {

		private Context context;
		/**
		 * The empty list set here is always replaced by the constructor argument.
		 */
		ArrayList<PayTypeBean> arrayList = new ArrayList<PayTypeBean>();
		PayTypeListener listener;
		private String payType;
		public Builder(Context context,String payType,ArrayList<PayTypeBean> arrayList,PayTypeListener listener ) {
			this.context = context;
			this.payType = payType;
			this.arrayList = arrayList;
			this.listener = listener;
		}

		public PayTypeDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final PayTypeDialog dialog = new PayTypeDialog(context, ResourceUtil.getStyleId(context, "ycx_style_Dialog"));
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			final View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "ycx_dialog_paytype"), null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			ListView listView  = (ListView) layout.findViewById(ResourceUtil.getId(context, "ycx_listView"));
			PayAdapter payAdapter = new PayAdapter(context,payType, arrayList);
			listView.setAdapter(payAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Log.i("id = " + position);
					// The position indexes the same list the adapter displays, so row n maps to
					// arrayList.get(n).
					PayTypeBean bean = arrayList.get(position);
					listener.onType(bean);
					dialog.dismiss();

				}
			});
			return dialog;
		}
	}

}
