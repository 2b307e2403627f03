package com.elvalia.clone.l.b;

import android.os.Handler;
import android.os.Message;

import com.elvalia.clone.lib.FileDownloadUtil;

import java.io.IOException;

/**
 * Downloads url to path off the calling thread. The handler hears when it ends; after an
 * IOException the message's obj holds it.
 */
class TaskRunnable implements Runnable {

    final BackgroundTaskRunner owner;
    final String url;
    final String path;
    final Handler handler;
    final Message message;

    TaskRunnable(BackgroundTaskRunner owner,String url,String path,Handler handler,Message message)
    {
        this.owner = owner;
        this.url = url;
        this.path = path;
        this.handler = handler;
        this.message = message;
    }

    public void run()
    {
        try {

            FileDownloadUtil.download(url, path);

            // A Message instance can be sent only once, so callers need a fresh one for each
            // download.
            handler.sendMessage(message);

        } catch (IOException e) {

            e.printStackTrace();

            message.obj = e;

            handler.sendMessage(message);
        }

    }
}
