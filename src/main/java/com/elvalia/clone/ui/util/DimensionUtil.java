/*
 * Adds getFile, which returns the inherited getImageFile result for a name and version.
 */
package com.elvalia.clone.ui.util;

import android.content.Context;

import java.io.File;

public class DimensionUtil extends com.elvalia.clone.core.util.Utils {

    public static File getFile(Context context, String name, int version) {
        return getImageFile(context, name, version);
    }
}
