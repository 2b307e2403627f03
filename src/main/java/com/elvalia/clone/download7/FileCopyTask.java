/*
 * Copies a file on a worker thread and reports the outcome to the handler as what 0.
 */
package com.elvalia.clone.download7;

import android.os.Handler;
import android.os.Message;

import com.elvalia.clone.network.util.AppUtils;

import java.io.IOException;

class FileCopyTask implements Runnable {
    final ImageLoader owner;
    final String sourcePath;
    final String targetPath;
    final Handler handler;

    FileCopyTask(ImageLoader owner, String sourcePath, String targetPath, Handler handler) {
        this.owner = owner;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.handler = handler;
    }

    @Override
    public void run() {
        // What 0 is sent either way; after an IOException, like a failed BitmapLoadTask, obj holds
        // the source URL.
        try {
            // The success message is sent only after copyFile returns. Only an IOException takes
            // the failure path.
            AppUtils.copyFile(sourcePath, targetPath);
            handler.sendEmptyMessage(0);
        } catch (IOException e) {
            e.printStackTrace();
            // Message.obtain takes a pooled message already targeted at this handler, with the
            // source path as obj.
            handler.sendMessage(Message.obtain(handler, 0, sourcePath));
        }
    }
}
