/*
 * Keeps at most one OverlayManager handle on screen. The handle is built from DataLoader.data and
 * the side saved under SIDE_KEY in the overlay preferences, which is 1 when nothing is saved.
 */
package com.elvalia.clone.service2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elvalia.clone.list.OverlayManager;
import com.elvalia.clone.service2.util.Constants;
import com.elvalia.clone.service2.util.DataLoader;

import java.util.List;

/**
 * Owns the floating handle: each start shows it afresh at the saved side, stopping removes it.
 */
public class Pv extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first means a repeated start replaces the handle instead of adding a second
        // one.
        OverlayManager.removeOverlay();
        int side = getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE).getInt(Constants.SIDE_KEY, 1);
        new OverlayManager(this, (List) DataLoader.data, side).show();
        // Sticky: after a kill the system starts the service again and calls this method again;
        // the intent, which may then be null, is never read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        OverlayManager.removeOverlay();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
