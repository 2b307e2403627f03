package com.elvalia.clone.l.d;

public class BitmapUtils extends com.elvalia.clone.core.util.BitmapUtils {
}
