/*
 * Callbacks from DownloadTask: the byte count of each chunk written, and every change of its state
 * number.
 */
package com.elvalia.clone.l.b;

public  interface DownloadListener {

    void onProgress(DownloadTask task,long changedSize);

    void onStateChanged(DownloadTask task,int state);
}
