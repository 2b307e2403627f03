/*
 * Stand-in for the camera device: each shot hands the JPEG bytes of the next file named in the
 * system property camera.shots (comma-separated), starting again when the list changes.
 */
package device;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@SuppressWarnings("deprecation")
@Implements(Camera.class)
public class ShadowCameraShots extends ShadowCamera {
	private static String shots;
	private static int next;

	@RealObject
	private Camera camera;

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		String names = System.getProperty("camera.shots", "");
		if (!names.equals(shots)) {
			shots = names;
			next = 0;
		}
		String[] files = names.split(",");
		byte[] data;
		try {
			data = Files.readAllBytes(Paths.get(files[next++ % files.length].trim()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Here the callbacks run at once and raw never runs, whereas Android's Camera calls them
		// later and calls raw with null data when no raw image exists.
		if (shutter != null) {
			shutter.onShutter();
		}
		if (jpeg != null) {
			jpeg.onPictureTaken(data, camera);
		}
	}
}
