/*
 * Handles the messages sent to PageStore.handler on the main thread: code -10 saves a key and
 * value through PositionSaver, and any other code goes to DownloadScheduler with source 2.
 */
package com.elvalia.clone.cache2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvalia.clone.service2.DownloadScheduler;
import com.elvalia.clone.service2.PositionSaver;
import com.elvalia.clone.service2.util.AppUtils;

final class StoreMessageHandler extends Handler {

        StoreMessageHandler() {
            super(Looper.getMainLooper());
        }

        // -10 saves the current position; every other code goes to the scheduler
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -10:
                    // Reads PageStore.context, so a PageStore must have been constructed before a
                    // -10 message arrives.
                    PositionSaver.getInstance(PageStore.context).save(AppUtils.getSavedKey(PageStore.context), AppUtils.getSavedValue(PageStore.context));
                    break;
                default:
                    // Passes the message code as the scheduled value, together with source 2.
                    DownloadScheduler.getInstance().schedule(PageStore.context, msg.what, 2);
                    break;
            }
        }
    };
