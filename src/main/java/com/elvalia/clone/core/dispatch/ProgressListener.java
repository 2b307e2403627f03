/*
 * Callback that DownloadJob.download invokes once a second with the job's downloaded byte count.
 */
package com.elvalia.clone.core.dispatch;

public interface ProgressListener {
    /*
     * 更新下载进度
     */
    void onProgress(int progress);
}
