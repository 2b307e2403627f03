/*
 * Dispatches messages sent to the shared handler in ActivityHolder by their what code. The codes
 * cover progress updates, cancelling, clearing a setting, starting a download service, rebuilding
 * the content and starting an app load; unknown codes are ignored.
 */
package com.elvalia.clone.ui2;

import android.os.Handler;
import android.os.Message;

import com.elvalia.clone.service.KioskHelper;
import com.elvalia.clone.cache.AppLoadTask;
import com.elvalia.clone.cache.AppSettings;
import com.elvalia.clone.download5.DownloadHelper;

final class MessageHandler extends Handler {  
  @Override
  public void handleMessage( Message msg ) {
    switch ( msg.what ) {
    case 1:
      DownloadHelper.updateProgress( msg );
      break;
    case 2:
      DownloadHelper.cancelDownload(ActivityHolder.currentActivity, 1);
      break;
    case 3:
      AppSettings.clearValue(( String ) msg.obj);
      break;
    case 4:
      // Code 4 needs a String array of at least four entries, with entry 2 parsable as an integer.
      // The entries are passed on in the order 0, 2, 3, 1.
      String[] downloadInfo = (String[]) msg.obj;
      DownloadHelper.startDownloadService(ActivityHolder.currentActivity, downloadInfo[0], Integer.valueOf(downloadInfo[2]).intValue(), downloadInfo[3], downloadInfo[1]);
      break;
    case 5:
      ActivityHolder.pickerView.hideProgress();
      KioskHelper.buildContentView(ActivityHolder.currentActivity);
      break;
    case 6:
      AppLoadTask appLoader = new AppLoadTask(ActivityHolder.currentActivity, ActivityHolder.pickerView, (String[] )msg.obj);
      appLoader.execute(new String[0]);
      break;
    }
  }
}
