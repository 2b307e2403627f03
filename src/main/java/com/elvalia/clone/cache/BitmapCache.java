/*
 * Same decoded-icon cache as ImageCache, sharing its static map, reached under this screen's name.
 */
package com.elvalia.clone.cache;

import com.elvalia.clone.cache3.ImageCache;

public class BitmapCache extends ImageCache {
}
