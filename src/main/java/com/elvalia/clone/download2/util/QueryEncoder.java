/*
 * StringCodec under this package's name. encode is inherited unchanged.
 */
package com.elvalia.clone.download2.util;

import com.elvalia.clone.core.util.StringCodec;

public class QueryEncoder extends StringCodec {
}
