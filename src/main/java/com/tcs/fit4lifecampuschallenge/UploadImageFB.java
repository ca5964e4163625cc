/*
 * Lets the user pick a photo from the gallery or take one with the camera, preview it with an
 * optional caption, and upload it to Facebook through the cached session. On first entry onCreate
 * opens the picker or the camera at once. The result comes back to onActivityResult, which runs
 * UpdatePicTask to decode the file off the UI thread into uploadBitmap and picPath and then show
 * the preview and caption box. The send button shrinks the bitmap so its longer side is at most
 * MAX_DIMENSION and posts it with a title and caption; a success clears the preview. Lifecycle
 * calls are forwarded to UiLifecycleHelper, and pendingAction, photo and picPath are saved in
 * onSaveInstanceState and read back in onCreate.
 */
package com.tcs.fit4lifecampuschallenge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.widget.FacebookDialog;
import com.tcs.fit4lifecampuschallenge.utility.EventUtil;
import com.tcs.fit4lifecampuschallenge.utility.Padder;
import com.tcs.fit4lifecampuschallenge.utility.Page;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * uploadBitmap and picPath are shared state: UpdatePicTask writes them on a background thread, and
 * the send click and onSaveInstanceState read them on the UI thread.
 */
public class UploadImageFB extends ActionBarActivity {

	/** The image view showing the picked picture. */
	private ImageView mImageView;
	
	/** The rl choose. */
	private RelativeLayout rlChoose;
	
	/** The rl send. */
	private RelativeLayout rlSend;
	
	/** The layout params. */
	private LinearLayout.LayoutParams params;
	
	/** The padder. */
	private Padder padder;
	
	/** The actionbar. */
	private ActionBar actionbar;
	
	/** The context. */
	private Activity mContext;
	
	/** The APP id. */
	public static String APP_ID;
	
	/** The dialog. */
	AlertDialog dialog;
	
	/** The image dialog. */
	Dialog imageDialog;
	
	/** The pic session. */
	private Session picSession;

	/** Whether the picture is picked from the gallery instead of the camera. */
	private boolean viaGal;
	
	Uri uriCamera = null;
	
	/** The uploadBitmap. */
	private Bitmap uploadBitmap;

	// Flags
	/** The upload flag. */
	private int uploadFlag = 0;
	
	/** The send flag. */
	private int sendFlag = 0;

	/** The photo. */
	File photo = null;

	/** The file of the picture shown, kept when the screen is recreated. */
	private String picPath;

	/**
	 * Caption input; it is hidden until a picture loads and hidden again after a successful
	 * upload.
	 */
	private EditText statusText;

	private String title = "Facebook";
	
	/**
	 * Cap in pixels on the longer side of the uploaded bitmap; the send click scales larger images
	 * down to it.
	 */
	final int MAX_DIMENSION = 500;

	/**
	 * Stays null when Util.isAlive is false during onCreate; every lifecycle method that uses it
	 * is guarded.
	 */
	private UiLifecycleHelper uiHelper;

	/**
	 * Bundle key under which pendingAction's enum name is saved and restored.
	 */
	private final String PENDING_ACTION_BUNDLE_KEY = "com.tcs.fit4lifecampuschallenge";

	/**
	 * Starts as POST_PHOTO, so the first cancelled or refused login shows the permission dialog in
	 * onSessionStateChange.
	 */
	private PendingAction pendingAction = PendingAction.POST_PHOTO;

	private enum PendingAction {
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}

	
	/**
	 * Prefix of every caption sent with the photo; typed text is appended after one space.
	 */
	private String twitterhashtag = "#TCSFit4Life https://community.example/\u202c";
	
	/**
	 * Handed to UiLifecycleHelper, which reports session changes through it to
	 * onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };

    /**
     * Passed to uiHelper.onActivityResult; both handlers are empty, so FacebookDialog results are
     * ignored.
     */
    private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
        @Override
        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
        }

        @Override
        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
        }
    };
    
    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        // The dialog appears only when an action is still pending and the session reported a
        // cancel or an authorization error; other errors are ignored.
        if (pendingAction != PendingAction.NONE &&
                (exception instanceof FacebookOperationCanceledException ||
                exception instanceof FacebookAuthorizationException)) {
                new AlertDialog.Builder(UploadImageFB.this)
                    .setTitle(R.string.cancelled)
                    .setMessage(R.string.permission_not_granted)
                    .setPositiveButton(R.string.ok, null)
                    .show();
            // Resetting to NONE stops the dialog from showing again; after this only the
            // saved-state restore in onCreate gives it another value.
            pendingAction = PendingAction.NONE;
        } else if (state == SessionState.OPENED_TOKEN_UPDATED) {
            // nothing to do on a token update
        }
    }

	/** (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@SuppressLint("SimpleDateFormat") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_image);

		mContext = this;
		try {
			// When Util.isAlive is false all setup is skipped. The lifecycle methods below check
			// it again (onPause checks uiHelper) before touching uiHelper, which stays null in that case.
			if (Util.isAlive(mContext)) {
				// The helper must be created and given onCreate before any other uiHelper call in
				// the lifecycle methods.
				uiHelper = new UiLifecycleHelper(this, callback);
		        uiHelper.onCreate(savedInstanceState);

		        // A non-null bundle means the screen is being recreated, so the camera file and
		        // the shown picture's path are taken back from it.
		        if (savedInstanceState != null) {
		            String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
		            pendingAction = PendingAction.valueOf(name);
		            photo = (File) savedInstanceState.getSerializable("photo");
		            picPath = savedInstanceState.getString("picPath");
		        }
		        Intent intent = getIntent();
				// Chooses what opens on first entry: true starts the gallery picker, false or
				// missing starts the camera.
				viaGal = intent.getBooleanExtra("viaGal", false);
				
				actionbar = getSupportActionBar();
				actionbar.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.tile));
				actionbar.setTitle(Util.getBoldSpannableString(mContext, title));
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setDisplayShowHomeEnabled(true);
				
				// Stored in a static field, so it is shared by every instance of this screen.
				APP_ID = mContext.getResources().getString(R.string.AppId);
				
				// initialize alertdialog builder
				dialog = new AlertDialog.Builder(mContext).create();

				// Open the cached Facebook session
				picSession = Session.openActiveSessionFromCache(mContext);

				this.padder = new Padder(mContext);

				this.params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				this.params.height = padder
						.getAttribute(Padder.BUTTON_HEIGHT);
				this.params.width = padder
						.getAttribute(Padder.BUTTON_WIDTH);

				mImageView = (ImageView) findViewById(R.id.ivCapturedPic);
				rlChoose = (RelativeLayout) findViewById(R.id.rlChoose);
				rlSend = (RelativeLayout) findViewById(R.id.rlSend);
				statusText = (EditText) findViewById(R.id.etStatus);
				// The caption box appears only after a picture loads.
				statusText.setVisibility(View.GONE);
				
				TextView tvChoose = (TextView) findViewById(R.id.tvChoose);
				tvChoose.setTypeface(Util.getBoldTypeFace(mContext));
				TextView tvSend = (TextView) findViewById(R.id.tvSend);
				tvSend.setTypeface(Util.getBoldTypeFace(mContext));
				
				sendFlag = 0; //upload not done

				// Opens a context menu with gallery and camera items when external storage is
				// ready; the event is tracked either way.
				rlChoose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both context-menu choices read or write external storage, so the menu is
						// offered only when this check passes.
						if (Util.checkSDCard()) {
							registerForContextMenu(v);
							openContextMenu(v);
						} else {
							if(!mContext.isFinishing())
								Toast.makeText(mContext, getString(R.string.sd_card_err), Toast.LENGTH_SHORT).show();
						}
						Util.trackEvent(mContext, EventUtil.Fb_choose_photo);
					}
				});

				// Send flow: online check, then picture check, then session and permission checks,
				// then scale and upload.
				rlSend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!mContext.isFinishing()) {
							if (Util.isOnline(mContext)) {					
								// uploadBitmap is null before any picture loads and after a
								// successful upload, so both cases show the same error toast.
								if (uploadBitmap == null) {
									if(!mContext.isFinishing()) {
										if (uploadFlag == 0) {
											Toast.makeText(
													mContext,
													getString(R.string.error_msg_image),
													Toast.LENGTH_SHORT).show();
										} else { 
											Toast.makeText(
													mContext,
													getString(R.string.error_msg_image),
													Toast.LENGTH_SHORT).show();
										}
									}
								}
								else {								
									try {
										if (sendFlag == 0) {																				
											// When the cached session is null or not opened, the
											// click does nothing further.
											if (picSession != null && picSession.isOpened()) {
												
												// With the permission the upload starts; without it,
												// the else branch asks for publish permissions and
												// the user must tap send again.
												if (hasPublishPermission()) {
													imageDialog = Util.progressDialog(mContext);
													// Cancelling the progress dialog closes the whole
													// screen, not only the request.
													imageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
														
														@Override
														public void onCancel(DialogInterface dialog) {
															
															dialog.dismiss();
															mContext.finish();
														}
													});
													
													 //Scale down if width >= height.
						                            if (uploadBitmap.getWidth() >= uploadBitmap.getHeight()){

						                                // Wider-or-square images are limited by width:
						                                // 1000x800 gives a ratio of 2.0 and a height of 400,
						                                // so 500x400. A 500x500 image is left as it is.
						                                if (uploadBitmap.getWidth() > MAX_DIMENSION) {// if the width is more

						                                    float scaled_ratio = uploadBitmap.getWidth()/ (float)MAX_DIMENSION;
						                                    int scaled_height = (int)((uploadBitmap.getHeight() / scaled_ratio));
						                                    uploadBitmap = Bitmap.createScaledBitmap(
						                                    		uploadBitmap, MAX_DIMENSION, scaled_height, true);
						                                }       
						                            } else if (uploadBitmap.getHeight() > MAX_DIMENSION){

						                                // Taller images are limited by height: 600x1200
						                                // gives a ratio of 2.4 and a width of 250, so
						                                // 250x500.
						                                float scaled_ratio = uploadBitmap.getHeight() / (float)MAX_DIMENSION;
						                                int scaled_width = (int) (uploadBitmap.getWidth() / scaled_ratio);                          
						                                uploadBitmap = Bitmap.createScaledBitmap(
						                                		uploadBitmap, scaled_width, MAX_DIMENSION, true);
						                            }
													
													// uploadBitmap is replaced by the scaled copy, so a
													// retry after a failed upload starts from the
													// smaller bitmap.
													if(Util.isAlive(mContext)) {
														// The callback runs after the request finishes; it
														// dismisses the progress dialog and reports success
														// only when the response has an id that is neither
														// null nor "0".
														Request request = Request.newUploadPhotoRequest(picSession, uploadBitmap, new Request.Callback() {

														@Override
														public void onCompleted(Response response) {
															if(Util.isAlive(mContext)) {
																if (imageDialog != null && imageDialog.isShowing()){
																	imageDialog.dismiss();
																}
																// Any missing part of the response (empty text, no
																// graph object, a null or "0" id) ends in the same
																// failure toast.
																if(Util.notEmpty(response.toString())) {
																	GraphObject graphObject = response.getGraphObject();
																	if (graphObject != null) {

																		//Get graph object with id tag
							                                            GraphObjectWithId graphObjectWithId = graphObject.cast(GraphObjectWithId.class);
							                                            
							                                            String res = graphObjectWithId.getId();
							                                            
							                                            if(res != null && !"0".equals(res)) {
																			Toast.makeText(mContext,mContext.getResources().getString(R.string.upload_pic_success), Toast.LENGTH_SHORT).show();
																			// Clearing the bitmap and path empties the preview,
																			// so a second tap on send shows the no-image error
																			// until a new picture is chosen.
																			uploadBitmap = null;
																			picPath = null;
																			uploadFlag = 1;
																			sendFlag = 0;
																			mImageView.setImageResource(android.R.color.transparent);
																			statusText.setVisibility(View.GONE);
																		}
																		else {
																			Toast.makeText(mContext,mContext.getResources().getString(R.string.uploading_picture_failed), Toast.LENGTH_SHORT).show();
																		}

																	} else
																		Toast.makeText(mContext,mContext.getResources().getString(R.string.uploading_picture_failed), Toast.LENGTH_SHORT).show();
																} else
																	Toast.makeText(mContext,mContext.getResources().getString(R.string.uploading_picture_failed), Toast.LENGTH_SHORT).show();
															}
														}
													});
													
													// Extra parameters go into the request's own bundle,
													// which is then set back before the async run.
													Bundle parameters = request.getParameters();
													parameters.putString("title",mContext.getResources().getString(R.string.app_name));
													// Caption example: typing "Morning run" sends the
													// hashtag string, a space, then "Morning run"; empty
													// input sends the hashtag alone.
													if(statusText != null) {
														if(statusText.getText() != null && statusText.getText().length() > 0)
															parameters.putString("caption",twitterhashtag+ " "+statusText.getText().toString());
														else
															parameters.putString("caption",twitterhashtag);
													}
													else
														parameters.putString("caption",twitterhashtag);
													request.setParameters(parameters);
													request.executeAsync();
												}
												} else {
													// Asks for publish_actions and offline_access on the
													// cached session; nothing here retries the upload
													// once they are granted.
													picSession.requestNewPublishPermissions(
									                        new Session.NewPermissionsRequest(mContext, Arrays.asList("publish_actions","offline_access")));
												}
											}

										}
										
									} catch (OutOfMemoryError oom) {
										// All three catches do the same thing: close any progress
										// dialog and show the upload-failed toast.
										if (imageDialog != null) imageDialog.dismiss();
										Toast.makeText(mContext,mContext.getResources().getString(R.string.uploading_picture_failed), Toast.LENGTH_SHORT).show();
									} catch (NullPointerException npe) {
										if (imageDialog != null) imageDialog.dismiss();
										Toast.makeText(mContext,mContext.getResources().getString(R.string.uploading_picture_failed), Toast.LENGTH_SHORT).show();
									} catch (Exception e) {
										if (imageDialog != null) imageDialog.dismiss();
										Toast.makeText(mContext,mContext.getResources().getString(R.string.uploading_picture_failed), Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								Toast.makeText(mContext,
										getString(R.string.noNetwork),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
				// On first entry the picker or camera opens at once, depending on the "viaGal" extra.
				// Request code 1 means gallery and 0 means camera, matching onActivityResult. A
				// recreated screen opens neither and shows again the picture it had.
				if (savedInstanceState != null) {
					// Reloads the picture that was shown before recreation; nothing is reloaded
					// when no picture had been loaded.
					if (picPath != null)
						new UpdatePicTask().execute(picPath, getString(R.string.selected_image_err));
				} else if (viaGal) { // select from gallery
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					photoPickerIntent.setType("image/*");
					startActivityForResult(Intent.createChooser(
							photoPickerIntent, getString(R.string.select_photo)),
							1);
					
				} else { //capture from camera
					
					if (Util.checkSDCard()) {
						final SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyyMMdd-HHmmss");
						// The file name is the current time to the second plus .jpg, so two
						// captures in the same second would share a file.
						photo = new File(Environment.getExternalStorageDirectory(),
								dateFormat.format(new Date()) + ".jpg");
						Intent cameraintent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(photo));
						// The camera writes to photo, which onActivityResult later reads for
						// request code 0.
						startActivityForResult(cameraintent, 0);
					} else {
						Toast.makeText(mContext, getString(R.string.sd_card_err),Toast.LENGTH_LONG).show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private interface GraphObjectWithId extends GraphObject {
        String getId();
    }
	
	/**
	 * Reopens the cached session on each call and stores it in picSession, so the upload that
	 * follows uses the refreshed session.
	 */
	private boolean hasPublishPermission() {
        picSession= Session.openActiveSessionFromCache(mContext);
        // Only publish_actions is checked, even though offline_access is requested too.
        return picSession != null && picSession.getPermissions().contains("publish_actions");
    }

	/** (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (Util.isAlive(mContext)) {
				uiHelper.onDestroy();
				// Runs after uiHelper.onDestroy; it walks the view tree from the root layout.
				unbindDrawables(findViewById(R.id.rlRoot));
				System.gc();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unbind drawables.
	 *
	 * @param view the view
	 */
	private void unbindDrawables(View view) {
		// Clearing the background callback detaches each drawable from its view before the views
		// are removed.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// Children are visited before their parent's removeAllViews, so each child is still
		// attached while it is unbound.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/** (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onStart()
	 */
	@Override
	public void onStart() {

		super.onStart();

	}

	/** (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onStop()
	 */
	@Override
	public void onStop() {

		super.onStop();
	}

	/** (non-Javadoc)
	 * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		// Item ids 0 and 1 are the switch cases in onContextItemSelected: 0 is gallery and 1 is
		// camera. These are not the request codes, which are 1 for gallery and 0 for camera.
		if (v.getId() == R.id.rlChoose) {
			menu.setHeaderTitle(getString(R.string.Select_Image_From));
			String[] menuItems = { getString(R.string.gallery), 
					getString(R.string.camera) };
			for (int i = 0; i < menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}
	}

	/** (non-Javadoc)
	 * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
	 */
	@SuppressLint("SimpleDateFormat") @Override
	public boolean onContextItemSelected(MenuItem item) {
		int menuItemIndex = item.getItemId();
		SimpleDateFormat dateFormat;
		Intent cameraintent; 
		// Each case starts an activity whose result comes back to onActivityResult under the
		// request code given here.
		switch (menuItemIndex) {
		case 0: //gallery
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			photoPickerIntent.setType("image/*");
			startActivityForResult(Intent.createChooser(photoPickerIntent,
					getString(R.string.select_photo)), 1);
			break;
		case 1: //camera
			
			// Same timestamp file naming as the camera path in onCreate.
			dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
			if (Util.checkSDCard()) {
				photo = new File(Environment.getExternalStorageDirectory(),
						dateFormat.format(new Date()) + ".jpg");
				cameraintent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(photo));
				startActivityForResult(cameraintent, 0);
			}
			else {
				// Without storage the camera cannot write its file, so no intent is started.
				Toast.makeText(mContext, getString(R.string.error_msg_image),Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
		// Always reports the item as handled, including ids that fall to the default case.
		return true;
	}

	/**
	 * Gets the real path from uri.
	 *
	 * @param contentUri the content uri
	 * @return the real path from uri
	 */
	public String getRealPathFromURI(Uri contentUri) {   
		// Asks the media provider for the file-system path column of the picked image.
		String[] proj = { MediaStore.Images.Media.DATA };       
		Cursor cursor = this.managedQuery(contentUri, proj, null, null, null); 
		// A null cursor gives a null path, which UpdatePicTask turns into its error toast.
		if (cursor == null) return null;
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);       
		// If the cursor has no row, getString throws and the caller's catch shows
		// selected_image_err.
		cursor.moveToFirst();       
		return cursor.getString(column_index); 
	}

	/**
	 * Delegates decoding to Util with the arguments 800 and 600; it runs on UpdatePicTask's
	 * background thread.
	 */
	public Bitmap grabImage(String filePath) throws FileNotFoundException, IOException {
		
		Util util = new Util();
		return util.decodeSampledBitmapFromResource(filePath, 800, 600);
	}

	/** (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Uri selectedImage;
		try {
			// Results of Facebook requests go to uiHelper first; the checks below then handle this
			// screen's own request codes.
			if (Util.isAlive(mContext)) {
				uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		String errMessage = null;
		// A camera result loads the file at photo whatever resultCode is, so a cancelled capture
		// ends in captured_image_err from UpdatePicTask when no file can be decoded. If photo is
		// null, the exception is caught and only printed.
		if (requestCode == 0) { //camera capture
			try {
				new UpdatePicTask().execute(
						photo.getAbsolutePath(),getString(R.string.captured_image_err));
			} catch (OutOfMemoryError oom) {
				mImageView.setImageBitmap(null);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (data == null) { //cancelled
			try {
				// No data with request code 1 means the gallery pick was cancelled.
				if (requestCode == 1) {
					errMessage = getString(R.string.selected_image_err);
				}
				else if (requestCode == 0) {
					errMessage = getString(R.string.captured_image_err);
				}
				if(errMessage != null && !mContext.isFinishing())
					Toast.makeText(mContext, errMessage, Toast.LENGTH_SHORT).show();

			} catch (OutOfMemoryError oom) {
				mImageView.setImageBitmap(null);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else { //gallery
			// Any other request code that comes with data returns here; those results are left to
			// uiHelper above.
			if (requestCode != 1) {
				return;
			}
			try {
				// The content URI is turned into a file path, because UpdatePicTask decodes from a
				// path.
				selectedImage = data.getData();
				new UpdatePicTask().execute(
						getRealPathFromURI(selectedImage),getString(R.string.selected_image_err));
				
			} catch (OutOfMemoryError oom) {
				mImageView.setImageBitmap(null);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, getString(R.string.selected_image_err), Toast.LENGTH_SHORT).show();
			}
		}

	}

	/** (non-Javadoc)
	 * @see android.support.v7.app.ActionBarActivity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		return super.onCreateOptionsMenu(menu);
	}

	/** (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	/** (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		try {
			// Every options item, including the Up arrow, closes the screen.
			finish();
		} catch (Exception e) {
			//Do nothing.
		}
		return true;
	}

	/** (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onResume()
	 */
	@Override
	public void onResume() {

		super.onResume();

		// Starts page tracking and app-event logging only when setup ran, since uiHelper exists
		// only then.
		if (Util.isAlive(mContext)) {
			try {
				Util.startTracker(mContext, Page.Facebook_Upload_Photo);
				uiHelper.onResume();
				AppEventsLogger.activateApp(this);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onPause()
	 */
	@Override
	public void onPause() {

		super.onPause();
		// Guarded by uiHelper rather than Util.isAlive, so the pause calls run only when onCreate
		// created the helper.
		if (uiHelper != null) {
			try {
				Util.stopTracker(mContext);
				uiHelper.onPause();
				AppEventsLogger.deactivateApp(this);
			} catch(Exception e) { 
				e.printStackTrace();
			}
		}
	}

	/** (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onBackPressed()
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/** (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			if (Util.isAlive(mContext)) {
				// These keys match the reads in onCreate: the pending-action name, the camera file
				// and the shown picture's path.
				uiHelper.onSaveInstanceState(outState);
				outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
				outState.putSerializable("photo", photo);
				outState.putString("picPath", picPath);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes two strings, the file path and the error message to show if decoding fails. A progress
	 * dialog stays up while it decodes.
	 */
	private class UpdatePicTask extends AsyncTask<String, Void, Void> {
		private ProgressDialog progDialog;
		/**
		 * Set by doInBackground and read in onPostExecute, which runs after it on the UI thread.
		 */
		private boolean err = false;
		private String errMessage = "";
		private Bitmap bitmap;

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
		protected Void doInBackground(String... params) {

			try {
				// params[1] is stored before decoding, so the message is set even when decoding
				// throws.
				String filePath = params[0];
				errMessage = params[1];
				bitmap = grabImage(filePath);
				if (bitmap != null) {
					// The shared fields change only on a successful decode, so a failed load keeps
					// the previous picture and path.
					uploadBitmap = bitmap;
					picPath = filePath;
				}
				else {
					// A null result and any thrown exception are both reported through the same
					// error message.
					err = true;
				}

			} catch (Exception e) {
				err = true;
			}
			return null;
		}


		@Override
		protected void onPostExecute(Void params) {

			// When the screen is finishing, nothing is shown and the progress dialog is not
			// dismissed here.
			if (!mContext.isFinishing()) {
				if (err) {
					Toast.makeText(mContext, errMessage , Toast.LENGTH_SHORT)
					.show();
				} else {
					// Showing a new picture also shows and empties the caption box, so a caption
					// typed for the last picture is not reused.
					mImageView.setImageBitmap(uploadBitmap);
					// The caption box is shown and emptied for the new picture.
					statusText.setVisibility(View.VISIBLE);
					if(statusText != null && statusText.getText() != null)
						statusText.getText().clear();
				}
				// Dismissed on both the success and the error path.
				progDialog.dismiss();
			}
		}
	}
}
