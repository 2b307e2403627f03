/*
 * Receives messages posted to DatabaseManager.handler and runs them on the main thread. A what of
 * -10 copies the saved X/Y settings into PositionStore. Any other value is passed to
 * NotificationHelper.show. Both paths use DatabaseManager.appContext.
 */
package com.elvalia.clone.database;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvalia.clone.netwatch.NotificationHelper;
import com.elvalia.clone.netwatch.PositionStore;
import com.elvalia.clone.netwatch.config.AppSettings;

final class MessageHandler extends Handler {

    MessageHandler() {
        // Binding to the main Looper means the handler can be created on any thread, including one
        // without a Looper.
        super(Looper.getMainLooper());
    }

    @Override
        public void handleMessage(Message msg) {

            switch (msg.what)
            {

                // Only -10 takes this path. Every other value, including other negatives, goes to
                // default.
                case -10:
                    PositionStore ps = PositionStore.getInstance(DatabaseManager.appContext);
                    float x = AppSettings.getSavedX(DatabaseManager.appContext);
                    float y = AppSettings.getSavedY(DatabaseManager.appContext);

                    ps.savePosition(x,y);
                    break;

                    default:

                        // msg.what is passed through unchanged as the second argument.
                        NotificationHelper.getInstance().show(DatabaseManager.appContext,msg.what,2);

                        break;
            }
        }
    }
