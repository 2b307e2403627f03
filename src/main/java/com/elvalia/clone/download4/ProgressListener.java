/*
 * Receives a download's running byte total, which FileDownloader.download calls about once a
 * second.
 */
package com.elvalia.clone.download4;

public interface ProgressListener {
    void onProgress(int progress);
}
