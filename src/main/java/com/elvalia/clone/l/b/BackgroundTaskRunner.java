/*
 * Starts a new thread for each download call, running a TaskRunnable that downloads url to path
 * and then signals the handler.
 */
package com.elvalia.clone.l.b;

import android.os.Handler;
import android.os.Message;

public class BackgroundTaskRunner
{
    public void download(String url,String path,Handler handler,Message message) {

        Runnable runnable = new TaskRunnable(this, url, path, handler, message);
        new Thread(runnable).start();
    }
}
