package com.elvalia.clone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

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
	ArrayList<String> fileList = new ArrayList<String>();
	ImageView[] thumbs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		SurfaceView preview = new SurfaceView(this);
		((FrameLayout) findViewById(R.id.camera_preview)).addView(preview);
		mHolder = preview.getHolder();
		mHolder.addCallback(this);
		thumbs = new ImageView[] { (ImageView) findViewById(R.id.imageButton1),
				(ImageView) findViewById(R.id.imageButton2), (ImageView) findViewById(R.id.imageButton3) };
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCamera = CameraHolder.instance().open();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utility.releaseCamera(mCamera);
		mCamera = null;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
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
				return;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int size = (int) getResources().getDimension(R.dimen.thumb_size);
			options.inSampleSize = Utility.calculateInSampleSize(options, size, size);
			options.inJustDecodeBounds = false;
			thumbs[fileList.size()].setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length, options));
			fileList.add(file.getPath());

			findViewById(R.id.button_merge).setEnabled(fileList.size() >= 2);
			findViewById(R.id.button_capture).setEnabled(fileList.size() < 3);
			camera.startPreview();
		}
	};

	public void myClickHandler(View v) {
		int id = v.getId();
		if (id == R.id.button_capture) {
			mCamera.takePicture(null, null, jpegCallback);
		} else if (id == R.id.button_merge) {
			Intent intent = new Intent(this, PaintActivity.class);
			intent.putExtra("original_file_list", fileList);
			startActivity(intent);
			finish();
		} else if (id == R.id.camera_settings_button) {
			startActivity(new Intent(this, SettingsActivity.class));
		}
	}
}
