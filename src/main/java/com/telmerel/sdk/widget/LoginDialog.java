/*
 * Builds the login dialog. create() inflates the layout and wires the login, register,
 * forgot-password, agreement and saved-account dropdown controls, then fills the fields from the
 * last saved login. The login click checks the agreement checkbox, account and password locally
 * and sends the request through AllAsyncTask. When the server reports success it parses the user,
 * tells both listeners, saves the credentials and may open the bind-phone screen.
 * setNegativeButton must be called before create(), because create() wires the login button only
 * when the button text and click listener are already set.
 */
package com.telmerel.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerel.sdk.Adapter.AbstractSpinerAdapter;
import com.telmerel.sdk.AppConfig;
import com.telmerel.sdk.bean.User;
import com.telmerel.sdk.db.DataHelper;
import com.telmerel.sdk.listener.LoginListener;
import com.telmerel.sdk.listener.NetResultListener;
import com.telmerel.sdk.net.AllAsyncTask;
import com.telmerel.sdk.utils.CyptoUtils;
import com.telmerel.sdk.utils.Log;
import com.telmerel.sdk.utils.ResourceUtil;
import com.telmerel.sdk.utils.SaveInfo;
import com.telmerel.sdk.utils.TelephoneUtils;
import com.telmerel.sdk.utils.Utils;
import com.telmerel.sdk.view.BindPhoneFirstActivity;
import com.telmerel.sdk.view.RetrievePwdActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends Dialog {

	public LoginDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The context is cast to Activity, so this constructor throws ClassCastException for any other
	 * Context.
	 */
	public LoginDialog(Context context) {
		super(context, android.R.style.Theme);
		this.setOwnerActivity((Activity) context);
		
	}

	public static class Builder {

		 Context context;
		private String negativeButtonText;
		EditText et_account;
		EditText et_pwd;
		/**
		 * account and pwd are captured at click time and reused later in the async result callback
		 * to save the credentials.
		 */
		String account;
		String pwd;
		CheckBox cb_select;
		public User user;
		LoginListener loginListener;
		private SpinerPopWindow mSpinerPopWindow;
		/**
		 * Names shown in the dropdown; setHero uses the selected position to index this list, so
		 * it must stay in step with what the popup shows.
		 */
		private List<String> nameList = new ArrayList<String>();
		private List<Map<String, String>> list;
		OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}


		/**
		 * The text and click listener go to the login button, not a cancel button; loginListener
		 * receives the login success or failure outcome.
		 */
		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener, LoginListener loginListener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			this.loginListener = loginListener;
			return this;
		}

		public LoginDialog create() {
			LayoutInflater inflater = 
					(LayoutInflater) context.getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final LoginDialog dialog = new LoginDialog(context, ResourceUtil.getStyleId(context,"ycx_style_Dialog"));
			// Touching outside cannot close the dialog, so it closes only through a listener or a
			// back press.
			dialog.setCanceledOnTouchOutside(false);
			final View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "ycx_dialog_login"), null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			cb_select = (CheckBox) layout.findViewById(ResourceUtil.getId(context, "ycx_checkbox"));
			
			View tv_protocol = layout.findViewById(ResourceUtil.getId(context, "ycx_tv_protocol"));
			tv_protocol.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ProtocolDialog.Builder builder = new ProtocolDialog.Builder(context);
					builder.create().show();
				}
			});
			// Without a text, the login button keeps its layout default and gets no click handler;
			// without a click listener, it gets the text but still no handler.
			if (negativeButtonText != null) {
				((Button) layout.findViewById(ResourceUtil.getId(context, "ycx_btn_login")))
						.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(ResourceUtil.getId(context, "ycx_btn_login")))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									if (!cb_select.isChecked()) {
										Toast.makeText(context, "请选中用户账号协议", Toast.LENGTH_SHORT).show();
										return;
									}

									// et_account and et_pwd are assigned further down in create(),
									// but that is fine because they are read only when the button
									// is clicked.
									account = et_account.getText().toString().trim();
									
									pwd = et_pwd.getText().toString().trim();
									
									//登陆之前做个判断
									if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
											Toast.makeText(context, "账号密码不能为空", Toast.LENGTH_SHORT).show();
											return;
										}
									boolean b = Utils.CheckAccount(account);
									// The account must pass Utils.CheckAccount and be at most 16
									// characters long; a 17-character account is rejected even if
									// the pattern matches.
									if (!b || account.length() > 16) {
										Toast.makeText(context, "账号格式不对", Toast.LENGTH_SHORT).show();
										return;
									}
									b =  Utils.CheckPwd(pwd);
									if (!b){
										Toast.makeText(context, "密码格式不对", Toast.LENGTH_SHORT).show();
										return;
									}
									// 去登陆
									Map<String, Object> map = new HashMap<String, Object>();
									// The request map goes to AllAsyncTask, which holds the
									// request code, credentials and loading-indicator options
									// under the keys given here.
									map.put("protocol", 10003);
									map.put("loginname", account);
									map.put("password", pwd);
									map.put("isshowLoading", "true");
						
									map.put("msg", "正在登录中...");
									new AllAsyncTask(context, map, new NetResultListener() {
										
										@Override
										public void getResult(String result) {
											// A null or empty response is ignored: no toast
											// appears and neither listener is called.
											if(result != null && !TextUtils.isEmpty(result)){
												try {
													JSONObject jsonObject = new JSONObject(result);
													int resultCode = jsonObject.optInt("result");
													
													String datas = jsonObject.optString("datas");
													String msg = jsonObject.optString("msg");
													// Only result 1 counts as success and 0 as failure;
													// any other code falls through without notifying
													// anyone.
													if (1 == resultCode) {
														User user = explian(datas);
														//通知登录按钮的监听
														negativeButtonClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
														Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
														//把userbean 设置到全局变量并且在app全局唯一
														AppConfig.setUser(user);
														
														//保存记住的用户名和密码
														
														SaveInfo.saveData(context, account, pwd);
														//保存最后一次登录状态
														SaveInfo.saveInfo(context, account+","+pwd);
														//成功 通知外界
														loginListener.onLoginSucess(user);
														// 弹出绑定手机界面
														if (TextUtils.isEmpty(user.getPhone())) {
															 // The loginTimes counter is counted only for users
															 // without a phone number. The bind-phone screen
															 // opens when the stored count is a multiple of 5, so
															 // counts 0 through 6 prompt at 0 and 5. The count is
															 // incremented afterwards.
															 int times = Utils.getData(context, "loginTimes");
															 Log.i("times = "+times);
															if(times%5==0){
																Log.i("times%5 = "+times%5);
																// 获取当前屏幕的横竖状态
																Intent intent = new Intent(context,BindPhoneFirstActivity.class);
																boolean isPortriat = TelephoneUtils.getScreenOrient(context);
																intent.putExtra("isPortriat", isPortriat);
																context.startActivity(intent);
															}
															times++;
															Utils.putData(context, "loginTimes", times);
														}
													}else if (resultCode == 0) {
														//登陆失败
														loginListener.onLoginFailed();
														Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
													}
												
												} catch (JSONException e) {
													e.printStackTrace();
													Toast.makeText(context, "json数据异常", Toast.LENGTH_SHORT).show();
												}
											}
											
										}
									}).execute();
								}
							});
				}
			}
			// Looked up after the login listener is registered but before any click can happen.
			et_account = (EditText) layout.findViewById(ResourceUtil.getId(context, "ycx_et_account"));
			et_pwd = (EditText) layout.findViewById(ResourceUtil.getId(context, "ycx_et_pwd"));
			// 注册用户
			layout.findViewById(ResourceUtil.getId(context, "ycx_btn_reg"))
					.setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									 reg(context,dialog,loginListener);
								}
							});
			//找回密码
			TextView tx_forget_pwd = (TextView) layout
					.findViewById(ResourceUtil.getId(context, "ycx_tv_forget_pwd"));
			// Underlines the forgot-password text.
			tx_forget_pwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tx_forget_pwd.getPaint().setAntiAlias(true);
			tx_forget_pwd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 Intent intent = new Intent(context,RetrievePwdActivity.class);
					 // NEW_TASK is needed whenever the context is not an Activity.
					 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 intent.putExtra("name", "找回密码");
					 context.startActivity(intent);
				}
			});
			// 初始化下拉列表数据
			mSpinerPopWindow = new SpinerPopWindow(context,true);
			mSpinerPopWindow.refreshData(nameList, 0);
			mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener(){

				public void onItemClick(int pos) {
					setHero(pos);
				}
			});
			LinearLayout iv_choice = (LinearLayout) layout.findViewById(ResourceUtil.getId(context, "ycx_iv_choice"));
			iv_choice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    showSpinWindow();
				} 
				});
			// 看有没有记住密码
			String info = SaveInfo.getInfo(context);
			// The saved info has the form "account,pwd", as written by SaveInfo.saveInfo after a
			// successful login.
			if (info != null && !TextUtils.isEmpty(info)) {
				String[] split = info.split(",");
				et_account.setText(split[0]);
				et_pwd.setText(split[1]);
			}
			dialog.setContentView(layout);
			return dialog;
		}
		/**
		 * 显示下拉框
		 */
		final void showSpinWindow() {
			// The popup takes the width of the account field and is shown before the reload, so
			// refreshData updates a list that is already visible.
			mSpinerPopWindow.setWidth(et_account.getWidth());
			mSpinerPopWindow.showAsDropDown(et_account);
			// 重新从数据库加载用户名
			DataHelper helper = new DataHelper(context);
			list = helper.getAll();
			helper.close();
			nameList.clear();
			// If there are no stored accounts, the method returns with nameList cleared and the
			// popup's data is left as it was.
			if (list == null) {
				return;
			}
			for (Map<String, String> map : list) {
				nameList.add(map.get("account"));
			}
			
			mSpinerPopWindow.refreshData(nameList, 0);
		}

		/**
		 * 设置选中的账号和密码
		 * @param pos
		 */
		final void setHero(int pos) {
			// A position outside nameList is ignored.
			if (pos >= 0 && pos < nameList.size())
			{
			String account = nameList.get(pos);
			
				et_account.setText(account);
				DataHelper helper = new DataHelper(context);
				
				String pwd = helper.getPwd(account);
				helper.close();
				// The stored password is kept encrypted and is decrypted only to fill the field.
				et_pwd.setText(CyptoUtils.decrypt(pwd));
			}
		}
		
		//注册账号
		/**
		 * 
		 * @param context
		 * @param loginDialog 登录dialog
		 * @param listener 
		 */
		final void reg(Context context ,final LoginDialog loginDialog, LoginListener listener){
			// Both register buttons close the register and login dialogs. The LoginListener is
			// handed on to RegDialog, which reports the registration outcome through it.
			RegDialog.Builder builder = new RegDialog.Builder(context);
			builder.setPositiveButton("一键注册",
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                    	// 关闭登录框和注册框
	                    	loginDialog.dismiss();
	                    	dialog.dismiss();
	                    }
	                },listener);
			builder.setNegativeButton("注册",
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                    	loginDialog.dismiss();
	                    	dialog.dismiss();
	                    }
	                },listener);
			builder.create().show();
		}
			
		 /**
		  * Missing keys become empty strings through optString. If the JSON is malformed, the
		  * exception is logged and the User is returned with only the fields set before the
		  * failure.
		  */
		 final User explian(final String js){
			User user = new User();
			
			try {
				JSONObject jsonObject = new JSONObject(js);
				user.setLoginname(jsonObject.optString("loginname"));
				user.setSessionid(jsonObject.optString("sessionid"));
				user.setSystemname(jsonObject.optString("systemname"));
				user.setId(Integer.parseInt(jsonObject.optString("id")));
				user.setPhone(jsonObject.optString("pnumber"));
				user.setExt(jsonObject.optString("ext"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return user;
		}
	}

}
