package com.elvalia.clone.lib.util;

public class BitmapDrawables extends com.elvalia.clone.core.util.BitmapUtils {
}
