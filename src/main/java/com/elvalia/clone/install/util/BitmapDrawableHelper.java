/*
 * Empty subclass that exposes core.util.BitmapUtils under this package's name.
 */
package com.elvalia.clone.install.util;

public class BitmapDrawableHelper extends com.elvalia.clone.core.util.BitmapUtils {
}
