package com.elvalia.clone.lib.util;

public class BitmapUtils extends com.elvalia.clone.core.util.BitmapUtils {
}
