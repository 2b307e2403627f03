/*
 * Maps a URL to a stable file name.
 */
package com.elvalia.clone.network.util;

import java.util.UUID;

public class AppStore {
    /**
     * A name made from the MD5 of the url, so every url gets its own file name.
     */
    public static String hashName(String url) {
        // The same URL always gives the same 36-character name; the bytes come from the default
        // charset.
        return UUID.nameUUIDFromBytes(url.getBytes()).toString();
    }
}
