/*
 * Shows a live camera preview on a SurfaceView, lays a DrawView and a CountDownView over it once
 * the frame has a size, and takes up to three JPEG shots into the public Pictures directory. Each
 * capture runs through countDown, which either shoots at once or ticks down from 3 one second at a
 * time. jpegCallback then saves the file, passes it to drawView as an overlay, fills the next
 * thumbnail and restarts the preview. The camera is opened in onResume and released in onPause,
 * and the surface callback and countDown need it set between those two calls. Merge hands the
 * collected paths to PaintActivity, and reset clears them.
 */
package com.elvalia.clone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import device.CameraHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The launcher: takes two or three shots and hands them to PaintActivity, the first being the
 * background.
 */
@SuppressWarnings("deprecation")
public class CameraPreviewActivity extends Activity implements SurfaceHolder.Callback {
	Camera mCamera;
	SurfaceHolder mHolder;
	/**
	 * Paths of the saved shots in capture order; its size is also the index of the next thumbnail
	 * and part of the next file name.
	 */
	ArrayList<String> fileList = new ArrayList<String>();
	ImageView[] thumbs;
	DrawView drawView;
	CountDownView countDownView;
	OrientationEventListener orientationListener;
	/**
	 * orientation is the device tilt snapped to 0, 90, 180 or 270; count is the seconds left in a
	 * running countdown.
	 */
	int orientation, count;
	boolean timerMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		SurfaceView preview = new SurfaceView(this);
		final FrameLayout frame = (FrameLayout) findViewById(R.id.camera_preview);
		frame.addView(preview);
		// The overlays need the frame's measured width and height, which exist only after layout,
		// so they are built in a posted runnable; until it runs, drawView and countDownView are
		// null.
		frame.post(new Runnable() {
			public void run() {
				drawView = new DrawView(CameraPreviewActivity.this, frame.getWidth(), frame.getHeight());
				countDownView = new CountDownView(CameraPreviewActivity.this, frame.getWidth(), frame.getHeight());
				frame.addView(drawView);
				frame.addView(countDownView);
			}
		});
		orientationListener = new OrientationEventListener(this) {
			public void onOrientationChanged(int degree) {
				if (degree != ORIENTATION_UNKNOWN) {
					// Rounds to the nearest quarter turn: 314 gives 359 / 90 = 3, so 270; 350
					// gives 395 / 90 = 4, and % 4 wraps it to 0.
					orientation = (degree + 45) / 90 % 4 * 90;
					// The listener can fire before the posted runnable has created countDownView.
					if (countDownView != null)
						countDownView.setDegree(orientation);
				}
			}
		};
		mHolder = preview.getHolder();
		mHolder.addCallback(this);
		thumbs = new ImageView[] { (ImageView) findViewById(R.id.imageButton1),
				(ImageView) findViewById(R.id.imageButton2), (ImageView) findViewById(R.id.imageButton3) };
	}

	@Override
	protected void onResume() {
		super.onResume();
		// surfaceCreated and countDown use this camera, so they depend on it being opened here
		// first.
		mCamera = CameraHolder.instance().open();
		orientationListener.enable();
	}

	@Override
	protected void onPause() {
		super.onPause();
		orientationListener.disable();
		// Drops any pending tick so that no countdown calls takePicture on the camera released
		// below.
		if (countDownView != null) {
			countDownView.removeCallbacks(countDown);
			countDownView.setText("");
		}
		Utility.releaseCamera(mCamera);
		mCamera = null;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The preview can only start once the surface exists; on an IOException it is logged
			// and the preview stays blank.
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			// Adding the current shot count keeps names distinct when two shots fall in the same
			// second, e.g. IMG_<time>_0.jpg and then IMG_<time>_1.jpg.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					getString(R.string.photo_directory) + "/IMG_" + timeStamp + "_" + fileList.size() + ".jpg");
			file.getParentFile().mkdirs();
			try {
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed write leaves the shot out of fileList, the thumbnails and the overlay.
				return;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first decode reads only the bounds, which gives the pixel count passed to
			// drawView without allocating the full image.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			drawView.setOverlayBitmap(file.getPath(), orientation, false, options.outWidth * options.outHeight);
			drawView.invalidate();
			int size = (int) getResources().getDimension(R.dimen.thumb_size);
			// The same bounds pick a sample size for a thumb_size square, and the second decode
			// then makes the small bitmap.
			options.inSampleSize = Utility.calculateInSampleSize(options, size, size);
			options.inJustDecodeBounds = false;
			// fileList.size() before the add is the slot 0 to 2; the capture button is disabled at
			// three shots, which keeps the index in range.
			thumbs[fileList.size()].setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length, options));
			fileList.add(file.getPath());

			// Merging needs at least two shots, and capturing stops at three.
			findViewById(R.id.button_merge).setEnabled(fileList.size() >= 2);
			findViewById(R.id.button_capture).setEnabled(fileList.size() < 3);
			// takePicture stops the preview, so it is restarted here for the next shot.
			camera.startPreview();
		}
	};

	/**
	 * Reschedules itself every second on countDownView: from count 3 it shows 3, 2, 1, then at 0
	 * clears the text and shoots; from count 0 it shoots at once.
	 */
	Runnable countDown = new Runnable() {
		public void run() {
			if (count == 0) {
				countDownView.setText("");
				mCamera.takePicture(null, null, jpegCallback);
			} else {
				countDownView.setText("" + count--);
				countDownView.postDelayed(this, 1000);
			}
		}
	};

	public void myClickHandler(View v) {
		int id = v.getId();
		if (id == R.id.button_capture) {
			// Cancels a countdown already running, so that two taps do not schedule two pictures.
			countDownView.removeCallbacks(countDown);
			count = timerMode ? 3 : 0;
			countDown.run();
		} else if (id == R.id.button_merge) {
			Intent intent = new Intent(this, PaintActivity.class);
			intent.putExtra("original_file_list", fileList);
			startActivity(intent);
			finish();
		} else if (id == R.id.camera_settings_button) {
			startActivity(new Intent(this, SettingsActivity.class));
		} else if (id == R.id.settings_normal_textview || id == R.id.settings_timer_textview) {
			// The chosen mode's label gets the highlight colour and the other label turns white.
			timerMode = id == R.id.settings_timer_textview;
			((TextView) findViewById(R.id.settings_normal_textview)).setTextColor(timerMode ? Color.WHITE : 0xffffdb3e);
			((TextView) findViewById(R.id.settings_timer_textview)).setTextColor(timerMode ? 0xffffdb3e : Color.WHITE);
		} else if (id == R.id.button_camera_reset) {
			VerticalDialog dialog = new VerticalDialog(this, getString(R.string.reset), orientation);
			dialog.setListner(new VerticalDialogListener() {
				public void onYesButton() {
					// The files are deleted in the background only when keep_photos is off; the
					// default of true keeps them.
					if (!PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("keep_photos", true))
						new Utility.DeleteImages().execute(fileList);
					// The old list object was handed to DeleteImages, so a fresh list leaves its
					// contents untouched for that task.
					fileList = new ArrayList<String>();
					for (ImageView thumb : thumbs)
						thumb.setImageDrawable(null);
					drawView.resetDrawView();
					findViewById(R.id.button_merge).setEnabled(false);
					findViewById(R.id.button_capture).setEnabled(true);
				}
			});
			dialog.show();
		}
	}
}
