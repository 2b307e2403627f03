/*
 * ItemAdapter unchanged under this package's name: one ImageView per Bitmap in the list.
 */
package com.elvalia.clone.download2;

import android.content.Context;

import com.elvalia.clone.core.ItemAdapter;

import java.util.List;

public class InstallAdapter extends ItemAdapter {

    public InstallAdapter(Context context, List items) {
        super(context, items);
    }
}
