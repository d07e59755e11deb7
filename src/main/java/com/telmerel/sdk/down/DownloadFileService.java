/*
 * Downloads a game package named in the start intent, shows its progress in a custom notification,
 * and then offers to install it. onCreate builds the notification and a repeating timer task.
 * onStartCommand reads the Gamebean, takes the file name from its URL, starts DownloadFileUtils on
 * a new thread with three threads, and schedules the task. The timer task and the download
 * callback only post codes to the handler. On the main thread the handler reads sizes from the
 * shared downloadFileUtils to redraw the bar; on success or error it stops the timer and the
 * service.
 */
package com.telmerel.sdk.down;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.telmerel.sdk.bean.Gamebean;
import com.telmerel.sdk.utils.ResourceUtil;
import com.telmerel.sdk.utils.Utils;
import com.telmerel.sdk.view.BoutiqueActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 下载文件service
 * 
 * 实现下载功能
 */
@SuppressLint("NewApi")
public class DownloadFileService extends Service {
	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews remoteViews;
	private Timer timer;
	private TimerTask task;
	private boolean scheduled; // 进度任务已在运行
	private Gamebean bean;
	private String fileName;
	private DownloadFileUtils downloadFileUtils;
	private String filePath;
	/**
	 * A single fixed ID, so each notify call replaces the same notification entry instead of
	 * adding a new one.
	 */
	private final int notificationID = 1;
	/**
	 * Message codes for the handler: updateProgress comes from the timer task, the other two from
	 * the download callback.
	 */
	private final int updateProgress = 1;
	private final int downloadSuccess = 2;
	private final int downloadError = 3;

	private final String TAG = "DownloadFileService";

	/**
	 * 主线程更新UI
	 */
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == updateProgress) {
				// The sizes come from the shared DownloadFileUtils that the download thread is
				// filling in.
				long totalSize = downloadFileUtils.getFileSize();
				long totalDowned = downloadFileUtils.getTotalReadSize();
				// Nothing is drawn until the first bytes arrive. Example: 2,500,000 of 10,000,000
				// bytes gives pro 25.0, shown as "25.00%" with the bar at 25.
				if (totalDowned > 0) {
					// Casting before the divide makes this a float division, so the fraction
					// survives for the two-decimal text.
					float pro = (float) (totalDowned * 100)
							/ totalSize;
					DecimalFormat decimalFormat = new DecimalFormat("0.00");
					String p = decimalFormat.format(pro);
					remoteViews.setTextViewText(ResourceUtil.getId(
							DownloadFileService.this, "ycx_tv_down"), "已下载"
							+ p + "%");
					remoteViews.setProgressBar(ResourceUtil.getId(
							DownloadFileService.this, "ycx_pb_down"), 100,
							(int) pro, false);
					notification.contentView = remoteViews;
					notificationManager.notify(notificationID, notification);
				}

			} else if (msg.what == downloadSuccess) {
				remoteViews.setTextViewText(ResourceUtil.getId(
						DownloadFileService.this, "ycx_tv_down"), "下载完成");
				remoteViews.setProgressBar(ResourceUtil.getId(
						DownloadFileService.this, "ycx_pb_down"), 100, 100,
						false);
				// Sets the install click target before notify, so the final notification carries
				// it.
				installApp();
				notification.contentView = remoteViews;
				notificationManager.notify(notificationID, notification);
				// Stops and clears the timer so no later progress message redraws over the
				// finished state.
				if (timer != null && task != null) {
					timer.cancel();
					task.cancel();
					timer = null;
					task = null;
				}

				Utils.toast(getApplicationContext(),
						bean.getGame_name() + "已下载完成,请查看通知栏");
				// Stopping the service leads to onDestroy.
				stopService(new Intent(getApplicationContext(),
						DownloadFileService.class));
			} else if (msg.what == downloadError) {
				if (timer != null && task != null) {
					timer.cancel();
					task.cancel();
					timer = null;
					task = null;
				}
				// On error the notification is removed rather than showing a failure state.
				notificationManager.cancel(notificationID);
				stopService(new Intent(getApplicationContext(),
						DownloadFileService.class));
			}

		}

		/***
		 * 下载完成后的点击事件
		 */
		private void installApp() {
			// 点击安装PendingIntent
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Uses the same folder and name the download was given, so the intent points at the
			// written package.
			File file = new File(filePath + "/" + fileName);
			it.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			// Replaces the click target set in init, which opened BoutiqueActivity, with this
			// install intent.
			PendingIntent contentIntent = PendingIntent.getActivity(
					DownloadFileService.this, 0, it, 0);
			remoteViews.setOnClickPendingIntent(ResourceUtil.getId(
					DownloadFileService.this, "ycx_ll_root"), contentIntent);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		init();
	}

	/***
	 * 初始化通知
	 */
	private void init() {
		// Every download goes to the "aaa" folder under external storage.
		filePath = Environment.getExternalStorageDirectory() + "/aaa";
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = ResourceUtil.getDrawableId(this,
				"ycx_img_icon_down");
		notification.tickerText = "正在下载。。。";
		remoteViews = new RemoteViews(this.getPackageName(),
				ResourceUtil.getLayoutId(this, "ycx_item_down"));
		remoteViews.setImageViewResource(
				ResourceUtil.getId(this, "ycx_iv_down"),
				ResourceUtil.getDrawableId(this, "ycx_img_icon_down"));
		// Until the download finishes, tapping the notification opens BoutiqueActivity.
		Intent updateIntent = new Intent(getApplicationContext(),
				BoutiqueActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, updateIntent, 0);
		remoteViews.setOnClickPendingIntent(
				ResourceUtil.getId(this, "ycx_ll_root"), pendingIntent);
		// Created once per service instance; the task is only scheduled in onStartCommand, and a
		// TimerTask can be scheduled only once, hence the scheduled flag.
		timer = new Timer();
		task = new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(updateProgress);
			}
		};

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The start intent must carry a Gamebean under the key "bean".
		bean = (Gamebean) intent.getSerializableExtra("bean");
		try {
			// Example: a URL ending in /files/game.apk gives the name game.apk.
			fileName = getFileName(bean.getGame_soft_url());
		} catch (Exception e) {
			e.printStackTrace();
			Utils.toast(this, "下载链接有误");
			// Returns before starting the download thread or the timer, so nothing is shown in the
			// notification.
			return START_NOT_STICKY;
		}
		remoteViews.setTextViewText(
				ResourceUtil.getId(this, "ycx_tv_name_item"),
				bean.getGame_name());
		// Thread count handed to DownloadFileUtils for splitting the download.
		int threadCount = 3;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The callback passed here posts its result back to the main-thread handler from
				// whatever thread DownloadFileUtils calls it on.
				downloadFileUtils = new DownloadFileUtils(
						bean.getGame_soft_url(), filePath, fileName,
						threadCount, callback);
				downloadFileUtils.downloadFile();
			}
		}).start();
		// A second download while one runs keeps the task that is already scheduled.
		if (!scheduled) {
			// First redraw after 500 ms, then one every 500 ms until the timer is cancelled.
			timer.schedule(task, 500, 500);
			scheduled = true;
		}
		// Not sticky: a restart after the system kills the service would bring a null intent.
		return START_NOT_STICKY;
	}

	/**
	 * 下载文件回调接口
	 */
	DownloadFileCallback callback = new DownloadFileCallback() {

		@Override
		public void downloadSuccess(Object obj) {
			// sendEmptyMessage moves the event onto the thread the handler was built on, where
			// notification views can be changed.
			handler.sendEmptyMessage(downloadSuccess);
		}

		@Override
		public void downloadError(Exception e, String message) {
			handler.sendEmptyMessage(downloadError);
		}
	};

	/***
	 * 解析url获得文件名
	 * 
	 * @param url 下载链接
	 * @return 最后一个"/"之后的部分
	 */
	public String getFileName(String url) {
		// With no "/" in the URL lastIndexOf returns -1, so substring(0) returns the whole URL.
		int position = url.lastIndexOf("/");
		String str = url.substring(position + 1);
		return str;
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			// Stops the timer thread as well when the service is destroyed before the download
			// ends.
			timer.cancel();
		}
		super.onDestroy();
	}
}
