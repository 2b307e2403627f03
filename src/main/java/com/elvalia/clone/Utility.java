/*
 * Static image, file, memory and camera helpers with no shared mutable state, apart from one
 * public point array. For loading large images, getFileSize reads only the dimensions,
 * calculateInSampleSize or getInsampleSizeSimpe turns size into a power-of-two sample factor, and
 * maxSizeForDimension bounds the side length by free memory. The resulting options are then passed
 * to decodeBitmapWithRotation or decodeRotatedBitmap. Those two decode and rotate, and they
 * recycle the intermediate bitmap whenever a new one was created. The remaining helpers log or
 * report memory figures, delete files on a background thread, or release a camera.
 */
package com.elvalia.clone;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.util.Log;

import device.CameraHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class Utility {

	public static final float MAX_ZOOM = 5;

	/**
	 * Maps the EXIF orientation tag to a rotation in degrees. Only the three pure-rotation codes
	 * give a nonzero result, so mirrored orientations, unknown values and a missing tag all return
	 * 0.
	 */
	public static int getExifRotation(ExifInterface exif) {

		int orientation;

		// A missing tag reads as ORIENTATION_NORMAL through the default argument, so such images
		// fall to the default branch and return 0.
		orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);
		int rot = 0;
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			rot = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			rot = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			rot = 270;
			break;
		default:
			break;
		}

		return rot;
	}

	/**
	 * Returns width and height as a Point without allocating pixel memory. The result is null only
	 * when opening or closing the stream throws an IOException, which is swallowed.
	 */
	public static android.graphics.Point getFileSize(File imageFile) {
		android.graphics.Point size = null;
		try {
			// Read only the image bounds, without decoding pixels
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(imageFile);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			size = new android.graphics.Point(options.outWidth, options.outHeight);
		} catch (IOException e) {
		}
		return size;
	}

	/**
	 * Deletes files off the UI thread. The caller passes the list of paths as the first argument
	 * to execute, and the pre- and post-execute hooks do nothing.
	 */
	public static class DeleteImages extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Object doInBackground(Object... params) {
			// The cast is unchecked and sits outside the try, so the first parameter must be an
			// ArrayList of String paths. A null list is allowed and deletes nothing.
			ArrayList<String> list = (ArrayList<String>) params[0];
			try {
				if (list != null) {
					for (String path : list) {
						File file = new File(path);
						// A false return from delete is ignored. An exception anywhere in the loop
						// is swallowed by the surrounding catch and ends the loop, so later paths
						// in the list are left in place.
						file.delete();
					}
				}

			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
		}
	}

	/**
	 * Subtracts the bytes allocated on the native heap from the Java heap ceiling reported by the
	 * runtime. The result can be negative once native allocation exceeds that ceiling.
	 */
	private static long getFreeMemory() {
		return Runtime.getRuntime().maxMemory()
				- Debug.getNativeHeapAllocatedSize();
	}

	/**
	 * Picks a sample factor from fixed bands using strict comparisons. For example, 3,000,000
	 * gives 4, exactly 2,560,000 gives 2, and 360,000 or less gives 1.
	 */
	public static int getInsampleSizeSimpe(int imageSize) {
		int inSampleSize;
		if (imageSize > 2560000) {
			inSampleSize = 4;
		} else if (imageSize > 360000) {
			inSampleSize = 2;
		} else {
			inSampleSize = 1;
		}
		return inSampleSize;
	}

	/**
	 * Takes the square root of free memory divided by 400 and truncates it to an int. For example,
	 * 400,000,000 free bytes gives sqrt(1,000,000) = 1000. A negative free value makes sqrt return
	 * NaN, which the int cast turns into 0.
	 */
	public static int maxSizeForDimension() {
		long free = Utility.getFreeMemory();
		return (int) java.lang.Math.sqrt(free / 400d);
	}

	/**
	 * Expects options that already hold outWidth and outHeight from a bounds-only decode. It keeps
	 * doubling the factor while halving again would still leave both dimensions at or above the
	 * request, so the result is a power of two. Trace for 4000x3000 requested at 1000x750:
	 * 2000>=1000 and 1500>=750 give 2, then 1000>=1000 and 750>=750 give 4, then 500<1000 stops,
	 * returning 4 for a 1000x750 decode.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		while ((width / inSampleSize / 2) >= reqWidth
				&& (height / inSampleSize / 2) >= reqHeight) {
			inSampleSize *= 2;
		}

		return inSampleSize;
	}

	/**
	 * Decodes the file, then returns a copy rotated clockwise by degrees, or the decode itself
	 * when degrees leave it unchanged. Both bitmaps are alive at once, so peak memory is two full
	 * decodes. The caller owns the returned bitmap.
	 */
	public static Bitmap decodeBitmapWithRotation(String path,
			BitmapFactory.Options opts, int degrees) {

		Bitmap decoded = BitmapFactory.decodeFile(path, opts);
		// decodeFile yields null when the path cannot be read or decoded, so null is returned
		// before any Matrix or copy is made.
		if (decoded == null) {
			return null;
		}

		Matrix mat = new Matrix();
		mat.postRotate(degrees);
		// Filtering is off, so pixels are sampled without smoothing. Rotating by a multiple of 90
		// swaps or keeps width and height without resampling.
		Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0,
				decoded.getWidth(), decoded.getHeight(), mat, false);
		// decoded must not be used after this call, unless createBitmap handed it back unrotated.
		if (rotated != decoded) {
			decoded.recycle();
		}
		return rotated;
	}

	/**
	 * Reads the EXIF orientation as a string and applies the matching rotation during decode. Per
	 * the EXIF standard, "6" is turned 90 degrees, "8" 270 and "3" 180. Every other value,
	 * including mirrored codes, is decoded as stored. Each rotating branch frees the unrotated
	 * source before returning the copy.
	 */
	public static Bitmap decodeRotatedBitmap(String path,
			BitmapFactory.Options opts) {

		String orientation;
		Bitmap decoded = null;
		Matrix matrix = null;
		Bitmap bmp;
		orientation = "";

		try {
			// Any IOException from opening the file for EXIF is only printed, and the method
			// continues with the empty orientation set above.
			orientation = new ExifInterface(path).getAttribute(ExifInterface.TAG_ORIENTATION);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A read failure or a missing tag leaves orientation empty. Like mirrored codes, it falls
		// through to a plain decode with no rotation.
		orientation = orientation != null ? orientation : "";

		// Logs the raw tag value at error level under a fixed tag on every call, including when
		// the value is empty.
		Log.e("o1 orientation", orientation);
		if (orientation.contentEquals("6")) {
			decoded = BitmapFactory.decodeFile(path, opts);
			matrix = new Matrix();
			matrix.postRotate(90);
			bmp = Bitmap.createBitmap(decoded, 0, 0,
					decoded.getWidth(), decoded.getHeight(),
					matrix, false);
			// The source is recycled unconditionally here, unlike in decodeBitmapWithRotation, so
			// the two decoded bitmaps exist together only until this line.
			decoded.recycle();
		} else if (orientation.contentEquals("8")) {
			decoded = BitmapFactory.decodeFile(path, opts);
			matrix = new Matrix();
			matrix.postRotate(270);
			bmp = Bitmap.createBitmap(decoded, 0, 0,
					decoded.getWidth(), decoded.getHeight(),
					matrix, false);
			decoded.recycle();
		} else if (orientation.contentEquals("3")) {
			decoded = BitmapFactory.decodeFile(path, opts);
			matrix = new Matrix();
			matrix.postRotate(180);
			bmp = Bitmap.createBitmap(decoded, 0, 0,
					decoded.getWidth(), decoded.getHeight(),
					matrix, false);
			decoded.recycle();
		} else {
			// No rotation is needed, so a single decode returns the bitmap directly. A failed
			// decode returns null to the caller.
			bmp = BitmapFactory.decodeFile(path, opts);
		}

		return bmp;
	}

	/**
	 * Static, non-final array of points in declaration order. Because it is shared, a change to
	 * any element is seen by every reader of this field.
	 */
	public static PointF[] animationPointArray = {
			new PointF(115.867096f, 19.806778f),
			new PointF(111.69563f, 20.119974f),
			new PointF(107.66805f, 21.977169f),
			new PointF(103.61082f, 23.820038f),
			new PointF(99.543205f, 26.352785f),
			new PointF(95.24483f, 29.471657f),
			new PointF(90.745026f, 32.718674f),
			new PointF(86.25873f, 37.204975f),
			new PointF(83.94097f, 41.78868f), new PointF(81.90971f, 45.971f),
			new PointF(81.733185f, 50.044327f), new PointF(81.31559f, 54.700745f),
			new PointF(81.52438f, 58.88905f), new PointF(82.447266f, 63.499733f),
			new PointF(83.46548f, 68.28666f), new PointF(84.928f, 72.75826f),
			new PointF(86.73648f, 77.61233f), new PointF(88.75565f, 81.80906f),
			new PointF(91.0569f, 86.40548f), new PointF(93.4309f, 90.6043f),
			new PointF(95.66118f, 94.98613f), new PointF(97.844864f, 99.87903f),
			new PointF(100.10621f, 104.15748f),
			new PointF(101.636314f, 108.47166f),
			new PointF(102.40414f, 112.61728f), new PointF(98.30603f, 115.43604f),
			new PointF(94.00549f, 116.06244f), new PointF(89.51659f, 116.480034f),
			new PointF(84.672226f, 116.480034f),
			new PointF(79.741066f, 116.61267f),
			new PointF(75.268265f, 117.93771f), new PointF(71.10943f, 120.15216f),
			new PointF(66.84153f, 123.9929f), new PointF(63.254604f, 128.1727f),
			new PointF(61.29152f, 132.29741f),
			new PointF(58.489532f, 137.21626f),
			new PointF(55.574623f, 142.69745f),
			new PointF(53.728683f, 146.89362f),
			new PointF(52.026104f, 151.31392f),
			new PointF(50.37844f, 155.4217f), new PointF(48.432484f, 160.11203f),
			new PointF(46.7863f, 164.64107f), new PointF(44.74378f, 169.11339f),
			new PointF(42.69292f, 173.33118f), new PointF(40.140636f, 179.71805f),
			new PointF(38.644615f, 184.29298f), new PointF(37.007885f, 188.43428f),
			new PointF(34.954426f, 193.96011f), new PointF(33.414234f, 199.38867f),
			new PointF(31.766594f, 204.15814f), new PointF(29.923052f, 208.61642f),
			new PointF(28.907413f, 212.91895f), new PointF(25.18357f, 219.74094f),
			new PointF(24.011715f, 224.31895f),
			new PointF(22.758928f, 228.87878f),
			new PointF(21.30976f, 233.17302f),
			new PointF(20.193935f, 237.28384f),
			new PointF(19.550863f, 241.73904f),
			new PointF(19.626966f, 246.63023f), new PointF(20.0015f, 251.65163f),
			new PointF(22.356256f, 256.1954f),
			new PointF(26.163155f, 260.405f), new PointF(30.482424f, 263.3681f),
			new PointF(34.78441f, 264.2663f), new PointF(38.850887f, 266.2024f),
			new PointF(42.962357f, 266.39664f),
			new PointF(47.329746f, 262.21722f),
			new PointF(49.419468f, 257.96704f),
			new PointF(51.58378f, 253.84721f),
			new PointF(54.046345f, 249.35577f),
			new PointF(56.495754f, 244.44087f),
			new PointF(58.586807f, 240.38522f),
			new PointF(60.356533f, 235.64722f),
			new PointF(63.438747f, 230.53107f),
			new PointF(66.335785f, 225.59598f),
			new PointF(68.70282f, 221.02063f),
			new PointF(70.642136f, 215.9393f),
			new PointF(73.10474f, 210.9885f),
			new PointF(75.77618f, 206.28462f),
			new PointF(78.26952f, 202.20518f),
			new PointF(79.50004f, 194.98047f),
			new PointF(83.519005f, 202.08179f),
			new PointF(83.519005f, 206.5926f),
			new PointF(83.519005f, 210.90602f), new PointF(84.1454f, 215.50401f),
			new PointF(84.65343f, 220.3149f), new PointF(85.189384f, 225.48668f),
			new PointF(85.398186f, 229.77417f),
			new PointF(84.87619f, 234.24184f),
			new PointF(84.1454f, 238.87123f), new PointF(83.15138f, 244.01425f),
			new PointF(82.0374f, 248.91772f), new PointF(81.22224f, 253.42288f),
			new PointF(80.75215f, 257.5758f), new PointF(79.937744f, 261.7211f),
			new PointF(78.71454f, 265.98755f), new PointF(78.00279f, 270.1748f),
			new PointF(76.70635f, 274.55438f), new PointF(75.0764f, 278.73367f),
			new PointF(73.51452f, 283.90002f), new PointF(71.59534f, 289.0134f),
			new PointF(69.75101f, 294.03073f), new PointF(68.13017f, 299.1379f),
			new PointF(66.49383f, 304.26163f), new PointF(64.24862f, 309.11337f),
			new PointF(62.186558f, 314.29904f), new PointF(60.553753f, 318.903f),
			new PointF(58.90212f, 323.93988f), new PointF(57.26227f, 328.67184f),
			new PointF(56.03152f, 333.5431f), new PointF(54.410755f, 338.06158f),
			new PointF(52.27202f, 348.65375f), new PointF(49.90448f, 353.0448f),
			new PointF(47.65264f, 357.36215f), new PointF(45.01525f, 362.19595f),
			new PointF(42.99456f, 366.46384f), new PointF(41.14241f, 371.3846f),
			new PointF(39.935432f, 375.4324f), new PointF(38.153973f, 380.2064f),
			new PointF(37.14006f, 385.30603f),
			new PointF(35.496117f, 390.00317f), new PointF(33.498486f, 394.4771f),
			new PointF(30.443468f, 399.80328f),
			new PointF(27.305359f, 404.50604f), new PointF(25.058893f, 409.10495f),
			new PointF(23.102283f, 413.47827f),
			new PointF(21.62169f, 418.008f), new PointF(20.64762f, 422.2996f),
			new PointF(19.626966f, 426.75314f),
			new PointF(19.01493f, 430.87167f), new PointF(18.932507f, 435.51343f),
			new PointF(19.000574f, 440.05402f), new PointF(19.653986f, 444.609f),
			new PointF(20.367352f, 448.71524f), new PointF(21.99608f, 453.20633f),
			new PointF(26.010004f, 457.5655f),
			new PointF(30.603855f, 459.92215f), new PointF(34.7262f, 461.23764f),
			new PointF(38.93446f, 461.15567f), new PointF(43.417538f, 458.8097f),
			new PointF(47.712933f, 454.46695f),
			new PointF(50.946594f, 449.30328f), new PointF(53.517666f, 444.87894f),
			new PointF(55.701954f, 440.62775f),
			new PointF(57.479782f, 436.10226f), new PointF(59.92167f, 431.55872f),
			new PointF(62.784683f, 426.70276f),
			new PointF(65.32558f, 422.3362f), new PointF(68.32947f, 416.364f),
			new PointF(71.00066f, 411.07907f), new PointF(74.80816f, 405.3202f),
			new PointF(77.60656f, 400.1593f), new PointF(80.28128f, 395.85382f),
			new PointF(82.87164f, 390.7287f), new PointF(85.44538f, 386.605f),
			new PointF(88.60283f, 381.81012f),
			new PointF(92.57004f, 376.21942f),
			new PointF(94.84514f, 371.78925f),
			new PointF(97.007744f, 367.32825f),
			new PointF(99.27251f, 362.4337f), new PointF(102.66412f, 356.74173f),
			new PointF(104.6896f, 352.1602f), new PointF(106.45175f, 347.63693f),
			new PointF(108.267204f, 343.39862f),
			new PointF(110.54262f, 339.23825f),
			new PointF(113.19295f, 334.42758f),
			new PointF(115.85355f, 329.92923f), new PointF(119.94111f, 326.439f),
			new PointF(123.96143f, 330.40106f),
			new PointF(125.217476f, 334.8469f), new PointF(127.00235f, 338.98303f),
			new PointF(129.35007f, 343.96494f),
			new PointF(131.52232f, 347.99625f), new PointF(133.59346f, 353.14557f),
			new PointF(134.82143f, 357.45584f),
			new PointF(136.1593f, 361.93375f), new PointF(137.38826f, 367.03506f),
			new PointF(138.3961f, 371.9382f), new PointF(149.20897f, 380.69583f),
			new PointF(151.71759f, 385.38544f),
			new PointF(153.87317f, 389.97296f),
			new PointF(155.82495f, 394.15793f),
			new PointF(159.36177f, 398.84818f),
			new PointF(162.23553f, 403.57645f),
			new PointF(164.68147f, 407.633f), new PointF(166.9214f, 411.90408f),
			new PointF(169.99762f, 415.9321f), new PointF(172.43437f, 420.33627f),
			new PointF(174.5073f, 424.5703f), new PointF(176.48538f, 428.73532f),
			new PointF(178.92685f, 432.79565f), new PointF(180.88786f, 437.4006f),
			new PointF(183.46587f, 441.86105f), new PointF(185.61337f, 445.9549f),
			new PointF(187.96207f, 450.43588f),
			new PointF(191.36891f, 454.74396f), new PointF(194.18169f, 459.0476f),
			new PointF(198.56644f, 461.72675f), new PointF(203.07649f, 460.41125f),
			new PointF(207.5579f, 457.231f), new PointF(211.67242f, 453.52747f),
			new PointF(215.68694f, 450.34814f),
			new PointF(219.75296f, 446.8531f), new PointF(223.93304f, 443.9812f),
			new PointF(226.1277f, 439.76736f),
			new PointF(225.09377f, 434.93643f),
			new PointF(223.68484f, 429.09198f),
			new PointF(220.47173f, 422.12265f), new PointF(217.80006f, 417.24313f),
			new PointF(215.63048f, 411.7565f), new PointF(213.3783f, 406.68307f),
			new PointF(211.53659f, 402.5903f), new PointF(209.48404f, 397.8706f),
			new PointF(207.3432f, 392.1146f), new PointF(205.03558f, 387.33636f),
			new PointF(201.50734f, 381.55508f), new PointF(199.32416f, 377.36072f),
			new PointF(196.69257f, 371.64297f),
			new PointF(195.25078f, 367.52994f), new PointF(193.4074f, 362.41742f),
			new PointF(191.71959f, 357.2003f), new PointF(190.12859f, 352.9986f),
			new PointF(187.60725f, 346.99786f), new PointF(184.76498f, 340.05014f),
			new PointF(183.54526f, 335.95682f), new PointF(182.11922f, 331.76532f),
			new PointF(180.65846f, 326.9822f), new PointF(179.31883f, 322.37204f),
			new PointF(177.77498f, 317.78467f), new PointF(176.44623f, 313.08136f),
			new PointF(175.03761f, 308.00623f),
			new PointF(173.92833f, 303.7417f), new PointF(169.56178f, 289.2102f),
			new PointF(167.34512f, 284.60507f), new PointF(163.40189f, 280.00415f),
			new PointF(161.18697f, 275.36548f), new PointF(159.7301f, 271.27097f),
			new PointF(159.3125f, 266.91025f), new PointF(158.68611f, 262.3251f),
			new PointF(157.43332f, 257.1011f), new PointF(157.43332f, 252.65866f),
			new PointF(156.36292f, 248.1256f), new PointF(155.97174f, 243.63602f),
			new PointF(155.3752f, 238.53719f), new PointF(155.61362f, 233.3775f),
			new PointF(155.55415f, 227.72127f),
			new PointF(155.53566f, 221.98367f), new PointF(155.13235f, 216.665f),
			new PointF(155.13655f, 212.57243f),
			new PointF(155.13655f, 208.33058f),
			new PointF(155.76294f, 203.52615f),
			new PointF(156.38934f, 198.75577f), new PointF(157.24055f, 194.50615f),
			new PointF(161.40489f, 196.67154f), new PointF(162.40724f, 201.05435f),
			new PointF(164.02747f, 206.56648f), new PointF(165.61331f, 211.38477f),
			new PointF(168.082f, 216.07645f), new PointF(170.34303f, 220.18091f),
			new PointF(172.83456f, 224.43158f), new PointF(175.47357f, 229.75984f),
			new PointF(178.11128f, 233.83476f), new PointF(180.47496f, 238.43073f),
			new PointF(182.99828f, 242.89418f), new PointF(185.3206f, 246.91249f),
			new PointF(187.69905f, 251.14452f), new PointF(189.96632f, 255.25154f),
			new PointF(191.709f, 259.36328f), new PointF(194.27066f, 263.65143f),
			new PointF(198.38011f, 265.77026f), new PointF(202.51f, 264.52927f),
			new PointF(207.02205f, 262.53458f), new PointF(211.09299f, 259.82016f),
			new PointF(214.76836f, 255.62346f), new PointF(217.35822f, 251.33907f),
			new PointF(219.2374f, 246.77756f), new PointF(219.44618f, 242.48212f),
			new PointF(219.2374f, 238.0637f), new PointF(218.61076f, 232.57077f),
			new PointF(217.3945f, 226.74777f), new PointF(215.75288f, 221.97414f),
			new PointF(214.2606f, 217.84995f), new PointF(212.12988f, 212.86089f),
			new PointF(208.96266f, 207.01086f), new PointF(206.71133f, 202.71642f),
			new PointF(204.65057f, 197.6095f), new PointF(202.81334f, 192.85666f),
			new PointF(200.77298f, 188.79185f), new PointF(199.29974f, 184.45117f),
			new PointF(197.02716f, 180.20456f), new PointF(195.74234f, 176.05363f),
			new PointF(194.17421f, 171.57265f), new PointF(193.1377f, 167.53052f),
			new PointF(192.5113f, 163.25883f), new PointF(191.55147f, 158.82542f),
			new PointF(189.94133f, 147.56296f), new PointF(189.15454f, 143.37305f),
			new PointF(187.22441f, 139.19226f), new PointF(183.2828f, 134.13882f),
			new PointF(179.57729f, 129.85449f), new PointF(174.91203f, 125.39805f),
			new PointF(172.44395f, 121.093124f), new PointF(167.59923f, 117.70904f),
			new PointF(163.11969f, 116.70306f), new PointF(158.58092f, 116.52857f),
			new PointF(153.92686f, 116.581345f),
			new PointF(149.22144f, 116.37255f),
			new PointF(144.89578f, 116.581345f),
			new PointF(140.89555f, 114.83893f), new PointF(136.8637f, 112.92739f),
			new PointF(134.98451f, 108.53568f), new PointF(137.93385f, 103.80542f),
			new PointF(141.63622f, 99.69858f), new PointF(146.10524f, 95.07218f),
			new PointF(149.3886f, 90.763985f), new PointF(151.90993f, 86.59967f),
			new PointF(153.6541f, 81.78333f), new PointF(155.08865f, 77.56627f),
			new PointF(156.93939f, 72.578186f), new PointF(157.74725f, 68.12887f),
			new PointF(157.95224f, 63.463963f), new PointF(157.74344f, 58.60237f),
			new PointF(157.32584f, 54.17798f), new PointF(156.3989f, 49.49085f),
			new PointF(154.9615f, 45.387486f), new PointF(153.41318f, 40.488422f),
			new PointF(152.26591f, 36.434334f),
			new PointF(150.02971f, 32.250717f),
			new PointF(145.70093f, 28.583557f),
			new PointF(141.67087f, 27.007214f),
			new PointF(136.88766f, 25.38819f), new PointF(132.15201f, 22.9613f),
			new PointF(119.92478f, 19.882492f), };

	/**
	 * Returns total device memory in bytes from the first line of the Linux meminfo file, or -1
	 * when the file cannot be opened or read.
	 */
	public static long getTotalMemory() {
		String path = "/proc/meminfo";
		String line = "";
		String[] fields;
		long initial_memory = -1;
		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader reader = new BufferedReader(
					fileReader, 8192);
			line = reader.readLine();// meminfo

			// Splitting on runs of whitespace puts the number at index 1, which is then scaled
			// from kilobytes to bytes. For example, "MemTotal:  2048000 kB" becomes ["MemTotal:",
			// "2048000", "kB"], and 2048000 * 1024 gives 2,097,152,000.
			fields = line.split("\\s+");
			// Each field is logged at info level with the whole line as the tag, purely for
			// diagnostics.
			for (String num : fields) {
				Log.i(line, num + "\t");
			}

			// total Memory
			initial_memory = Integer.valueOf(fields[1]).intValue() * 1024L;
			reader.close();

			return initial_memory;
		} catch (IOException e) {
			return -1;
		}
	}

	/**
	 * Stops callbacks, autofocus and preview, in that order, before locking the camera and handing
	 * release to CameraHolder. Clearing the preview callback first stops frames from being
	 * delivered while preview is shutting down.
	 */
	@SuppressWarnings("deprecation")
	public static void releaseCamera(Camera mCamera) {
		try {
			mCamera.setPreviewCallback(null);
	        mCamera.cancelAutoFocus();
			mCamera.stopPreview();
			mCamera.lock();
			CameraHolder.instance().release();
		} catch (Exception e) {
			// If any step above throws, this fallback stops preview, locks and releases the Camera
			// object directly, skipping CameraHolder.
			mCamera.stopPreview();
			mCamera.lock();
			mCamera.release();
		}
	}

	/**
	 * Returns the system low-memory threshold in whole mebibytes, truncated. For example,
	 * 67,108,864 bytes / 1,048,576 gives 64.
	 */
	public static int getMemoryThreshold(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(info);
		long threshold = info.threshold / 1048576L;
		return (int) threshold;
	}

	/**
	 * Logs the heap-ceiling-minus-native figure from getFreeMemory in bytes, not mebibytes.
	 */
	public static void logFreeMemory() {
		Log.e("Free Memory is = ", getFreeMemory() + "");
	}

	/**
	 * Logs available memory, the low-memory threshold and, where supported, total memory, each in
	 * truncated mebibytes. It returns nothing, despite its name.
	 */
	@SuppressLint("NewApi")
	public static void getAvailableMemory(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(info);
		long availableMegs = info.availMem / 1048576L;
		Log.e("Available memory = ", " " + availableMegs);
		long threshold = info.threshold / 1048576L;
		Log.e("threshold memory = ", " " + threshold);

		// totalMem exists only from API 16 (Jelly Bean), which is why the NewApi lint warning is
		// suppressed for this method.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			long totalMegs = info.totalMem / 1048576L;
			Log.e("totalMegs memory = ", " " + totalMegs);
		}
	}

}
