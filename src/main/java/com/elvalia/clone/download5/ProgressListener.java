/*
 * Callback that FileDownloader.download calls about once a second with the current byte count.
 */
package com.elvalia.clone.download5;

public interface ProgressListener {
     void onProgress(int progress);
}
