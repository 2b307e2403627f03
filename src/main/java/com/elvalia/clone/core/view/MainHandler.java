/*
 * Routes messages by their what code: 1 updates progress, 2 resumes downloads, 3 passes a string
 * to PrefsUtil.resetCell, 4 starts a download, 5 hides the spinner and reloads content, 6 runs an
 * AppLoadTask. Codes 2, 4, 5 and 6 read ActivityHolder's current activity or view, so those must
 * be set first. Unknown codes are ignored.
 */
package com.elvalia.clone.core.view;

import android.os.Handler;
import android.os.Message;

import com.elvalia.clone.core3.ActivityHelper;
import com.elvalia.clone.core.dispatch.DownloadHelper;
import com.elvalia.clone.cache3.AppLoadTask;
import com.elvalia.clone.cache3.PrefsUtil;

final class MainHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1:
            {

                DownloadHelper.updateProgress(msg);

                break;
            }
            case 2:
            {
                DownloadHelper.resumeDownloads(ActivityHolder.currentActivity, 1);
                break;
            }

            case 3:
            {
                PrefsUtil.resetCell( (String)msg.obj );

                break;
            }

            case 4:
            {

                // obj must be a String array of at least four entries whose third entry is
                // numeric; the entries go to startDownload in the order 0, 2, 3, 1.
                String[] params = (String[])msg.obj;
                DownloadHelper.startDownload(ActivityHolder.currentActivity, params[0], Integer.valueOf(params[2]).intValue(), params[3], params[1]);

                break;
            }

            case 5:
            {
                ActivityHolder.currentView.hideLoading();
                ActivityHelper.initContent(ActivityHolder.currentActivity);
                break;
            }
            case 6:
            {
                AppLoadTask loader = new AppLoadTask(ActivityHolder.currentActivity, ActivityHolder.currentView, (String[])msg.obj);
                loader.execute(new String[0]);
                break;
            }
            default:
                break;
        }
    }
}
