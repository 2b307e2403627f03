/*
 * Shows a ListPanel of SettingsModel rows taken from DataLoader.data, and loads them on a
 * background thread when none are cached. spinHandler is the only path back to the main thread:
 * message 0 asks for a reload, and any other message stops the spinner and fills the panel. A row
 * tap starts a download through DownloadStarter. onStop restarts Pv and finishes, so the panel
 * never stays in the back stack.
 */
package com.elvalia.clone.service2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.elvalia.clone.cache2.DownloadStarter;
import com.elvalia.clone.json.model.SettingsModel;
import com.elvalia.clone.list.ListPanel;
import com.elvalia.clone.service2.util.DataLoader;

import java.util.List;

/**
 * The side panel, on the side the handle was tapped at (extra "l"). A row click downloads the
 * row's file; leaving the panel brings the handle back.
 */
public class Hmt extends Activity {

    ListPanel panel;

    /**
     * Created on the main thread, so its messages are handled there; the ListPanel is handed this
     * same handler.
     */
    final Handler spinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                load();
            } else {
                // The spinner stops even after a failed load; with data still null the panel keeps
                // whatever rows it had.
                panel.setRotating(false);
                if (DataLoader.data != null)
                    panel.setItems(Hmt.this, (List) DataLoader.data);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        panel = new ListPanel(this, getIntent().getIntExtra("l", 1), spinHandler);
        panel.setItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SettingsModel model = (SettingsModel) parent.getItemAtPosition(position);
                // A null or empty title falls back to fallbackTitle; for example, title "" with
                // fallbackTitle "X" passes "X".
                String title = model.title != null && !model.title.equals("") ? model.title : model.fallbackTitle;
                // Type 1, followed by the row's package name and id, then the chosen title.
                DownloadStarter.startDownload(model.downloadUrl, Hmt.this, 1, model.packageName, model.id, title);
            }
        });
        setContentView(panel);
        // With rows cached the network is skipped, and message 1 fills the panel on a later turn
        // of the main loop.
        if (DataLoader.data == null)
            load();
        else
            spinHandler.sendEmptyMessage(1);
    }

    void load() {
        // The network read must not run on the main thread. Message 1 is sent whether or not the
        // load succeeded, so the spinner always stops.
        new Thread() {
            public void run() {
                DataLoader.load(getApplicationContext());
                spinHandler.sendEmptyMessage(1);
            }
        }.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the panel restarts Pv, which redraws the floating handle, and finish removes
        // this activity.
        startService(new Intent(this, Pv.class));
        finish();
    }
}
