/*
 * Robolectric tests for the blend screen. Photos and masks are written as JPEGs, and start builds
 * the activity with the intent PaintActivity would send and runs its AsyncTask inline. The tests
 * then check the saved result's size and sampled colors, where each button leads and with which
 * extras, and the empty state when a photo cannot be decoded.
 */
package com.elvalia.clone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.cr.facebook.FacebookActivity;
import com.example.imagesavelib.ImageSavedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CloneMainActivityTest {
	/**
	 * The colors are far apart, so a JPEG shift of under 40 per channel cannot be mistaken for
	 * another color.
	 */
	static final int RED = Color.rgb(200, 30, 30), GREEN = Color.rgb(30, 200, 30), BLUE = Color.rgb(30, 30, 200),
			YELLOW = Color.rgb(220, 220, 40);

	/**
	 * Masks and the result go in Pictures/Clone; photos go one level up, directly in Pictures.
	 */
	File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Clone");

	String write(String name, Bitmap b) throws Exception {
		// A name such as mask/m1 lands under dir/mask, and mkdirs creates that folder.
		File f = new File(name.startsWith("mask") ? dir : dir.getParentFile(), name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		// Quality 100 keeps colors close to the ones drawn; JPEG still shifts them a little, which
		// is why assertColor has a tolerance.
		b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return f.getPath();
	}

	// a w x h JPEG whose left half is left and right half right
	String photo(String name, int w, int h, int left, int right) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(right);
		Paint p = new Paint();
		p.setColor(left);
		new Canvas(b).drawRect(0, 0, w / 2, h, p);
		return write(name, b);
	}

	// a black mask with a painted white rectangle, as PaintActivity writes it
	String mask(String name, int w, int h, Rect r) throws Exception {
		// An RGB_565 bitmap starts all zero, which is black, so only the rectangle is white.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		new Canvas(b).drawRect(r, p);
		return write(name, b);
	}

	CloneMainActivity start(int rotate, String... files) {
		ArrayList<String> fileList = new ArrayList<String>(Arrays.asList(files));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloneMainActivity.class);
		intent.putExtra("file_list", fileList);
		// The first half of the files, rounded up, are the originals: 3 files give 2 and 5 give 3,
		// which are the background and photos but not the masks.
		intent.putExtra("original_file_list", new ArrayList<String>(fileList.subList(0, (files.length + 1) / 2)));
		intent.putExtra("rotate_angle", rotate);
		// Scale 2 matches masks at half the photo size: for example, 480x320 photos go with
		// 240x160 masks, or 160x240 masks once the photos are turned.
		intent.putExtra("scale", 2);
		intent.putExtra("paint_data", new PaintData());
		intent.putExtra("disable_list", new ArrayList<Boolean>(Arrays.asList(false, false)));
		// AsyncTasks run on the calling thread, so the blend finishes during setup.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		CloneMainActivity a = Robolectric.buildActivity(CloneMainActivity.class, intent).setup().get();
		// Drains the main-thread posts that follow the blend, such as showing the result.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	Bitmap shown(CloneMainActivity a) {
		BitmapDrawable d = (BitmapDrawable) ((ImageView) a.findViewById(R.id.imageView_blend_result)).getDrawable();
		return d == null ? null : d.getBitmap();
	}

	// the positive button of the delete-photos question
	static void yes() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void assertColor(int expected, Bitmap b, float fx, float fy) {
		// Samples at a fraction of the width and height; for example, 0.5, 0.5 on a 240x160 bitmap
		// reads pixel 120, 80.
		int c = b.getPixel((int) (fx * b.getWidth()), (int) (fy * b.getHeight()));
		// Each channel may differ by less than 40; on failure the message gives the hex color and
		// the position.
		assertTrue(String.format("%08x at %.2f,%.2f", c, fx, fy), Math.abs(Color.red(c) - Color.red(expected)) < 40
				&& Math.abs(Color.green(c) - Color.green(expected)) < 40 && Math.abs(Color.blue(c) - Color.blue(expected)) < 40);
	}

	static int[] size(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Reads only the header, giving the width and height without decoding any pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		return new int[] { o.outWidth, o.outHeight };
	}

	@Test
	public void twoPhotosTurnedUprightAtFullSize() throws Exception {
		// With high_res on, the result keeps the photos' full size; without it, the next test gets
		// the mask size.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("high_res", true).commit();
		// on disk 480x320 landscape, turned 90 degrees clockwise: the left half becomes the top
		CloneMainActivity a = start(90, photo("bg.jpg", 480, 320, RED, YELLOW), photo("img1.jpg", 480, 320, GREEN, GREEN),
				mask("mask/m1", 160, 240, new Rect(16, 80, 144, 160)));

		// The result is saved in Pictures/Clone under a name starting with IMG_.
		assertTrue(a.resultPath.startsWith(dir.getPath() + "/IMG_"));
		// Upright: 480x320 turned 90 degrees gives 320x480.
		assertEquals(Arrays.toString(new int[] { 320, 480 }), Arrays.toString(size(a.resultPath)));
		Bitmap b = shown(a);
		// The mask rectangle 16..144 by 80..160, scaled by 2, covers 32..288 by 160..320, so the
		// centre 160,240 is green. Pixel 256,48 is red from the top half, and pixel 64,432 is
		// yellow from the bottom half.
		assertColor(RED, b, 0.8f, 0.1f);
		assertColor(GREEN, b, 0.5f, 0.5f);
		assertColor(YELLOW, b, 0.2f, 0.9f);
	}

	@Test
	public void threePhotosAtMaskSize() throws Exception {
		CloneMainActivity a = start(0, photo("bg.jpg", 480, 320, RED, RED), photo("img1.jpg", 480, 320, GREEN, GREEN),
				photo("img2.jpg", 480, 320, BLUE, BLUE), mask("mask/m1", 240, 160, new Rect(16, 16, 96, 96)),
				mask("mask/m2", 240, 160, new Rect(144, 64, 224, 144)));

		// Without high_res the result takes the masks' 240x160 size.
		assertEquals(Arrays.toString(new int[] { 240, 160 }), Arrays.toString(size(a.resultPath)));
		Bitmap b = shown(a);
		// 0.23, 0.35 is pixel 55,56, inside m1's 16..96, so it shows img1's green. 0.77, 0.65 is
		// pixel 184,104, inside m2's 144..224 by 64..144, so it shows blue. The corners lie
		// outside both rectangles and stay background red.
		assertColor(GREEN, b, 0.23f, 0.35f);
		assertColor(BLUE, b, 0.77f, 0.65f);
		assertColor(RED, b, 0.95f, 0.05f);
		assertColor(RED, b, 0.05f, 0.95f);
	}

	@Test
	public void buttonsOpenTheirScreens() throws Exception {
		String[] files = { photo("bg.jpg", 64, 64, RED, RED), photo("img1.jpg", 64, 64, GREEN, GREEN),
				mask("mask/m1", 32, 32, new Rect(8, 8, 24, 24)) };
		CloneMainActivity a = start(0, files);
		// Share opens ImageSavedActivity with the result path, the folder relative to external
		// storage, and the Facebook screen's class.
		a.findViewById(R.id.button_share).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageSavedActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(a.resultPath, share.getStringExtra("imagePath"));
		assertEquals("/Pictures/Clone", share.getStringExtra("folder"));
		assertEquals(FacebookActivity.class, share.getSerializableExtra("FacebookActivity"));

		// Retake asks first; answering yes returns to the camera and finishes this screen.
		a.findViewById(R.id.button_retake).performClick();
		yes();
		assertEquals(CameraPreviewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());

		a = start(0, files);
		a.findViewById(R.id.button_edit).performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(PaintActivity.class.getName(), edit.getComponent().getClassName());
		// Edit sends back only the non-mask files, as both lists, together with the disable flags
		// and the paint data.
		assertEquals(Arrays.asList(files[0], files[1]), edit.getSerializableExtra("file_list"));
		assertEquals(Arrays.asList(files[0], files[1]), edit.getSerializableExtra("original_file_list"));
		assertEquals(Arrays.asList(false, false), edit.getSerializableExtra("disable_list"));
		assertTrue(edit.getSerializableExtra("paint_data") instanceof PaintData);
		assertTrue(a.isFinishing());

		a = start(0, files);
		// Back asks the same question, and answering yes finishes the screen.
		a.onBackPressed();
		yes();
		assertTrue(a.isFinishing());
	}

	@Test
	public void unreadableInputLeavesTheViewEmpty() throws Exception {
		String bg = photo("bg.jpg", 64, 64, RED, RED), m1 = mask("mask/m1", 32, 32, new Rect(8, 8, 24, 24));
		File broken = new File(dir, "broken.jpg");
		// A zero-byte file cannot be decoded.
		new FileOutputStream(broken).close();
		CloneMainActivity a = start(0, bg, broken.getPath(), m1);

		// With one input undecodable, no result is saved or shown, and share starts nothing.
		assertNull(a.resultPath);
		assertNull(shown(a));
		a.findViewById(R.id.button_share).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
