/*
 * Downloads one URL into a file. It first reads the size, pre-sizes the file, then fetches equal
 * byte ranges on threadCount threads that each write at their own offset. Each part adds its bytes
 * to totalReadSize, which another thread can poll together with getFileSize for progress. The
 * outcome is reported once through the callback, on the thread that called downloadFile.
 */
package com.telmerel.sdk.down;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 多线程分段下载(HTTP Range)
 */
public class DownloadFileUtils {
	private final String url;
	private final String dirPath;
	private final String fileName;
	private final int threadCount;
	private final DownloadFileCallback callback;
	/**
	 * volatile so a polling thread sees the size once the first response sets it; it is 0 before
	 * that.
	 */
	private volatile long fileSize;
	private final AtomicLong totalReadSize = new AtomicLong();

	public DownloadFileUtils(String url, String dirPath, String fileName,
			int threadCount, DownloadFileCallback callback) {
		this.url = url;
		this.dirPath = dirPath;
		this.fileName = fileName;
		this.threadCount = threadCount;
		this.callback = callback;
	}

	public long getFileSize() {
		return fileSize;
	}

	public long getTotalReadSize() {
		return totalReadSize.get();
	}

	/** 在调用线程中下载, 完成后回调 */
	public void downloadFile() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			// getContentLengthLong gives -1 when no length is sent, which fails the check below.
			fileSize = conn.getContentLengthLong();
			conn.disconnect();
			if (fileSize <= 0) {
				throw new Exception("no file size");
			}
			File dir = new File(dirPath);
			dir.mkdirs();
			final File file = new File(dir, fileName);
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			// Pre-sizing lets each part seek to its offset and write without waiting for earlier
			// parts.
			raf.setLength(fileSize);
			raf.close();
			// Ceiling division: 10 bytes over 3 threads gives block 4 and ranges 0-3, 4-7, 8-9.
			// threadCount must be at least 1.
			long block = (fileSize + threadCount - 1) / threadCount;
			final Exception[] errors = new Exception[threadCount];
			Thread[] threads = new Thread[threadCount];
			for (int i = 0; i < threadCount; i++) {
				final int index = i;
				final long start = i * block;
				// end is inclusive, as HTTP Range expects. With 2 bytes on 3 threads, block is 1
				// and the third range becomes 2-1, which downloadPart skips.
				final long end = Math.min(fileSize, start + block) - 1;
				threads[i] = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							downloadPart(file, start, end);
						} catch (Exception e) {
							// Each thread stores its failure in its own slot; after all joins, the
							// first non-null one is rethrown.
							errors[index] = e;
						}
					}
				});
				threads[i].start();
			}
			for (Thread thread : threads) {
				thread.join();
			}
			for (Exception e : errors) {
				if (e != null) {
					throw e;
				}
			}
			callback.downloadSuccess(file);
		} catch (Exception e) {
			callback.downloadError(e, "下载失败");
		}
	}

	private void downloadPart(File file, long start, long end) throws Exception {
		if (start > end) {
			return;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
		// A server that ignores Range answers 200, which fails here instead of writing the whole
		// file at this offset.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
			throw new Exception("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		raf.seek(start);
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			raf.write(buffer, 0, len);
			totalReadSize.addAndGet(len);
		}
		raf.close();
		in.close();
	}
}
