/*
 * Builds an update dialog whose views are all set up in the constructor: title, message, two
 * buttons and a progress row. It is centered, dimmed and not cancelable, and the left button
 * dismisses by default. Callers set the texts, pick a one- or two-button layout, and call
 * showProgress() before writing to the public progress views directly. getAlertDialog picks the
 * button layout from its arguments.
 */
package com.telmerel.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerel.sdk.utils.ResourceUtil;

/**
 * 下载新版本
 *
 */
public class DownDialog extends Dialog {

    private View layout;
    private LayoutInflater inflater;
    /**
     * Public so download code can update the percentage text and bar once showProgress() has
     * revealed them.
     */
    public TextView mProgressText;
    public ProgressBar mProgress;
    private TextView dialog_message, dialog_title;
    private Button rightButton, leftButton;
    public LinearLayout lv_update_progress;

    private Context mContext;
    private WindowManager.LayoutParams lp;

    public DownDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "ycx_style_Dialog"));
        mContext = context;

        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(ResourceUtil.getLayoutId(context, "ycx_dialog_down"), null);

        dialog_title = (TextView) layout.findViewById(ResourceUtil
                .getId(context, "ycx_tv_title"));
        dialog_message = (TextView) layout.findViewById(ResourceUtil
                .getId(context, "ycx_tv_message"));

        leftButton = (Button) layout.findViewById(ResourceUtil.getId(context,
                "ycx_btn_left"));
        rightButton = (Button) layout.findViewById(ResourceUtil.getId(context,
                "ycx_btn_right"));

        // The progress row, swapped in for the message by showProgress().
        lv_update_progress = (LinearLayout) layout.findViewById(ResourceUtil.getId(context, "ycx_ll_update_progress"));
        mProgress = (ProgressBar) layout.findViewById(ResourceUtil.getId(context, "ycx_pb"));
        mProgressText = (TextView) layout.findViewById(ResourceUtil.getId(context, "ycx_pb_text"));

        // Default close action; setTwoButton replaces it only when given a non-null left listener.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.setContentView(layout);

        // Centered, background dimmed to half, dialog fully opaque.
        lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5f;
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
        // Not cancelable, so the dialog closes only through its buttons or code.
        setCancelable(false);
    }

    /**
     * 设置对话框的标题
     *
     * @param title
     */
    public void setDialogTitle(String title) {
        dialog_title.setText(title);
    }

    /**
     * 设置对话框的内容
     *
     * @param message
     */
    public void setDialogMessage(String message) {
        dialog_message.setText(message);
    }

    /**
     * 显示进度条
     */
    public void showProgress() {
        // INVISIBLE, not GONE, keeps the message's space, so the layout does not jump when the
        // progress row appears.
        dialog_message.setVisibility(View.INVISIBLE);
        lv_update_progress.setVisibility(View.VISIBLE);
    }

    /**
     * 设置对话框的1个按钮
     *
     * @param title
     */

    public void setOneButton(String title, View.OnClickListener onClickListener) {
        // Hides the left button and uses the right one alone. A null listener leaves the right
        // button with whatever listener it had, which the constructor never sets.
        leftButton.setVisibility(View.GONE);
        if (onClickListener != null) {
            rightButton.setOnClickListener(onClickListener);
        }
        rightButton.setText(title);
    }

    /**
     * 设置对话框的2个按钮
     *
     * @param leftTitle
     * @param rightTitle
     */
    public void setTwoButton(String leftTitle, String rightTitle, View.OnClickListener leftOnClickListener, View.OnClickListener rightOnClickListener) {
        // Shows the left button again in case setOneButton hid it; null listeners keep the current
        // ones, and for the left button that is the default dismiss.
        leftButton.setVisibility(View.VISIBLE);
        if (leftOnClickListener != null) {
            leftButton.setOnClickListener(leftOnClickListener);
        }
        if (rightOnClickListener != null) {
            rightButton.setOnClickListener(rightOnClickListener);
        }
        leftButton.setText(leftTitle);
        rightButton.setText(rightTitle);
    }

    public final static DownDialog getAlertDialog(Context context, String title, String msg, String leftTitle, String rightTitle, View.OnClickListener leftOnClickListener, View.OnClickListener rightOnClickListener) {
        DownDialog alertDialog = new DownDialog(context);
        alertDialog.setDialogTitle(title);
        alertDialog.setDialogMessage(msg);
        // An empty right title or a null right listener gives a single button that carries the
        // left title and left listener. For example ("Update", "", onUpdate, null) gives one
        // button labelled "Update" that runs onUpdate.
        if (TextUtils.isEmpty(rightTitle) || rightOnClickListener == null) {
            alertDialog.setOneButton(leftTitle, leftOnClickListener);
        } else {
            alertDialog.setTwoButton(leftTitle, rightTitle, leftOnClickListener, rightOnClickListener);
        }
        return alertDialog;
    }
}
