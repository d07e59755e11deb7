/*
 * Replays a saved login without asking the user. create() reads the stored name and password,
 * shows them in a banner pinned to the top, and sends them through AllAsyncTask. A successful
 * reply starts a short Handler countdown. When it ends, the reply is parsed into a User, stored in
 * AppConfig and passed to the LoginListener, and the user may be sent to phone binding. A failed
 * or unreadable reply dismisses the dialog and reports failure. The switch button hands control to
 * Manager.login. The Builder's fields are state shared by create(), the network callback and the
 * handler.
 */
package com.telmerel.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerel.sdk.AppConfig;
import com.telmerel.sdk.Manager;
import com.telmerel.sdk.bean.User;
import com.telmerel.sdk.listener.LoginListener;
import com.telmerel.sdk.listener.NetResultListener;
import com.telmerel.sdk.net.AllAsyncTask;
import com.telmerel.sdk.utils.LoadingDialog;
import com.telmerel.sdk.utils.Log;
import com.telmerel.sdk.utils.ResourceUtil;
import com.telmerel.sdk.utils.SaveInfo;
import com.telmerel.sdk.utils.TelephoneUtils;
import com.telmerel.sdk.utils.Utils;
import com.telmerel.sdk.view.BindPhoneFirstActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动登录
 *
 */
public class AutoLoginDialog extends Dialog {

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {
        /**
         * Filled in create() from the first two comma-separated fields of the saved info; both
         * stay null when nothing is saved, and are sent that way.
         */
        private String username;
        private String psw;
        ProgressBar progressBar;
        Button btn_change;
        private TextView tv_loading_message;
        public LoadingDialog progressDialog;
        /**
         * The raw "datas" string of the latest reply; the network callback writes it and the
         * handler parses it once the countdown ends.
         */
        String datas;
        public User user;

        /**
         * Set by create(); the handler and the network callback both check its isShowing() to
         * decide whether to act.
         */
        AutoLoginDialog dialog = null;

        /**
         * Ticks left before the login completes. Success resets it to 2, and each tick is one
         * second: messages at 1s (2→1), 2s (1→0) and 3s finish, about three seconds after the
         * reply.
         */
        public int time = 2;
        Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The no-argument Handler constructor binds to the Looper of the thread that builds the
         * Builder, so that thread must have one.
         */
        public Handler handlerText = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (time > 0) {
                    time--;
                    handlerText.sendEmptyMessageDelayed(1, 1000);
                } else {
                    // If the dialog is no longer showing (for example after the switch button),
                    // the countdown ends silently and the stored reply is discarded.
                    if (dialog != null && dialog.isShowing()) {
                        progressBar.setVisibility(View.GONE);
                        btn_change.setVisibility(View.GONE);
                        User user = explian(datas);
                        Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                        AppConfig.setUser(user);
                        dialog.dismiss();
                        // The listener is called unguarded, so setLoginListener must be called
                        // before create().
                        loginListener.onLoginSucess(user);


                        // Phone binding is offered only to users with no phone. The counter is
                        // checked before it is incremented, so counter values 0, 5, 10… open
                        // BindPhoneFirstActivity and 1 to 4 do not.
                        if (TextUtils.isEmpty(user.getPhone())) {
                            int times = Utils.getData(context, "loginTimes");
                            Log.i("times = " + times);
                            if (times % 5 == 0) {
                                Log.i("times%5 = " + times % 5);
                                Intent intent = new Intent(context, BindPhoneFirstActivity.class);
                                boolean isPortriat = TelephoneUtils.getScreenOrient(context);
                                intent.putExtra("isPortriat", isPortriat);
                                context.startActivity(intent);
                            }

                            // Incremented on every phoneless auto-login, prompted or not, so the
                            // prompt recurs every fifth time.
                            times++;
                            Utils.putData(context, "loginTimes", times);
                        }



                    }
                }
            }
        };

        /**
         * 设置登录结果回调
         */
        public Builder setLoginListener(final LoginListener loginListener) {
            this.loginListener = loginListener;
            return this;
        }

        public LoginListener loginListener;

        /**
         * Create the custom dialog
         */
        public AutoLoginDialog create() {
            // The request starts here, inside create(), and does not wait for show(). The returned
            // dialog is not shown by this method.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the SDK dialog style
            dialog = new AutoLoginDialog(context, ResourceUtil.getStyleId(context, "ycx_style_Dialog"));
            // Not cancelable, so only the switch button or a reply can close it.
            dialog.setCancelable(false);

            View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "ycx_dialog_autologin"), null);
            progressBar = (ProgressBar) layout.findViewById(ResourceUtil.getId(context, "ycx_pb"));
            tv_loading_message = (TextView) layout.findViewById(ResourceUtil.getId(context, "ycx_tv_loading_message"));
            btn_change = (Button) layout.findViewById(ResourceUtil.getId(context, "ycx_btn_change"));
            progressBar.setVisibility(View.VISIBLE);
            // The switch button dismisses first and reuses the same listener. A reply arriving
            // later is ignored by the isShowing() check in the callback.
            btn_change.setOnClickListener(new View.OnClickListener() {//切换登录
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Manager.login(context, loginListener);
                }
            });
            // Saved info is read as username and password separated by a comma; any further fields
            // are ignored.
            String info = SaveInfo.getInfo(context);
            if (info != null && !TextUtils.isEmpty(info)) {
                String[] split = info.split(",");
                username = split[0];
                tv_loading_message.setText(username + ",正在登录中...");
                psw = split[1];

            }

            Window dialogWindow = dialog.getWindow();

            // Pins the banner to the top; show() then stretches it to full width.
            dialogWindow.setGravity(Gravity.TOP);

            dialog.setContentView(layout);
            //开始登录

            Map<String, Object> map = new HashMap<String, Object>();
            // The credentials go out under protocol code 10003, with the label shown while
            // loading.
            map.put("protocol", 10003);
            map.put("loginname", username);
            map.put("password", psw);
            map.put("isshowLoading", "false");
            map.put("msg", "正在登录中...");

            AllAsyncTask task = new AllAsyncTask(context, map, new NetResultListener() {
                @Override
                public void getResult(String result) {
                    // After the switch button the login dialog owns the login, so this reply is
                    // dropped.
                    if (!dialog.isShowing()) {
                        return;
                    }
                    // Result 1 starts the countdown and result 0 reports failure with the server's
                    // message. Any other code leaves the dialog showing and calls no listener
                    // method.
                    if (result != null && !TextUtils.isEmpty(result)) {
                        try {
                            JSONObject object = new JSONObject(result);
                            int resultCode = object.optInt("result");
                            // Stored before the code is checked, so the handler can read it when
                            // the countdown ends.
                            datas = object.optString("datas");
                            String msg = object.optString("msg");
                            if (1 == resultCode) {

                                time = 2;
                                handlerText.sendEmptyMessageDelayed(1, 1000);

                            } else if (resultCode == 0) {

                                loginListener.onLoginFailed();
                                dialog.dismiss();
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            // Malformed JSON takes the failure path with its own toast.
                            e.printStackTrace();
                            loginListener.onLoginFailed();
                            dialog.dismiss();
                            Toast.makeText(context, "json数据异常", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A null or empty reply fails without a toast.
                        loginListener.onLoginFailed();
                        dialog.dismiss();
                    }
                }
            });
            task.execute();
            return dialog;
        }

        /**
         * Copies fields from the "datas" JSON into a new User, reading the phone from the key
         * "pnumber". optString yields "" for missing keys. A JSONException leaves later fields
         * unset and still returns the partly filled User.
         */
        final User explian(String result) {

            User user = new User();
            JSONObject jo = null;
            try {
                jo = new JSONObject(result);
                user.setLoginname(jo.optString("loginname"));
                user.setSessionid(jo.optString("sessionid"));
                user.setSystemname(jo.optString("systemname"));
                user.setId(Integer.parseInt(jo.optString("id")));
                user.setPhone(jo.optString("pnumber"));
                user.setExt(jo.optString("ext"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return user;
        }
    }

    /**
     * Uses the full-screen platform theme and casts the context, so it needs an Activity.
     */
    public AutoLoginDialog(Context context) {
        super(context, android.R.style.Theme);
        this.setOwnerActivity((Activity) context);
    }

    public AutoLoginDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Sets the window width to MATCH_PARENT after super.show() so the shown dialog spans the
     * screen.
     */
    @Override
    public void show() {
        super.show();
        Window window = this.getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

}
