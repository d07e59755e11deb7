/*
 * Builds a cancellable dialog that shows the user agreement text. The back control dismisses it,
 * and so do a back press and a touch outside. The caller shows it after create(), as the login
 * dialog's agreement link does.
 */
package com.telmerel.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerel.sdk.utils.ResourceUtil;

public class ProtocolDialog extends Dialog {

	public ProtocolDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Casts the context to Activity, so passing any other Context throws ClassCastException.
	 */
	public ProtocolDialog(Context context) {
		super(context, android.R.style.Theme);
		this.setOwnerActivity((Activity) context);
		
	}

	public static class Builder {

		private Context context;

		public Builder(Context context) {
			this.context = context;
		}
		public ProtocolDialog create() {
			LayoutInflater inflater = 
					(LayoutInflater) context.getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			
			final ProtocolDialog dialog = new ProtocolDialog(context, ResourceUtil.getStyleId(context, "ycx_style_Dialog"));
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			
			final View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "ycx_dialog_protocol"), null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView tx_protocol = (TextView) layout.findViewById(ResourceUtil.getId(context, "ycx_tv_protocol"));
			// The string resource ID is found by name at runtime; setText(int) then loads the text
			// of that resource.
			int str_protocol = ResourceUtil.getStringId(context, "ycx_string_protocol");
			tx_protocol.setText(str_protocol);
			layout.findViewById(ResourceUtil.getId(context, "ycx_iv_back")).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			return dialog;
		}

	}

}
