/*
 * Receives the index of the clicked thumbnail.
 */
package com.elvalia.clone.ui.detail;

public interface ThumbnailSelectListener {
    void onItemSelected(int position);
}
