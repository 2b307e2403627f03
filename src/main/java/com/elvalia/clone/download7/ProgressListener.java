package com.elvalia.clone.download7;

/**
 * Receives the owning downloader's current byte count, not a per-call increment.
 */
public interface ProgressListener {
    /**
     * Called when download progress is updated.
     */
    void onProgress(int bytesDownloaded);
}
