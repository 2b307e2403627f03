/*
 * core.util.Utils's static helpers, reachable under the ui.common package.
 */
package com.elvalia.clone.ui.common;

public class Utils extends com.elvalia.clone.core.util.Utils {
}
