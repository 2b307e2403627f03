/*
 * Drives PaintActivity under Robolectric. Each test opens the activity with a photo list and,
 * optionally, saved paint data, then paints a closed square stroke through real touch events. The
 * tests check the masks written on Next, the extras handed to the blend screen, a serialization
 * round trip of strokes with replay into a fresh activity, and the brush-size dialog. The open,
 * stroke and grey helpers are shared by all tests. stroke reads the view's values array to turn
 * bitmap coordinates into touch coordinates.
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
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PaintActivityTest {

	/**
	 * Passes the photo paths as an ArrayList extra, which is the serializable list type the
	 * activity reads back. paint_data is added only when it is given, so passing null exercises a
	 * fresh start with no strokes. setup() runs the full lifecycle up to resume.
	 */
	static PaintActivity open(String[] photos, PaintData paintData) {
		Intent intent = new Intent().putExtra("original_file_list", new ArrayList<String>(Arrays.asList(photos)));
		if (paintData != null) {
			intent.putExtra("paint_data", paintData);
		}
		return Robolectric.buildActivity(PaintActivity.class, intent).setup().get();
	}

	/** Draws a closed stroke around the bitmap square (100,100)-(200,200) of the shown image. */
	static void stroke(PaintActivity painter) {
		PaintActivity.MyView view = painter.myView;
		float[] v = view.values;
		float[][] points = { { 100, 100 }, { 200, 100 }, { 200, 200 }, { 100, 200 } };
		// The loop runs one step past the last corner. At i == 4 the modulo wraps back to
		// points[0], closing the square, and sends ACTION_UP there. i == 0 sends ACTION_DOWN and
		// the steps between send ACTION_MOVE.
		for (int i = 0; i <= points.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float[] p = points[i % points.length];
			// Maps a bitmap point to screen space with v[0] as the scale and v[2] and v[5] as the
			// x and y offsets. For example, with scale 2 and offsets 10 and 20, the corner
			// (100,100) is touched at (210,220).
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, v[2] + p[0] * v[0], v[5] + p[1] * v[0], 0));
		}
	}

	/**
	 * Decodes the whole mask file on each call and returns only the red channel of one pixel,
	 * which the tests use as its grey level.
	 */
	static int grey(String mask, int x, int y) {
		return Color.red(BitmapFactory.decodeFile(mask).getPixel(x, y));
	}

	@Test
	public void strokeAndNextWriteMasksAndStartTheBlend() throws Exception {
		String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Clone/mask/";
		// Runs once with two photos and once with three. Only the three-photo run shows
		// imageButton3 and paints a second layer, which is written as mask m2.
		for (int n = 2; n <= 3; n++) {
			String[] photos = CameraPreviewActivityTest.photos(n);
			// Deletes any m2 left over from an earlier run, so the exists check at the end
			// reflects only this iteration.
			new File(dir, "m2").delete();
			PaintActivity painter = open(photos, null);
			assertEquals(n == 3, painter.findViewById(R.id.imageButton3).getVisibility() == View.VISIBLE);
			painter.findViewById(R.id.button_next).performClick();
			// Pressing Next before anything is painted must start no activity.
			assertEquals(null, shadowOf(painter).getNextStartedActivity());
			stroke(painter);
			// With three photos, the second image is selected and painted as well.
			if (n == 3) {
				painter.findViewById(R.id.imageButton3).performClick();
				stroke(painter);
			}
			painter.findViewById(R.id.button_next).performClick();

			Intent blend = shadowOf(painter).getNextStartedActivity();
			assertEquals(CloneMainActivity.class.getName(), blend.getComponent().getClassName());
			ArrayList<String> files = new ArrayList<String>(Arrays.asList(photos));
			files.add(dir + "m1");
			if (n == 3) {
				files.add(dir + "m2");
			}
			// file_list is the photos followed by one mask path per painted layer: m1, plus m2
			// when there are three photos.
			assertEquals(files, blend.getSerializableExtra("file_list"));
			assertEquals(Arrays.asList(photos), blend.getSerializableExtra("original_file_list"));
			assertEquals(0, blend.getIntExtra("rotate_angle", -1));
			assertEquals(1, blend.getIntExtra("scale", -1));
			assertEquals(Arrays.asList(false, false), blend.getSerializableExtra("disable_list"));
			PaintData data = (PaintData) blend.getSerializableExtra("paint_data");
			// The first layer holds one stroke and the second holds n - 2: none with two photos,
			// one with three.
			assertEquals(Arrays.asList(1, n - 2), Arrays.asList(data.pathList.get(0).size(), data.pathList.get(1).size()));
			// subList(n, size) skips the photos so that only the mask files are checked. (150,150)
			// lies inside the painted square and must be near white. (300,250) lies outside it and
			// must be near black.
			for (String mask : files.subList(n, files.size())) {
				assertTrue(grey(mask, 150, 150) > 200);
				assertTrue(grey(mask, 300, 250) < 50);
			}
			assertEquals(n == 3, new File(dir, "m2").exists());
			assertTrue(painter.isFinishing());
		}
	}

	@Test
	public void strokesCrossAnIntentAndAreReplayed() throws Exception {
		String[] photos = CameraPreviewActivityTest.photos(2);
		PaintActivity painter = open(photos, null);
		// Sets a non-default width and applies it before drawing, so the replayed activity's paint
		// width can be checked at the end.
		painter.strokeWidth = 30;
		painter.updateStrokeWidths();
		stroke(painter);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Serializes and deserializes PaintData as an Intent extra would. The first path's
		// approximation at step 0.5 must then match exactly, with zero tolerance.
		new ObjectOutputStream(bytes).writeObject(painter.paintData);
		PaintData copy = (PaintData) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertArrayEquals(painter.paintData.pathList.get(0).get(0).approximate(0.5f),
				copy.pathList.get(0).get(0).approximate(0.5f), 0);

		// Reopening with the copied data must replay the stroke into mask 0: opaque red inside the
		// square and fully transparent outside. The stroke must be painted with the activity's
		// current stroke width.
		PaintActivity back = open(photos, copy);
		Bitmap mask = back.maskBitmapList.get(0);
		assertEquals(0xFFFF0000, mask.getPixel(150, 150));
		assertEquals(0, mask.getPixel(300, 250));
		assertEquals(back.strokeWidth, back.paintStrokeList.get(0).getStrokeWidth(), 0);
	}

	@Test
	public void brushDialogSetsTheStrokeWidth() throws Exception {
		PaintActivity painter = open(CameraPreviewActivityTest.photos(2), null);
		// Opens the dialog from its button, sets progress 7 and confirms. The dialog must close,
		// and strokeWidth must equal the progress value exactly.
		painter.findViewById(R.id.button_brush_size).performClick();
		((SeekBar) painter.brushSizeDialog.findViewById(R.id.brush_size_seekbar)).setProgress(7);
		painter.brushSizeDialog.findViewById(R.id.brush_ok_button).performClick();
		assertFalse(painter.brushSizeDialog.isShowing());
		assertEquals(7f, painter.strokeWidth, 0);

		// Built directly with a null second argument and shown without any interaction, the dialog
		// reports the 9 it was given as its size.
		BrushSizeDialog plain = new BrushSizeDialog(painter, null, 9, 40);
		plain.show();
		assertEquals(9f, plain.getSize(), 0);
	}
}
