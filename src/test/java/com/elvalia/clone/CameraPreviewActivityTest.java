/*
 * Robolectric tests for the camera screen. They cover capturing from JPEGs named in the
 * camera.shots system property, merge handing the shots to PaintActivity, the settings screen's
 * defaults, the last-shot overlay, reset, and the capture timer. photos writes the JPEGs and sets
 * that property, so it must run before the activity is built; each test builds its own activity.
 */
package com.elvalia.clone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.View;

import device.CameraHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewActivityTest {

	/** Writes n solid JPEG photos and names them to the camera stand-in. */
	public static String[] photos(int n) throws Exception {
		// One color per shot, so n may be at most 3.
		int[] colors = { Color.BLUE, Color.RED, Color.GREEN };
		String[] paths = new String[n];
		for (int i = 0; i < n; i++) {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot" + i + ".jpg");
			// The 400x300 size lets the width check after the merge expect 400.
			Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
			b.eraseColor(colors[i]);
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			paths[i] = f.getPath();
		}
		// The paths are joined with commas, and each call replaces the previous list.
		System.setProperty("camera.shots", String.join(",", paths));
		return paths;
	}

	@Test
	public void shotsAreSavedAndMergeStartsPaintActivity() throws Exception {
		// Runs once with two shots and once with three, which is the most the screen takes.
		for (int n = 2; n <= 3; n++) {
			String[] shots = photos(n);
			ActivityController<CameraPreviewActivity> controller = Robolectric.buildActivity(CameraPreviewActivity.class).setup();
			CameraPreviewActivity camera = controller.get();
			Camera device = camera.mCamera;
			for (int i = 0; i < n; i++) {
				// Before capture i, merge is enabled only when i >= 2, so it needs at least two
				// shots.
				assertEquals(i >= 2, camera.findViewById(R.id.button_merge).isEnabled());
				camera.findViewById(R.id.button_capture).performClick();
			}
			// After two shots capture stays enabled; the third shot disables it.
			assertEquals(n < 3, camera.findViewById(R.id.button_capture).isEnabled());
			camera.findViewById(R.id.button_merge).performClick();

			Intent paint = shadowOf(camera).getNextStartedActivity();
			assertEquals(PaintActivity.class.getName(), paint.getComponent().getClassName());
			// The saved files must match their source JPEGs byte for byte, in capture order.
			ArrayList<String> files = (ArrayList<String>) paint.getSerializableExtra("original_file_list");
			assertEquals(n, files.size());
			for (int i = 0; i < n; i++) {
				assertTrue(files.get(i).endsWith(".jpg"));
				assertArrayEquals(Files.readAllBytes(Paths.get(shots[i])), Files.readAllBytes(Paths.get(files.get(i))));
			}
			// Merge finishes the camera screen, and pausing then releases its camera.
			assertTrue(camera.isFinishing());
			controller.pause();
			assertTrue(shadowOf(device).isReleased());
			// The holder returns a different instance, which shows release cleared it; the test
			// then releases that one too.
			assertTrue(CameraHolder.instance().open() != device);
			CameraHolder.instance().release();

			// Building PaintActivity from the same intent checks that it decodes all n shots at
			// their full 400-pixel width.
			PaintActivity painter = Robolectric.buildActivity(PaintActivity.class, paint).setup().get();
			assertEquals(n, painter.btmList.size());
			assertEquals(400, painter.btmList.get(n - 1).getWidth());
		}
		// With rotation 0 the decoded bitmap must come back live, not recycled.
		assertFalse(Utility.decodeBitmapWithRotation(photos(2)[0], new BitmapFactory.Options(), 0).isRecycled());
	}

	@Test
	public void settingsOpenFromTheCameraAndHoldWhatTheScreensRead() throws Exception {
		CameraPreviewActivity camera = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
		camera.findViewById(R.id.camera_settings_button).performClick();
		Intent intent = shadowOf(camera).getNextStartedActivity();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		// Defaults: keep_photos on, high_res off, show_guide on.
		assertTrue(((CheckBoxPreference) settings.findPreference("keep_photos")).isChecked());
		assertFalse(((CheckBoxPreference) settings.findPreference("high_res")).isChecked());
		CheckBoxPreference guide = (CheckBoxPreference) settings.findPreference("show_guide");
		assertTrue(guide.isChecked());
		// setChecked saves the choice, and the next PaintActivity hides its overlay because of it.
		guide.setChecked(false);
		PaintActivity painter = PaintActivityTest.open(photos(2), null);
		assertEquals(View.INVISIBLE, painter.paintOverlay.getVisibility());
	}

	@Test
	public void overlayShowsTheLastShotResetDiscardsAndTimerCountsDown() throws Exception {
		// Two shots are available and two are captured.
		photos(2);
		CameraPreviewActivity camera = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
		camera.findViewById(R.id.button_capture).performClick();
		camera.findViewById(R.id.button_capture).performClick();
		DrawView overlay = camera.drawView;
		int w = overlay.getWidth(), h = overlay.getHeight();
		// The overlay spans the preview's full height.
		assertEquals(camera.findViewById(R.id.camera_preview).getHeight(), h);
		Bitmap seen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		overlay.draw(new Canvas(seen));
		// Near the top left and the bottom right the overlay shows the last shot, red, with alpha
		// 129.
		for (int p : new int[] { seen.getPixel(w / 6, h / 6), seen.getPixel(w - 2, h - 2) }) {
			assertEquals(129, Color.alpha(p));
			assertTrue(Color.red(p) > 200 && Color.blue(p) < 50);
		}
		// A third of the way across near the top, the blue channel is above 50, so the overlay is
		// not one flat red.
		assertTrue(Color.blue(seen.getPixel(w / 3, h / 6)) > 50);

		camera.findViewById(R.id.button_camera_reset).performClick();
		// Answering no keeps both shots, the overlay bitmap and merge.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_reset_dialog_no).performClick();
		assertEquals(2, camera.fileList.size());
		assertTrue(overlay.overlayBitmap != null && camera.findViewById(R.id.button_merge).isEnabled());
		camera.findViewById(R.id.button_camera_reset).performClick();
		// Answering yes clears the files, the second thumbnail and the overlay bitmap, and
		// disables merge.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_reset_dialog_yes).performClick();
		assertEquals(0, camera.fileList.size());
		assertEquals(null, camera.thumbs[1].getDrawable());
		assertEquals(null, overlay.overlayBitmap);
		assertFalse(camera.findViewById(R.id.button_merge).isEnabled());

		// Tapping the timer label makes the next capture count down from 3.
		camera.findViewById(R.id.settings_timer_textview).performClick();
		camera.findViewById(R.id.button_capture).performClick();
		assertEquals("3", camera.countDownView.drawText);
		// After 2 s the view shows 1 and nothing has been captured; at 3 s the shot is taken and
		// the text is cleared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("1", camera.countDownView.drawText);
		assertEquals(0, camera.fileList.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, camera.fileList.size());
		assertEquals("", camera.countDownView.drawText);
	}
}
