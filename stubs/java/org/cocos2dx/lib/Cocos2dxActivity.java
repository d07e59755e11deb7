/*
 * Stand-in for the cocos2d-x engine's activity (the engine is a host program that is not
 * rebuilt here). It is a plain Activity; the engine's GL thread is the UI thread, and the back
 * key is the game's to handle, so it does not finish the activity by itself.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}

	@Override
	public void onBackPressed() {
	}
}
