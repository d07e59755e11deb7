/*
 * Stand-in for the SMS billing SDK's exit callback (the billing SDK is not rebuilt here).
 */
package com.wt.sdk.interfaces;

public interface ExitIAPListener {
	void showExit();

	void onFinish();

	void onCancle();
}
