/*
 * Empty subclass that exposes core.util.StringCodec under this package's name.
 */
package com.elvalia.clone.network.util;

import com.elvalia.clone.core.util.StringCodec;

public class TextEncoder extends StringCodec {
}
