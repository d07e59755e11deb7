/*
 * Reports how a login ended: success with the User, failure, or cancellation by the user.
 */
package com.telmerel.sdk.listener;

import com.telmerel.sdk.bean.User;

public interface LoginListener {

	/** 成功 **/
	public void onLoginSucess(User user);

	/** 失败 **/
	public void onLoginFailed();

	/** 取消 **/
	public void onLoginCancelled();

}
