/*
 * Hosts the game's Android activity and bridges script calls to the WTSDK and to device queries.
 * onCreate publishes the instance in s_instance, registers with Interaction_Bridge, initialises
 * the SDK, and caches the IP and MAC addresses in static fields. The static InteractionApi then
 * serves each request by apiType. Types 0–4 are forwarded to Merge_Bridge.SDKHandler, and types
 * 5–9 answer from the cached values, the clipboard or Build fields. Each lifecycle callback,
 * activity result and back-key release is passed on to WTSDK after the framework's own handling.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.wt.sdk.WTSDK;
import com.wt.sdk.interfaces.ExitIAPListener;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.bridge.Interaction_Bridge;
import sdk.bridge.LogUtil;

public class AppActivity extends Cocos2dxActivity
{
    /**
     * Set in onCreate and read by the static helpers, so any call that posts work through it needs
     * onCreate to have run first.
     */
    public static AppActivity s_instance = null;
    /**
     * Stays at this default until onCreate overwrites it with the Wi-Fi address.
     */
    static String hostIPAdress = "0.0.0.0";
    static String macAddress = "0";
    static ClipboardManager mClipboardManager = null;

    @SuppressLint("WrongConstant") @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned before the bridge and SDK setup so that anything they trigger can already reach
        // the activity statically.
        s_instance = this;

        Interaction_Bridge.getInstance().setCocos2dx(this);

        //设置短信监听
        WTSDK.getInstance().setSDKListener(new SmsIAPListener());
        WTSDK.getInstance().init(s_instance);
        WTSDK.getInstance().onCreate();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // DO OTHER INITIALIZATION BELOW
        if (nativeIsDebug()) {
            // Only in debug builds: the screen is kept on and the user is warned when neither
            // Wi-Fi nor ethernet is active.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (!isNetworkConnected()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Warning");
                builder.setMessage("Please open WIFI for debuging...");
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(
                                        android.provider.Settings.ACTION_WIFI_SETTINGS));

                                // After opening Wi-Fi settings, the game finishes and the process
                                // exits, so the app must be relaunched once the network is up.
                                finish();
                                System.exit(0);
                            }
                        });
                builder.setNegativeButton("Cancel", null);
                builder.setCancelable(true);
                builder.show();
            }
        }

        // These values are read once here. Later Wi-Fi changes are not reflected in what apiType 5
        // and 6 return.
        hostIPAdress = getHostIpAddress();
        macAddress = getMacID();

        mClipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Every apiType returns "success" unless it is 5, 6, 8 or 9. For types 0–4 the SDK work
     * happens later on the UI thread, and luaFuncId travels in arg1 of the message.
     */
    public static String InteractionApi(int apiType, String jsonString, int luaFuncId) {
        LogUtil.e("InteractionApi -> apiType = %d; luaFuncId = %d; jsonString = %s", apiType, luaFuncId, jsonString);
        String ret = "success";
        switch (apiType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4: { // 交给 SDK 处理
                // Posting to the UI thread makes the handler receive the message off the calling
                // thread. The reply is the immediate "success", not the SDK outcome.
                s_instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = apiType;
                        msg.arg1 = luaFuncId;
                        msg.obj = jsonString;
                        Merge_Bridge.SDKHandler.sendMessage(msg);
                    }
                });
                break;
            }
            case 5: { // 本地网络地址
                ret = getLocalIpAddress();
                break;
            }
            case 6: { // 设备mac地址
                ret = getMacAddress();
                break;
            }

            // Returns "success" before the clipboard is written, and even if the JSON turns out to
            // be invalid.
            case 7: { // 复制到剪切板
                copyStrAddress(jsonString);
                break;
            }

            case 8:// 获取系统型号
                ret = getSystemModel();
                break;
            case 9: // 获取系统版本号
                ret = getSystemVersion();
                break;
            // Unrecognised types only log jsonString, so the script can use them as a log channel.
            default: {
                LogUtil.e("[lua 日志：%s]", jsonString);
                break;
            }
        }
        return ret;
    }

    // Returns true if the device is online over WIFI or ethernet, false otherwise
    private boolean isNetworkConnected() {
        // Get Connectivity Manager
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // ActiveNetworkInfo = null when Flight mode is on
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            ArrayList<Integer> networkTypes = new ArrayList<Integer>();

            networkTypes.add(ConnectivityManager.TYPE_WIFI);
            try {
                // TYPE_ETHERNET is looked up reflectively. If the field is absent, only Wi-Fi
                // counts as connected.
                networkTypes.add(ConnectivityManager.class
                        .getDeclaredField("TYPE_ETHERNET").getInt(null));
            } catch (NoSuchFieldException e) {
            } // Ignore

            catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            // A null active network, as in flight mode, yields false even when the type list is
            // complete.
            if (networkInfo != null
                    && networkTypes.contains(networkInfo.getType())) {
                return true;
            } else {
                return false; // Network is not OK
            }
        }
        return false; // Network is not OK
    }

    /**
     * 获取wifi连接状态下本机IP地址
     */
    public String getHostIpAddress() {
        //获取wifi服务
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        return  String.valueOf((ipAddress & 0xFF)) + "." +
                ((ipAddress >>= 8) & 0xFF) + "." +
                ((ipAddress >>= 8) & 0xFF) + "." +
                ((ipAddress >>= 8) & 0xFF);
    }

    public static String getLocalIpAddress() {
        return hostIPAdress;
    }

    /**
     * 直接获取mac地址
     */
    public String getMacID() {
        WifiManager wifi = (WifiManager) getSystemService(
                WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // Can be null. The null is logged but still returned, so macAddress then holds null
        // instead of "0".
        String str = info.getMacAddress();

        if(str== null){
            Log.e("获取android mac地址失败", "0000000");
        }
        Log.e("获取android mac地址 " + str, "00000000");
        return str;
    }

    public static String getMacAddress() {
        return macAddress;
    }

    /**
     * jsonStr must be a JSON object with a string "copyStr". A parse failure or a missing key
     * prints the stack trace and leaves the clipboard untouched.
     */
    public static void copyStrAddress(final String jsonStr) {
        Runnable runnable = new Runnable() {
            @SuppressLint("NewApi")
			@Override
            public void run() {
            	try {
                    JSONObject data = new JSONObject(jsonStr);
                    String copyStr = data.getString("copyStr");
                    mClipboardManager.setText(copyStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        s_instance.runOnUiThread(runnable);
    }

    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
    
    
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {// 获取物理键
		// The first back-key press is ignored, as are repeats. Only a non-repeated release asks
		// the SDK to show its exit flow.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			LogUtil.e("点击Android设备返回键aaaaa");
			if (event.getAction() == KeyEvent.ACTION_DOWN &&
					event.getRepeatCount() == 0) {
			} else if (event.getAction() == KeyEvent.ACTION_UP &&
					event.getRepeatCount() == 0) {
				LogUtil.e("点击Android设备返回键");
				WTSDK.getInstance().exitGame(new ExitIAPListener() {
					
					@Override
					public void showExit() {
					}
					
					@Override
					public void onFinish() {
						Log.e("WT", "执行退出");
						s_instance.finish();
						System.exit(0);
					}
					
					@Override
					public void onCancle() {
					}
				});
			}
		}
		// The event reaches the default handling even after the exit flow starts, and the back key
		// is not consumed here.
		return super.dispatchKeyEvent(event);
	}
 	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {//生命周期调用
        // Every lifecycle override below calls the framework first and then forwards the same
        // event to WTSDK.
        super.onActivityResult(requestCode, resultCode, data);

        WTSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onPause() {
        super.onPause();
        WTSDK.getInstance().onPause();
    }

    public void onResume() {
        super.onResume();
        WTSDK.getInstance().onResume();
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WTSDK.getInstance().onNewIntent(intent);
    }

    public void onStop() {
        super.onStop();
        WTSDK.getInstance().onStop();

    }

    public void onDestroy() {
        super.onDestroy();
        WTSDK.getInstance().onDestroy();
    }

    public void onRestart() {
        super.onRestart();
        WTSDK.getInstance().onRestart();
    }

    public void onStart() {
        super.onStart();

        WTSDK.getInstance().onStart();
    }


    /**
     * Implemented in native code. The result decides whether the debug-only network check in
     * onCreate runs.
     */
    private static native boolean nativeIsDebug();
    private static native boolean nativeIsLandScape();

}
