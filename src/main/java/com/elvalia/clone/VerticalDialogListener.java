/*
 * Callback for a yes answer; CameraPreviewActivity uses it to clear its shots.
 */
package com.elvalia.clone;

public interface VerticalDialogListener {
	void onYesButton();
}
