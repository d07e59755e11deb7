/*
 * Fetches an image URL on a new thread for each call and sets the decoded bitmap on the main
 * thread. On any failure the view keeps its current image.
 */
package com.telmerel.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * 加载网络图片; 失败时保留占位图
 */
public class ImageLoader {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void displayImage(final String url, final ImageView imageView) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// decodeStream returns null for data it can't decode, and the view is then
					// left unchanged.
					if (bitmap == null) {
						return;
					}
					// Views must be changed on the UI thread, hence the main-looper handler.
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					Log.i("image failed: " + url);
				}
			}
		}).start();
	}
}
