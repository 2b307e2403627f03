package com.elvalia.clone.download7;

import android.os.Handler;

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
        try {
            AppUtils.copyFile(sourcePath, targetPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Also sent after an IOException, so what 0 means the attempt ended, not that the file was
        // copied.
        handler.sendEmptyMessage(0);
    }
}
