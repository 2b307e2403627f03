/*
 * Derives a file name from a download URL.
 */
package com.elvalia.clone.netwatch.util;

public class AppInitializer
{
  /**
   * The last path segment of the url, without its query: "http://host/a/app.apk?v=2" gives "app.apk".
   */
  public static String getFileName(String url)
  {
    String path = url;
    // The query is cut first so that a slash inside it, as in ?next=/a, cannot move the split
    // point.
    int query = path.indexOf('?');
    if (query >= 0)
      path = path.substring(0, query);
    // With no slash, lastIndexOf gives -1 and the whole string comes back; a URL ending in "/"
    // yields an empty name.
    return path.substring(path.lastIndexOf('/') + 1);
  }
}
