/*
 * Receives the end of a file download: a result object on success, or the exception and a message
 * on error.
 */
package com.telmerel.sdk.down;

public interface DownloadFileCallback {
	public void downloadSuccess(Object result);

	public void downloadError(Exception e, String message);

}
