/*
 * Callback that Downloader calls about once a second with the bytes downloaded so far.
 */
package com.elvalia.clone.cache2;

public interface ProgressListener {
	public abstract void onProgress(int downloadedBytes);
}
