/*
 * Reports that a logout has succeeded; no failure case is declared here.
 */
package com.telmerel.sdk.listener;

public interface LogoutListener {

	/** 成功 **/
	public void onLogoutSucess();


}
