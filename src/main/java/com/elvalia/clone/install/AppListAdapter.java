/*
 * ItemAdapter subclass that adds nothing and passes the context and item list straight to the base
 * constructor.
 */
package com.elvalia.clone.install;

import android.content.Context;

import com.elvalia.clone.core.ItemAdapter;

import java.util.List;

public class AppListAdapter extends ItemAdapter {

    public AppListAdapter(Context context, List items) {
        super(context, items);
    }
}
