package com.telmerel.sdk.listener;

/**
 * 退出游戏监听
 */
public interface ExitGame {

	/**
	 * 退出游戏
	 */
	void exitGame();
}
