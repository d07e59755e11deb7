/*
 * Builds an exit-confirmation dialog that can be cancelled. Cancel only dismisses it. OK dismisses
 * it, calls ExitGame.exitGame(), and then stops FxService through the Builder's context.
 */
package com.telmerel.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmerel.sdk.listener.ExitGame;
import com.telmerel.sdk.service.FxService;
import com.telmerel.sdk.utils.ResourceUtil;

public class ExitDialog extends Dialog {

    /**
     * Keeps the context and exit callback that create() wires into the buttons.
     */
    public static class Builder {
        Context context;
        ExitGame exitGame;

        public Builder(Context context, ExitGame exitGame) {
            this.context = context;
            this.exitGame = exitGame;
        }

        public ExitDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ExitDialog dialog = new ExitDialog(context,
                    ResourceUtil.getStyleId(context, "ycx_style_Dialog"));
            // Cancelable, so back or an outside touch closes it like the cancel button, without
            // exiting.
            dialog.setCancelable(true);

            View layout = inflater.inflate(
                    ResourceUtil.getLayoutId(context, "ycx_dialog_exit"), null);
            // Added with fill-parent width and wrap-content height rather than through
            // setContentView.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.findViewById(ResourceUtil.getId(context, "ycx_btn_cancel"))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //释放dialog
                            dialog.dismiss();
                        }
                    });
            // Confirm path: dismiss first, then let the host exit the game, then stop the service.
            layout.findViewById(ResourceUtil.getId(context, "ycx_btn_ok"))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //释放dialog
                            dialog.dismiss();
                            // Runs before stopService, so the exit callback runs while FxService
                            // may still be running.
                            exitGame.exitGame();
                            //停止FxService
                            context.stopService(new Intent(context, FxService.class));
                        }
                    });
            return dialog;
        }
    }

    /**
     * Uses the full-screen platform theme and casts the context, so it needs an Activity.
     */
    public ExitDialog(Context context) {
        super(context, android.R.style.Theme);
        this.setOwnerActivity((Activity) context);
    }

    public ExitDialog(Context context, int theme) {
        super(context, theme);
    }
}
