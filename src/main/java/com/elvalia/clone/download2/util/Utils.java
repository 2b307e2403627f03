/*
 * getFile forwards to getImageFile, which gives files/images/<version>/<name> under the app's
 * files directory.
 */
package com.elvalia.clone.download2.util;

import android.content.Context;

import java.io.File;

public class Utils extends com.elvalia.clone.core.util.Utils {

    public static File getFile(Context context, String name, int version) {
        return getImageFile(context, name, version);
    }
}
