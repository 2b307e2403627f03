/*
 * core.util.BitmapUtils's helpers under the ui.util package, with nothing added.
 */
package com.elvalia.clone.ui.util;

public class BitmapDrawableHelper extends com.elvalia.clone.core.util.BitmapUtils {
}
