/*
 * Stand-in for xUtils 2's BitmapUtils (the registry does not serve xUtils 2): only the pause
 * and resume of its loading tasks, which the lists call while they scroll.
 */
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {
	/**
	 * Nothing reads this flag, so no load is held back.
	 */
	private volatile boolean paused;

	public BitmapUtils(Context context) {
	}

	public void pauseTasks() {
		paused = true;
	}

	public void resumeTasks() {
		paused = false;
	}
}
