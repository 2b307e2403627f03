/*
 * Empty subclass that exposes core.util.Utils under this package's name.
 */
package com.elvalia.clone.install.util;

public class DimensionUtil extends com.elvalia.clone.core.util.Utils {
}
