/*
 * Base64-encodes a string's UTF-8 bytes on a single line. NO_WRAP leaves out the line breaks the
 * default flags would insert. A null text throws at getBytes.
 */
package com.elvalia.clone.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class StringCodec {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
