package com.elvalia.clone.download6;

/**
 * Callbacks an item uses to report each copied chunk size and each status change.
 */
public interface DownloadListener {

	public abstract void onProgressChanged(DownloadItem download, long progress);
	public abstract void onStatusChanged(DownloadItem item, int status);

}
