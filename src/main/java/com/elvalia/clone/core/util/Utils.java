/*
 * Screen-metric helpers and the versioned location of locally stored images.
 */
package com.elvalia.clone.core.util;

import android.content.Context;

import com.elvalia.clone.cache.DisplayUtils;

import java.io.File;

public class Utils {

    public static int dpToPx(Context context, int dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int getDensityDpi(Context context) {
        // The density bucket in dots per inch, not a scale factor.
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * The local copy of a named image for one content version: files/images/&lt;version&gt;/&lt;name&gt;.
     */
    public static File getImageFile(Context context, String name, int version) {
        // For example, version 3 and name "a.png" give files/images/3/a.png. No directory is
        // created here.
        return new File(new File(context.getFilesDir(), "images/" + version), name);
    }
}
