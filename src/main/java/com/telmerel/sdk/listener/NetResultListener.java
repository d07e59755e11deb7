/*
 * Receives the response text of a network request after it has finished.
 */
package com.telmerel.sdk.listener;

public interface NetResultListener {
    /**
     * 网络返回的String
     */
    public void getResult(String s);

}
