/*
 * A lazily created singleton that opens the default camera at most once and releases it on
 * request; every method is synchronized, so all threads share the one Camera.
 */
package device;

import android.hardware.Camera;

/**
 * Holds the one opened camera of the app.
 */
@SuppressWarnings("deprecation")
public class CameraHolder {
	private static CameraHolder sHolder;
	private Camera mCamera;

	public static synchronized CameraHolder instance() {
		if (sHolder == null) {
			sHolder = new CameraHolder();
		}
		return sHolder;
	}

	public synchronized Camera open() {
		if (mCamera == null) {
			mCamera = Camera.open();
		}
		return mCamera;
	}

	/**
	 * Clearing the field lets the next open() get a fresh camera.
	 */
	public synchronized void release() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}
}
