package com.example.imagesavelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Shown after an image is saved. It displays a downsampled preview and a list of share, store and
 * contact actions chosen by shouldShowAds.
 */
public class ImageSavedActivity extends Activity{
	
	String imagePath;
	
	Bitmap screenshot;
	
	String folder;
	
	LinearLayout savedImageLayout;
	
	/**
	 * Kept as a field so the anonymous click listener can reach the activity, where "this" would
	 * mean the listener.
	 */
	Context mContext = this;
	
	int insampleSize = 2;
	
	String proVersionUrl, recommendUrlFirst, recommendUrlSecond, urlFacebookLike, twitterMessage;
	
	Class FacebookActivity, TwitterMainActivity, FollowUsActivity, FacebookLikeActivity;
	
	final String recommendUrlFirstDefault = "com.example.hdr";
	final String recommendUrlSecondDefault = "com.example.tinyplanet";
	
	
	/**
	 * Stays false unless the launching intent sets should_show_ads.
	 */
	boolean shouldShowAds = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	       // Window features must be requested before any content is added, so this has to stay
	       // ahead of setContentView.
	       requestWindowFeature(Window.FEATURE_NO_TITLE);
	       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	       super.onCreate(savedInstanceState);
	       setContentView(R.layout.image_saved_layout);	       
	       
	       /** we get extras and variables here */
	       Bundle extras = getIntent().getExtras();
	       // The launching intent must carry extras, and imagePath is needed to decode the preview
	       // below. Any missing string extra stays null.
	       imagePath = extras.getString("imagePath");
	       proVersionUrl = extras.getString("proVersionUrl");
	       urlFacebookLike = extras.getString("urlFacebookLike");
	       folder = extras.getString("folder");
	       twitterMessage = extras.getString("twitter_message");
	       shouldShowAds = extras.getBoolean("should_show_ads");
	       
	       // Each target screen arrives as a Class extra. A missing key leaves the field null.
	       FacebookActivity = (Class)(extras.getSerializable("FacebookActivity")); 
	       TwitterMainActivity = (Class)(extras.getSerializable("TwitterMainActivity")); 
	       FollowUsActivity = (Class)(extras.getSerializable("FollowUsActivity")); 
	       FacebookLikeActivity = (Class)(extras.getSerializable("FacebookLikeActivity")); 
	       
	       /** recommend urls **/
	       recommendUrlFirst = getString(R.string.recommend_url_first);
			recommendUrlSecond = getString(R.string.recommend_url_second);
			// Resource values shorter than three characters count as unset and fall back to the
			// built-in package ids.
			if(recommendUrlFirst==null || recommendUrlFirst.length()<3){
				recommendUrlFirst = recommendUrlFirstDefault;
			}
			if(recommendUrlSecond==null || recommendUrlSecond.length()<3){
				recommendUrlSecond = recommendUrlSecondDefault;
			}	       
	       
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels
			// are allocated. A missing file leaves opts as it was and only prints the trace.
			opts.inJustDecodeBounds = true;
			// read image size;
			try {
				FileInputStream in = new FileInputStream(imagePath);
				BitmapFactory.decodeStream(in,null,opts);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// sample the image down to fit half the maximum dimension to save memory
			BitmapFactory.Options op = new BitmapFactory.Options();
			
			int max = Utility.maxSizeForDimension();
			
			// Targets half the largest allowed dimension in each direction. For example, a max of
			// 4096 asks for a 2048 x 2048 bound. The result is kept in insampleSize.
			op.inSampleSize = Utility.calculateInSampleSize(opts, max/2, max/2);
			// Forwarded to the Facebook and Twitter screens so they can decode the file at the
			// same scale.
			insampleSize = op.inSampleSize;
					

			Log.e("insample size", ""+insampleSize);
			
            screenshot = BitmapFactory.decodeFile(imagePath,op);
	   		
	   		ImageView imageSaveImageView = (ImageView)findViewById(R.id.saveImageImageView);
	        imageSaveImageView.setImageBitmap(screenshot);
			
	   		savedImageLayout = (LinearLayout)findViewById(R.id.saved_image_layout);
	   		
			ListView listview = (ListView)findViewById(R.id.listview_saved_image);
			final ImageSaveAdapter adapter = new ImageSaveAdapter(this,R.layout.image_saved_list_item,shouldShowAds);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new  AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The adapter maps a row to an action code, and the branches below test that
					// code. The Facebook branch tests the raw list position instead.
					int actionCode = adapter.getItem(position);
					
					if(actionCode==0){
						Toast msg = Toast.makeText(mContext, getString(R.string.image_saved)+" /SDCARD"+folder+ " folder.", Toast.LENGTH_LONG);
						msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
						msg.show();					

					}else{
						if(position == 1) {
							Intent intentFacebookShare = new Intent(mContext, FacebookActivity);
						 	if(imagePath!=null) {
						 		intentFacebookShare.putExtra("insamplesize", insampleSize);
						 		intentFacebookShare.putExtra("imagePath", imagePath);
								startActivity(intentFacebookShare);
						 	}	
						}else if(actionCode==3 || actionCode==4) {
							// Action codes 3 and 4 both share the file through ACTION_SEND. If
							// starting the activity throws, a toast is shown instead.
							try {
								Intent mailIntent = new Intent(android.content.Intent.ACTION_SEND);
								mailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        		mailIntent.setType("image/jpeg");  
				        		if(imagePath!=null) {
				        			// Passes the image as a file URI, so the receiving app must be
				        			// able to read that path.
				        			mailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
				        			startActivity(mailIntent);
				        		}
							} catch(Exception e) {
								Toast msg = Toast.makeText(mContext, getString(R.string.no_email_intent), Toast.LENGTH_LONG);
								msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
								msg.show();	
							}	
						} else if(actionCode==2) {
							Intent twitterIntent = new Intent(mContext, TwitterMainActivity);  
		    		    	if(imagePath!=null){
		    		    		twitterIntent.putExtra("imagePath", imagePath);
		    		    		Log.e("o2 insample size", ""+insampleSize);		        		    		
		    		    		twitterIntent.putExtra("insamplesize", insampleSize);
		    		    		twitterIntent.putExtra("twitter_message", twitterMessage);
		    		    		startActivity(twitterIntent);  
		    		    	}  	
						} else if(actionCode==5) {
							String url;
							if(Utility.getAmazonMarket(mContext)){
			    		    	url = "amzn://apps/android?p="+proVersionUrl;
			    		    }else{
			    		    	url = "market://details?id="+proVersionUrl;
				        	}
							Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));					
							startActivity(goToMarket);
					   } else if(actionCode==7) {
		        		    Utility.launchFacebook(mContext, FacebookLikeActivity, urlFacebookLike);					
					   } else if(actionCode==8) {
		        		    Intent intentTweet = new Intent(mContext, FollowUsActivity);
		        		    startActivity(intentTweet);
					   } else if(actionCode==9) {
		        		    sendEmail();
					   }  else if(actionCode==11) {
						   	String url;
							if(Utility.getAmazonMarket(mContext)){
							    url = "amzn://apps/android?p="+recommendUrlFirst;
						    }else{
							    url = "market://details?id="+recommendUrlFirst;
						    }
		        		    
		        		    Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));					
		        			startActivity(goToMarket);		        		    
					   } else if(actionCode==12) {
						   	String url;
							if(Utility.getAmazonMarket(mContext)){
							    url = "amzn://apps/android?p="+recommendUrlSecond;
						    }else{
							    url = "market://details?id="+recommendUrlSecond;
						    }
		        		    Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));					
		        			startActivity(goToMarket);		        		    
					   } else if(actionCode==13) {
		    		    	if(Utility.getAmazonMarket(mContext)){
								// The package name is lowercased before it is put into the store
								// link.
								String url = "amzn://apps/android?p="+mContext.getPackageName().toLowerCase() + "&showAll=1";		
							    Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
							    startActivity(goToMarket);
		    		    	}else{
			        		    Intent intent = new Intent(Intent.ACTION_VIEW);
			        		    intent.setData(Uri.parse("market://search?q=pub:Sample Apps"));
			        		    startActivity(intent);
		    		    	}
					   } else if(actionCode==14) {
						    Intent intentRateMe = new Intent(Intent.ACTION_VIEW);
		    		    	if(Utility.getAmazonMarket(mContext)){
					    		intentRateMe.setData(Uri.parse("amzn://apps/android?p="+  mContext.getPackageName().toLowerCase()));
		    		    	}else{
					    		intentRateMe.setData(Uri.parse("market://details?id="+  mContext.getPackageName().toLowerCase()));
		    		    	}
				    		startActivity(intentRateMe);
					   }						
					}
				}
				
			});			
	}		
	
	
    @Override
    public void onStop(){
         super.onStop();
    }
   
    @Override
    public void onStart(){
        super.onStart();
   
       if(shouldShowAds){
			
    	  
		}   
      
    }
    
    @Override
    protected void onResume() {
      super.onResume();
    
    }
        
    @Override
	public void onDestroy() {
		// Frees the preview's pixel memory. The ImageView must not draw it after this point.
		if(screenshot!=null) {
			screenshot.recycle();
		}
		super.onDestroy();
	}    
    
    private void sendEmail(){
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		// A generic MIME type lets the chooser offer any app that accepts ACTION_SEND.
		sendIntent.setType("application/octet-stream");
		
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email_address)});
		
		String appName =getString(R.string.app_name);
						
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// version stays empty
		}
		
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, appName  +" "+version);
		// The leading blank lines leave room for the user's own text above the device report.
		String  message = "\n\n\n\n\n";
		
		message += getString(R.string.email_using_custom_rom)+"\n";
		message +="--------------------"+"\n";
		message+=getString(R.string.email_do_not_edit_message)+"\n\n";
		  
		// Build fields go into the body so that replies carry the device and OS details.
		message+="BOARD: "+Build.BOARD+"\n";
		message+="BRAND: "+Build.BRAND+"\n";
		message+="CPU_ABI: "+Build.CPU_ABI+"\n";
		message+="DEVICE: "+Build.DEVICE+"\n";
		message+="DISPLAY: "+Build.DISPLAY+"\n";
		message+="FINGERPRINT: "+Build.FINGERPRINT+"\n";
		message+="HOST: "+Build.HOST+"\n";
		message+="ID: "+Build.ID+"\n";
		message+="MANUFACTURER: "+Build.MANUFACTURER+"\n";
		message+="MODEL: "+Build.MODEL+"\n";
		message+="PRODUCT: "+Build.PRODUCT+"\n";
		message+="TAGS: "+Build.TAGS+"\n";
		message+="TIME: "+Build.TIME+"\n";
		message+="TYPE: "+Build.TYPE+"\n";
		message+="USER: "+Build.USER+"\n";
		
		message+="VERSION.CODENAME: "+Build.VERSION.CODENAME+"\n";
		message+="VERSION.INCREMENTAL: "+Build.VERSION.INCREMENTAL+"\n";
		message+="VERSION.RELEASE: "+Build.VERSION.RELEASE+"\n";
		message+="VERSION.SDK: "+Build.VERSION.SDK+"\n";
		message+="VERSION.SDK_INT: "+Build.VERSION.SDK_INT+"\n";
		 
		sendIntent.putExtra(Intent.EXTRA_TEXT, message);
		
		startActivity(Intent.createChooser(sendIntent, "Send Mail"));
	}    
}
