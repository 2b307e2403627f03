/*
 * detail.BitmapLoader under the ui.detail package, with nothing added.
 */
package com.elvalia.clone.ui.detail;

public class BitmapLoader extends com.elvalia.clone.detail.BitmapLoader {
}
