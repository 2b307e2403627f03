/*
 * Blends a set of captured photos into one image and shows the result, with options to retake,
 * share or edit. onCreate reads the file list, rotation, scale, paint data, original files and
 * disable flags from the launching intent, then starts BlendTask. BlendTask shows a blocking
 * progress dialog and calls the native blendLaplacian off the UI thread. When it finishes, it
 * decodes the result into the image view and registers the file with the media scanner. resultPath
 * stays null until then, and the share button checks it. Leaving through retake or back asks
 * first, and deletes the original photos only when the keep_photos preference is off.
 */
package com.elvalia.clone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.cr.facebook.FacebookActivity;
import com.cr.facebook.FacebookLike;
import com.example.imagesavelib.ImageSavedActivity;
import com.flurry.android.FlurryAgent;
import com.elvalia.twitter.FollowUsActivity;
import com.elvalia.twitter.TwitterMainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CloneMainActivity extends Activity {
	String TAG = "  秒";
	ImageView imageViewwBlendResult;
	ArrayList<String> fileList;
	ArrayList<String> originalFileList;
	ArrayList<Boolean> disableList;

	String path = Environment.getExternalStorageDirectory() + File.separator;
	Context context = this;

	int angle = 0;
	String resultPath = null;
	int imageScale = 1;

	PaintData paintData;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clone);
		Bundle bundle = getIntent().getExtras();		
		
		fileList = (ArrayList<String>) bundle.getSerializable("file_list");
		angle = bundle.getInt("rotate_angle");
		// getInt returns 0 for a missing key; BlendTask raises a scale below 1 to 1 before
		// blending.
		imageScale = bundle.getInt("scale");
		paintData = (PaintData) bundle.getSerializable("paint_data");
		originalFileList = (ArrayList<String>) bundle.getSerializable("original_file_list");
		disableList = (ArrayList<Boolean>)bundle.getSerializable("disable_list");
		
		imageViewwBlendResult = (ImageView) findViewById(R.id.imageView_blend_result);	
		// Each creation of the activity runs a fresh blend.
		new BlendTask().execute();
	}

	static
	{
		// Loads the native library that provides blendLaplacian when the class is first
		// initialized, before any instance can call it.
		System.loadLibrary("native_clone");
	}

	public void myClickHandler(View view){
		int id = view.getId();		

		if ( id == R.id.button_retake) {
       	 
	        AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        builder.setMessage("所拍照片将会被删除，你要继续吗？")
	               .setCancelable(true)
	               .setPositiveButton("是", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   
	                	   // keep_photos defaults to true, so the originals are deleted only if
	                	   // the user has turned it off; deletion runs asynchronously while the
	                	   // camera screen starts.
	                	   boolean keep = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("keep_photos", true);
	           			if (!keep) {
	           				new Utility.DeleteImages().execute(originalFileList);
	           			}

	                	   Intent intent = new Intent(context, CameraPreviewActivity.class);
	                	   startActivity(intent);                	   
	                	   finish();
	                   }
	               })
	               .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                   // The negative and neutral buttons only close the dialog, so the user stays
	                   // on this screen.
	                   public void onClick(DialogInterface dialog, int id) {
	                   }
	               }).setNeutralButton("否", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						
					}
				});
	        AlertDialog alert = builder.create();
	        alert.show();

		}
		else if (id == R.id.button_share) {				  
			Intent fbIntent = new Intent(context, ImageSavedActivity.class);

			// Sharing needs a finished blend: before BlendTask sets resultPath, or if the blend
			// returned null, the tap does nothing.
			if (resultPath != null) {
		    	  
				/////////////////////////////////////sharing panel
				fbIntent.putExtra("imagePath", resultPath);

                /////////////////////////////////////like panel
                fbIntent.putExtra("urlFacebookLike", getString(R.string.facebook_like_url));
                fbIntent.putExtra("proVersionUrl", "com.elvalia.clone");

                /////////////////////////////////////Album panel
                fbIntent.putExtra("folder", File.separator + Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).getName() +  File.separator + getResources().getString(R.string.photo_directory));
                fbIntent.putExtra("twitter_message", "#cloneyourself ");
                // Passes BuildConfig.DEBUG, which is false in the build config shown, as
                // should_show_ads.
                fbIntent.putExtra("should_show_ads", BuildConfig.DEBUG);

                /////////////////////////////////////Classes
                fbIntent.putExtra("FacebookLikeActivity", FacebookLike.class);
                // The activity classes travel as Class extras, which are Serializable.
                fbIntent.putExtra("FacebookActivity", FacebookActivity.class);
                fbIntent.putExtra("TwitterMainActivity", TwitterMainActivity.class);
                fbIntent.putExtra("FollowUsActivity", FollowUsActivity.class);

                startActivity(fbIntent);

			}
			
		}			
		else if (id == R.id.button_edit) {
			Intent intent = new Intent(context, PaintActivity.class);

			// Trims the list before handing it to the paint screen: five entries become three and
			// three become two, and other sizes pass unchanged. Index 4 is removed before index 3
			// because removing 3 first would leave four entries and put index 4 out of range.
			if (fileList.size() == 5) {
				fileList.remove(4);
				fileList.remove(3);			
			}
			else if (fileList.size() == 3) {
				fileList.remove(2);
			}
							
			intent.putExtra("file_list", fileList);
			intent.putExtra("paint_data", paintData);
			intent.putExtra("original_file_list", originalFileList);
			intent.putExtra("disable_list", disableList);
			startActivity(intent);
			
			finish();
		}
	}

	@Override
	public void onBackPressed() {
			        	 
		// Same confirmation as retake, but the positive button only closes this screen instead of
		// opening the camera.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
	     builder.setMessage("所拍照片将会被删除，你要继续吗？")
	            .setCancelable(true)
	            .setPositiveButton("是", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	
	             	   boolean keep = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("keep_photos", true);
	        			if (!keep) {
	        				new Utility.DeleteImages().execute(originalFileList);
	        			}
	             	   
	        			   finish();
	                }
	            })
	            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                }
	            }).setNeutralButton("否", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						
					}
				});
	     AlertDialog alert = builder.create();
	     alert.show();					        	 
	 }

	@Override
	protected void onStart() {
		// The analytics session spans onStart to onStop and pairs with onEndSession below.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		super.onStart();
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	/**
	 * files[0] is the output path and the remaining entries are inputs. rotate and scale come from
	 * the intent, and highres is 0 or 1 from the high_res preference. The returned string is used
	 * as the path of the image to display, and null means nothing is shown.
	 */
	public native String blendLaplacian(String[] files, int rotate, int scale, int highres);
		
	private class BlendTask extends AsyncTask<Void, Void, Void> {
		
		private ProgressDialog pdia;
		String res = null;
		
		/**
		 * 0 for normal output and 1 when the high_res preference is on; it is set on the UI thread
		 * before doInBackground reads it.
		 */
		int mode = 0;
		
		@Override
		protected void onPreExecute(){
			
			boolean quality = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("high_res", false);				

			if (quality) {	
				mode = 1;
			} 
			
			super.onPreExecute();
			pdia = new ProgressDialog(context);
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			pdia.setCancelable(false);
			pdia.setMessage("照片合成中...");
			pdia.show();
		}		
		
		@Override
		protected Void doInBackground(Void... params) {			
			// One extra slot holds the output path at index 0, so four inputs give an array of
			// five.
			final String[] files = new String[fileList.size() + 1];

			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());			
			// The name uses the current time to the second, giving IMG_ plus the timestamp plus
			// .jpg under Pictures and the app's photo directory.
			String resultpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + getResources().getString(R.string.photo_directory) + "/IMG_" + timeStamp + ".jpg";
			Log.e("result path" , resultpath);
			File f = new File( resultpath);
			// Creates the folder for the output file before its path is handed to the native code.
			f.getParentFile().mkdirs();
			files[0] = resultpath;
			
			// with fewer than three images nothing is blended; the first one is shown as is
			if (fileList.size() < 3) {
				// The list must hold at least one path, because get(0) throws on an empty list.
				res = fileList.get(0);
				return null;
			}
			
			for( int i=0; i < fileList.size(); i++ ){
				files[i+1] = fileList.get(i);
			}
			
			// A scale of 0 from a missing extra becomes 1 here. This clamp runs only on the
			// blending path, and BitmapFactory also treats an inSampleSize below 1 as 1.
			if (imageScale < 1) {
				imageScale = 1;
			}
			
			res = blendLaplacian(files, angle, imageScale, mode);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute already runs on the UI thread, so the runnable runs right away.
			runOnUiThread(new Runnable() {
				public void run() {
					if (pdia != null) {
						try{
							// Any exception from dismissing is swallowed so that the result is
							// still shown.
							pdia.dismiss();
						} catch(Exception e){
							//Do nothing;
						}						
					}
					
					if( res != null ){
						resultPath = res;
						
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// Decodes at 1/imageScale of the full size on each side, so scale 2 loads
						// a 4000x3000 result as 2000x1500.
						opts.inSampleSize = imageScale;
						imageBitmap = BitmapFactory.decodeFile(resultPath, opts);
						
						imageViewwBlendResult.setImageBitmap(imageBitmap);
						// The client connects on construction and scans the file once connected,
						// so the new image reaches the media store; it disconnects itself when the
						// scan ends.
						new MyMediaScannerConnectionClient(getApplicationContext(), new File(res), null);
					}
				}
			});
			super.onPreExecute();
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}

	Bitmap imageBitmap;
	
	@Override
	public void onDestroy(){
		super.onDestroy();		 
		
		if (imageBitmap != null) {
			// Frees the decoded result's pixels when the activity is destroyed.
			imageBitmap.recycle();
		}
	}

	final class MyMediaScannerConnectionClient implements
	MediaScannerConnection.MediaScannerConnectionClient {
	private String mFilename;
	/**
	 * Never assigned, so scanFile gets a null MIME type and the scanner infers it from the file
	 * extension.
	 */
	private String mMimetype;
	private MediaScannerConnection mConn;

	public MyMediaScannerConnectionClient(Context ctx, File file, String mimetype) {
		mFilename = file.getAbsolutePath();
		mConn = new MediaScannerConnection(ctx, this);
		mConn.connect();
	}

	public void onMediaScannerConnected() {
		mConn.scanFile(mFilename, mMimetype);
	}

	public void onScanCompleted(String path, Uri uri) {      
		mConn.disconnect();
		}
	}
}
