package com.elvalia.clone.core.view;

import android.os.Handler;
import android.os.Message;

class AdapterRefreshHandler extends Handler {

    final AppListView owner;

    AdapterRefreshHandler(final AppListView view)
    {
        super();
        this.owner = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // what 1 re-sets the adapter so the grid redraws. Independently, a String obj marks that
        // url as completed.
        if(msg.what == 1) {
            owner.gridView.setAdapter(owner.appAdapter);
        }
        if (msg != null&& msg.obj != null&& msg.obj instanceof String) {
            owner.appAdapter.completedIcons.put((String)msg.obj, 1);
        }
    }

}
