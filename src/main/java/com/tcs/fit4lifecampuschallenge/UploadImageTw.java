/*
 * Lets the user pick a gallery image or take a camera photo, decodes it off the main thread, shows
 * it with an optional status field, and posts it to Twitter under a fixed hashtag text. onCreate
 * reads the stored consumer keys, builds TwitterApp, wires the choose and upload buttons, and may
 * open the gallery or camera right away depending on the launch intent. onActivityResult passes
 * the chosen file path to UpdatePicTask, which decodes it into the shared uploadBitmap field.
 * ImageSender later reads that field, scales it, writes a PNG to the cache directory and uploads
 * it with the saved access token. The photo field must survive recreation between starting the
 * camera and getting its result, so it goes into the saved state.
 */
package com.tcs.fit4lifecampuschallenge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tcs.fit4lifecampuschallenge.twitter.TwitterApp;
import com.tcs.fit4lifecampuschallenge.twitter.TwitterSession;
import com.tcs.fit4lifecampuschallenge.utility.EventUtil;
import com.tcs.fit4lifecampuschallenge.utility.Padder;
import com.tcs.fit4lifecampuschallenge.utility.Page;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import twitter4j.auth.AccessToken;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;

public class UploadImageTw extends ActionBarActivity {

	private ActionBar actionbar;
	private String locale_code;
	private Activity mContext;
	private ImageView mImageView;
	private RelativeLayout rlChoose,rlSend;
	/**
	 * File the camera writes into, or the file behind a gallery pick; it is set before the camera
	 * starts so onActivityResult can find the capture, and it is kept across recreation through
	 * the saved-state bundle.
	 */
	private File photo;
	private EditText statusText;
	/**
	 * Read from the launch intent: true opens the gallery at once, false opens the camera at once.
	 */
	private boolean viaGal;
	private int uploadFlag=0,chooseFlag=0;
	/**
	 * Shared between the two tasks: UpdatePicTask's background thread writes it, ImageSender reads
	 * it, and it is cleared after each upload attempt; null means nothing is ready to send.
	 */
	private Bitmap uploadBitmap;
	private String title="Twitter";
	
    private LinearLayout.LayoutParams params;
	private Padder padder;
    
	/**
	 * Filled from preferences in onCreate; a key that was never saved leaves its field null.
	 */
	private String twitpic_api_key,twitter_consumer_key,twitter_secret_key;
	private TwitterApp mTwitter;
	/**
	 * Upper bound in pixels for the longer side of the uploaded image.
	 */
	private final int MAX_DIMENSION = 500;
	/**
	 * Prefix put at the start of every tweet text, with or without the user's own text.
	 */
	private String twitterhashtag  = "#FitnessChallenge https://campus.example/\u202c";
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_image_twitter);
				
		mContext = this;
		try {

		// When Util.isAlive reports false, setup stops before any view or Twitter object is
		// created.
		if(!Util.isAlive(mContext) )
				return ;
		
		viaGal=getIntent().getBooleanExtra("viaGal", false);

		     // Style the ActionBar
			actionbar = getSupportActionBar();
			actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_grad));
			actionbar.setTitle(Util.getBoldSpannableString(mContext, title));
			locale_code=getResources().getConfiguration().locale.getLanguage().substring(0, 2);        
			actionbar.setDisplayHomeAsUpEnabled(true);
	        actionbar.setDisplayShowHomeEnabled(true);


			// Each preference is read twice, once for the null check and once for the value.
			if(Util.getSavedStringDataFromPref(mContext, "TwitterPicKey")!=null)
				twitpic_api_key = Util.getSavedStringDataFromPref(mContext, "TwitterPicKey");
			if(Util.getSavedStringDataFromPref(mContext, "TwitterConsumerKey")!=null)
				twitter_consumer_key = Util.getSavedStringDataFromPref(mContext, "TwitterConsumerKey");
			if(Util.getSavedStringDataFromPref(mContext, "TwitterConsumerSecret")!=null)
				twitter_secret_key = Util.getSavedStringDataFromPref(mContext, "TwitterConsumerSecret");
			
			padder= new Padder(mContext);
			params= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.height=padder.getAttribute(Padder.BUTTON_HEIGHT);
			params.width=padder.getAttribute(Padder.BUTTON_WIDTH);
			
	     
		
			// The listener lets the greeting update when a login finishes after this screen is
			// shown.
			mTwitter = new TwitterApp(this, twitter_consumer_key, twitter_secret_key);
			mTwitter.setListener(mTwLoginDialogListener);
			

			// With a token already stored, the greeting is set now; an empty username is shown as
			// the NoName string.
			if(mTwitter.hasAccessToken()){
				String username = mTwitter.getUsername();
				username		= (username.equals("")) ? getString(R.string.NoName) : username;
				((TextView)findViewById(R.id.TwTV)).setText(getString(R.string.welcome) + " " + username);

			}
			
			mImageView= (ImageView)findViewById(R.id.TwImage);
			rlChoose=(RelativeLayout)findViewById(R.id.TwChoose);
			rlSend=(RelativeLayout)findViewById(R.id.TwUpload);
			statusText=(EditText)findViewById(R.id.TwContent);
			// The status field stays hidden until an image has been decoded.
			statusText.setVisibility(View.GONE);
			
			((TextView)findViewById(R.id.Tw_Choose_photo)).setTypeface(Util.getBoldTypeFace(mContext));
			((TextView)findViewById(R.id.Tw_Upload_photo)).setTypeface(Util.getBoldTypeFace(mContext));
					
			
			rlChoose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The context menu is only registered and opened when the SD card check
					// passes; the click is tracked either way.
					if(Util.checkSDCard()){
						registerForContextMenu(v);
						openContextMenu(v);
					}
					else{
						if(!mContext.isFinishing())
							Toast.makeText(mContext, getString(R.string.sdcardnotmounted), Toast.LENGTH_SHORT).show();
					}
					Util.trackEvent(mContext, EventUtil.Tw_choose_photo);
				}});
			
			
			rlSend.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(Util.isOnline(mContext)){
						// With no decoded image yet, a prompt is shown instead of starting an
						// upload.
						if(uploadBitmap==null)
						{
							if(!mContext.isFinishing())
								if(uploadFlag==0)
									Toast.makeText(mContext, getString(R.string.SelectImage), Toast.LENGTH_SHORT).show();
								else
									Toast.makeText(mContext, getString(R.string.SelectImage), Toast.LENGTH_SHORT).show();
						}
						
						else{
							new ImageSender().execute();
							
						}
					}
					else{
						Toast.makeText(mContext,getString(R.string.nonetwork),Toast.LENGTH_SHORT ).show();
					}
					Util.trackEvent(mContext, EventUtil.Tw_upload_photo);
				}
			});
			
			
			// The launch intent decides whether the gallery or the camera opens immediately,
			// without the context menu. A screen recreated (for example after the process was
			// killed while the camera was in front) gets back its photo file for the result instead.
			if(savedInstanceState!=null)
				photo=(File)savedInstanceState.getSerializable("photo");
			else if(viaGal){
				Intent intent=new Intent(Intent.ACTION_PICK, Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(
						Intent.createChooser(intent,getString(R.string.selectimage)),
						1);
			}
			else{
				if(Util.checkSDCard()){
					// File names have one-second resolution, so two captures in the same second
					// would get the same name.
					SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd-HHmmss");
					photo =new File(Environment.getExternalStorageDirectory(), String.valueOf(s.format(new Date())) + ".jpg") ;
					final Intent cameraintent =new Intent("android.media.action.IMAGE_CAPTURE");
					// EXTRA_OUTPUT makes the camera write the full image to this file, so the
					// result for request code 0 is read from photo rather than from the returned
					// intent.
					cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
					startActivityForResult(cameraintent, 0);
				}
				else{
					Toast.makeText(mContext, getString(R.string.sdcardnotmounted), Toast.LENGTH_LONG).show();
				}
			}
	

		} catch(Exception e) {
			// Any setup failure is only logged; the screen can then stay partly set up.
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("photo", photo);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases drawable references held by the view tree before the activity goes away.
		unbindDrawables(findViewById(R.id.Container));
		System.gc();
	}
	/**
	 * Works depth first: each child is handled before its parent's children are removed, and each
	 * background's callback is cleared so the drawable stops referring to its view.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
	
	
	@Override
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenuInfo menuInfo){
		// Item ids equal array positions, so 0 is the gallery choice and 1 the camera;
		// onContextItemSelected depends on this order.
		if (v.getId() == R.id.TwChoose) {
			menu.setHeaderTitle(getString(R.string.uploadPhoto));
			String[] menuItems = {getString(R.string.choose),getString(R.string.filecamera)};
			for (int i = 0; i<menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}
	}
	@SuppressLint("SimpleDateFormat")
	@Override
	public boolean onContextItemSelected(MenuItem item){
		// Request code 0 marks a camera capture and 1 a gallery pick; onActivityResult branches on
		// these codes.
		switch(item.getItemId()){
		case 1:
			{
				chooseFlag=1;
				SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd-HHmmss");
				if(Util.checkSDCard()){
					photo =new File(Environment.getExternalStorageDirectory(), String.valueOf(s.format(new Date())) + ".jpg") ;
					final Intent cameraintent =new Intent("android.media.action.IMAGE_CAPTURE");
					cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
					startActivityForResult(cameraintent, 0);
				}
				else{
					// Without an SD card the camera is not started and only a toast is shown.
					Toast.makeText(mContext, getString(R.string.SelectImage), Toast.LENGTH_SHORT).show();
				}
				
			}
			
		break;
		case 0:
			{
				chooseFlag=0;
				
				Intent intent=new Intent(Intent.ACTION_PICK, Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(
						Intent.createChooser(intent,getString(R.string.selectimage)),
						1);
				
			}
		break;
		}
		return true;
		
	}
	
	/**
	 * Looks up the MediaStore DATA column for the URI; returns null for a null URI or a null
	 * cursor, and managedQuery ties the cursor's life to this activity.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor=null;
		int column_index=0;
		if(contentUri!=null){
			cursor = managedQuery(contentUri, proj, null, null, null);
			if(cursor==null)
				return null;
			column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
		}
		return cursor!=null ? cursor.getString(column_index) : null;
	}
	/**
	 * Delegates to Util for a sampled decode, asking for about 800 by 600 pixels so large photos
	 * do not take full memory.
	 */
	public Bitmap grabImage(String imgPath) throws FileNotFoundException, IOException {
		Util util = new Util();
        return util.decodeSampledBitmapFromResource(imgPath, 800, 600);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		try {
			String errMessage = null;
			// The camera branch does not check resultCode; if the file cannot be decoded,
			// UpdatePicTask shows the capture-failed message.
			if(requestCode==0){
				String photopath=photo.getAbsolutePath();
				new UpdatePicTask().execute(photopath,getString(R.string.imagecapturefailed));
			}
			else{
				// The gallery result must carry a data URI, which is turned into a file path; the
				// previous bitmap is dropped first.
				if(imageReturnedIntent!=null){
					uploadBitmap = null;
					if(requestCode==1){
						Uri selectedImage = imageReturnedIntent.getData();
                        // If the path lookup returns null, the File constructor throws and the
                        // generic catch below shows the upload-failed message.
                        photo = new File(getRealPathFromURI(selectedImage));

						String selectedImagePath=getRealPathFromURI(selectedImage);
						new UpdatePicTask().execute(selectedImagePath, getString(R.string.imageuploadfailed));
						
					}
				}
				else{

					// A null intent means the picker returned nothing, and the message is chosen
					// by request code.
					if (requestCode == 1)
						errMessage = getString(R.string.imageuploadfailed);
					else if (requestCode == 0)
						errMessage = getString(R.string.imagecapturefailed);
					
					if(!mContext.isFinishing())
						Toast.makeText(mContext, errMessage, Toast.LENGTH_SHORT).show();
				}
			}
		}
		catch (OutOfMemoryError e) {
			// Running out of memory while decoding just leaves the image view empty.
			mImageView.setImageBitmap(null);
		} catch(Exception e)
        {
			if(!mContext.isFinishing())
				Toast.makeText(mContext, getString(requestCode==0 ? R.string.imagecapturefailed : R.string.imageuploadfailed), Toast.LENGTH_SHORT).show();
        }
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
				
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{		    
	    return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			// Every options item, including the home/up arrow, closes the screen.
			finish();
		}
		catch(Exception e){
			
		}
		
	    return true;

		
	}

	@Override
	public void onResume() {
		super.onResume();

		if(!Util.isAlive(mContext) )
			return ;
		// Tracking starts here and stops in onPause, so each visible period is counted once.
		try { Util.startTracker(mContext, Page.Twitter_Upload_Photo); } catch (Exception e) { e.printStackTrace(); }
	}


	@Override
	public void onPause() {
		
		super.onPause();
		Util.stopTracker(mContext);
	}

	/**
	 * Expects params[0] as the image path and params[1] as the message to show if decoding fails.
	 */
	private class UpdatePicTask extends AsyncTask<String, Void, Void> {

		
		private Bitmap bitmap;
		private ProgressDialog progDialog;
		private boolean err=false;
		private String errMessage="";
		
		@Override
		protected void onPreExecute() {
			progDialog = Util.progressDialog(mContext);
			// Cancelling the dialog finishes the whole screen; the task keeps running, and
			// onPostExecute then returns early because the activity is finishing.
			progDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					mContext.finish();
				}
			});
		}
		
		@Override
		protected Void doInBackground(String... params) {
			try {
				String imgPath = params[0];
				errMessage = params[1];
				// On failure uploadBitmap keeps its previous value; only the gallery path cleared
				// it beforehand.
				bitmap = grabImage(imgPath);
				if(bitmap!=null)
					uploadBitmap = bitmap;
				else
					err=true;
			} catch (Exception e) {
				err=true;
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void params) {
			if (mContext.isFinishing())
				return;
			
			if (err)
				Toast.makeText(mContext, errMessage, Toast.LENGTH_SHORT).show();
			else{
				// A new image resets the status field so earlier text is not sent with it.
				mImageView.setImageBitmap(uploadBitmap);
				statusText.setVisibility(View.VISIBLE);
				if(statusText!=null && statusText.getText()!=null)
					statusText.getText().clear();
			}
			
			progDialog.dismiss();
		}
	}
	
	/**
	 * The URL parameters are ignored; the Long result encodes the outcome: 0 failure, 1 success, 5
	 * file too large, 6 out of memory.
	 */
	private class ImageSender extends AsyncTask<URL, Integer, Long> {
		ProgressDialog progDialog;

		private String url;
		@Override
		protected void onPreExecute() {
			progDialog = Util.progressDialog(mContext);
			progDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					mContext.finish();
				}
			});
		}
		@Override
		protected Long doInBackground(URL... params) {
			long lResult = 0;
			// The stored access token and secret are combined with the consumer keys into one
			// twitter4j Configuration that drives both the authorization and the upload factory.
			TwitterSession ts = new TwitterSession(mContext);
	        AccessToken access_token = ts.getAccessToken();
	        String oauth_acess_token_secret = access_token.getTokenSecret();
			
			
	        ConfigurationBuilder conf = new ConfigurationBuilder();

		    conf.setOAuthConsumerKey(twitter_consumer_key);
	        conf.setOAuthConsumerSecret(twitter_secret_key);
	        conf.setUseSSL(true);
	        conf.setOAuthAccessToken(access_token.getToken());
	        conf.setOAuthAccessTokenSecret(oauth_acess_token_secret);
	        Configuration configuration = conf.build();
	        OAuthAuthorization auth = new OAuthAuthorization(configuration);
	        try {
		        
	        	ImageUploadFactory factory = new ImageUploadFactory(configuration);
	        	ImageUpload upload = factory.getInstance(auth);
				 
				Bitmap resized = uploadBitmap;
				
				 // Scales the longer side down to MAX_DIMENSION and keeps the aspect ratio, e.g.
				 // 800x600 gives a factor of 1.6 and 500x375, while 600x1000 gives a factor of 2
				 // and 300x500; images already within 500 pixels are sent as they are.
				 if (uploadBitmap.getWidth() >= uploadBitmap.getHeight()){
					 
					  if(uploadBitmap.getWidth() > MAX_DIMENSION)
					  {
						   float factor = uploadBitmap.getWidth() / (float) MAX_DIMENSION;
						   int width = MAX_DIMENSION;
						   int height = (int)(uploadBitmap.getHeight() / factor);
						   resized = Bitmap.createScaledBitmap(
						      uploadBitmap, width, height, true); 
					  }
							  
					 }
				 else
				 {
					 
					   if(uploadBitmap.getHeight() > MAX_DIMENSION)
					   {
							   float factor = uploadBitmap.getHeight() / (float) MAX_DIMENSION;
							   int height = MAX_DIMENSION;
							   int width = (int)(uploadBitmap.getWidth() / factor);
							   resized = Bitmap.createScaledBitmap(
							   uploadBitmap, width, height, true);  
					   }
				 
				 }
			
			
				
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value of 100 has no effect on it.
				resized.compress(Bitmap.CompressFormat.PNG , 100, bos);
				
				// The PNG bytes go to a file of the app's, never over the picture the user picked
				// or captured, and that file is what gets uploaded.
				File photo = new File(mContext.getCacheDir(), "twitter_upload.png");
				FileOutputStream fos = new FileOutputStream(photo);
				try {
					fos.write(bos.toByteArray(), 0, bos.toByteArray().length);
			
					fos.flush();
				} finally {
					fos.close();
				}
	        	// The size check runs on the written file, and a file over 3,000,000 bytes returns
	        	// 5 without any network call.
	        	if(photo.length()>3000000){
					lResult = 5;
				}
				else{
					// The tweet text is the hashtag, then a space and the user's text when the
					// field is not empty.
					String textWithImage=null;
					if(statusText!=null) {
		        		 if(statusText.getText()!=null && statusText.getText().length()>0) {
		        			 textWithImage = twitterhashtag + " " + statusText.getText().toString();
		        		 }
		        		 else {
		        			 textWithImage = twitterhashtag;
		        		 }
	        		}
					else {
						textWithImage = twitterhashtag;
					}
					
					if(Util.notEmpty(textWithImage))
						url= upload.upload(photo,textWithImage);
					else
						url=upload.upload(photo);
					
					// lResult becomes 1 only after upload returns, so any exception thrown before
					// this leaves it at 0 and reports a failure.
					lResult = 1;
		        }
	        
			}
	        catch (Exception e) {
				e.printStackTrace();
			}
	        catch(OutOfMemoryError e){
	        	// Running out of memory while scaling, compressing or uploading is reported
	        	// separately as 6.
	        	lResult=6;
	        }

			return lResult;
		}

		@Override
		protected void onPostExecute(Long result) {
			if(!mContext.isFinishing()){
				if(result==6){
					if(!mContext.isFinishing())
						Toast.makeText(mContext, "Insufficient Memory.Cannot upload photo.", Toast.LENGTH_SHORT).show();
				}
				if(result==5){
					if(!mContext.isFinishing())
						 Toast.makeText(mContext, "Upload Failed.Please select photo with size less than 3 MB", Toast.LENGTH_SHORT).show();
				}
				if(result==0){
					if(!mContext.isFinishing())
						Toast.makeText(mContext, getString(R.string.twitterphotofailure), Toast.LENGTH_SHORT).show();
				}
				if(result==1){
					try{
						Toast.makeText(mContext, mContext.getString(R.string.twitterphotosuccess), Toast.LENGTH_LONG).show();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
					
					
				// Whatever the outcome, the screen resets so the user has to choose an image again
				// before another upload; when the activity is finishing, none of this runs.
				progDialog.dismiss();
				uploadBitmap = null;
				mImageView.setImageResource(android.R.color.transparent);
				uploadFlag=1;
				statusText.setVisibility(View.GONE);
			}
			

		}

	}
	
	/**
	 * When login completes, the greeting is refreshed the same way onCreate sets it; login errors
	 * are ignored.
	 */
	private final TwitterApp.TwDialogListener mTwLoginDialogListener =
			new TwitterApp.TwDialogListener() {
				@Override
				public void onComplete(String value, boolean access_token) {
					String username = mTwitter.getUsername();
					username = (username.equals("")) ? getString(R.string.NoName) : username;
					((TextView)findViewById(R.id.TwTV)).setText(getString(R.string.welcome) + " " + username);
				}

				@Override
				public void onError(String value) {
				}
			};
			
			@Override
			public void onBackPressed(){
				super.onBackPressed();
			}
}
