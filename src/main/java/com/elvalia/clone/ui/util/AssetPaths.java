/*
 * core.util.Constants's inherited values, reachable under the name AssetPaths.
 */
package com.elvalia.clone.ui.util;

public class AssetPaths extends com.elvalia.clone.core.util.Constants {
}
