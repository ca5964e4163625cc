/*
 * Shows one Facebook feed post, passed in the launching intent as a parcelable under "fbstatus",
 * and lets the user share it again to their own feed. onCreate fills in the name, a relative date
 * and the message or link. For photo posts that have an object id, it starts
 * FetchSingleImageDetailsNew, which asks the Graph API for the image list and passes the first
 * source URL to FetchBitmap; that task downloads the file into a cache directory, decodes it and
 * hands the bitmap to drawImageBitmap. Sharing reopens the cached session, checks for
 * publish_actions and posts a link to me/feed asynchronously behind a progress dialog. Each
 * lifecycle override forwards to the UiLifecycleHelper, and pendingAction is saved and restored
 * through the instance-state bundle.
 */
package com.tcs.fit4lifecampuschallenge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.widget.FacebookDialog;
import com.tcs.fit4lifecampuschallenge.bean.FBStatus;
import com.tcs.fit4lifecampuschallenge.bean.TimeDifference;
import com.tcs.fit4lifecampuschallenge.utility.EventUtil;
import com.tcs.fit4lifecampuschallenge.utility.Padder;
import com.tcs.fit4lifecampuschallenge.utility.Page;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FBFeedDetails extends ActionBarActivity {

	/**
	 * Created in onCreate with callback; onResume, onPause, onDestroy, onSaveInstanceState and
	 * onActivityResult all forward to it, and only onPause checks it for null.
	 */
	private UiLifecycleHelper uiHelper;
	private Activity mContext;
	private ActionBar actionbar;
	private Padder padder;
	
	/**
	 * The post on screen, read once from the intent extras. If the extra is absent, the first use
	 * throws and the outer catch in onCreate skips the rest of setup.
	 */
	private FBStatus fbst;
	private TextView t_name, t_date, t_desc, tvShare;
	private LinearLayout rlShare;
	private ProgressBar pbfbLoading;
	private Dialog imageDialog;
	/**
	 * The first two letters of the current locale's language, such as "en". It is stored as
	 * "PREVIOUS_LANGUAGE" on pause and on back press.
	 */
	private String locale_code;
	private String title = "Facebook";
	private  String FB_GRAPH_URL = "https://graph.facebook.com/";
	/**
	 * Replaced on each share tap and again inside hasPublishPermission by the session reopened
	 * from the token cache.
	 */
	private Session feedSession;
	private String post_object_id;
	
	
	 /**
	  * Bundle key under which pendingAction's enum name is saved in onSaveInstanceState and read
	  * back in onCreate.
	  */
	 private final String PENDING_ACTION_BUNDLE_KEY = "com.tcs.fit4lifecampuschallenge";
	    
	    /**
	     * Starts as POST_STATUS_UPDATE. Only onSessionStateChange sets it to NONE, after a
	     * permission request is cancelled or refused.
	     */
	    private PendingAction pendingAction = PendingAction.POST_STATUS_UPDATE;

	    private enum PendingAction {
	        NONE,
	       
	        POST_PHOTO,
	       
	        POST_STATUS_UPDATE
	       
	    }
	    
	    /**
	     * Receives every session state change that UiLifecycleHelper reports and passes it to
	     * onSessionStateChange.
	     */
	    private Session.StatusCallback callback = new Session.StatusCallback() {
	        @Override
	        public void call(Session session, SessionState state, Exception exception) {
	            onSessionStateChange(session, state, exception);
	        }
	    };

	    /**
	     * Handed to uiHelper.onActivityResult. Both handlers are empty, so results from Facebook
	     * dialogs cause no UI change here.
	     */
	    private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
	        @Override
	        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
	            
	        }

	        @Override
	        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
	            
	        }
	    };
	    
	    
	    /**
	     * The alert needs pendingAction to be anything but NONE, and it is reset to NONE right
	     * after showing. A later cancelled or refused request therefore shows no second dialog
	     * until pendingAction is set again.
	     */
	    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
	        if (pendingAction != PendingAction.NONE &&
	                (exception instanceof FacebookOperationCanceledException ||
	                        exception instanceof FacebookAuthorizationException)) {
	            new AlertDialog.Builder(this)
	                .setTitle(R.string.cancelled)
	                .setMessage(R.string.permission_not_granted)
	                .setPositiveButton(R.string.okay, null)
	                .show();
	            pendingAction = PendingAction.NONE;
	        } else if (state == SessionState.OPENED_TOKEN_UPDATED) {
	            
	        }
	    }
	    
	    /**
	     * Typed view used with GraphObject.cast so that the id of the newly created post can be
	     * read from the share response through getId.
	     */
	    private interface GraphObjectWithId extends GraphObject {
	        String getId();
	    }
	    
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_feed_detail);
		mContext = this;
		try {
		
			 uiHelper = new UiLifecycleHelper(this, callback);
			 uiHelper.onCreate(savedInstanceState);
			 
			 // The saved string must be an enum constant name; otherwise valueOf throws and the
			 // outer catch skips the rest of onCreate.
			 if (savedInstanceState != null) {
		            String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
		            pendingAction = PendingAction.valueOf(name);
		        }
			 
			actionbar = getSupportActionBar();
			actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_bg_repeat));
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setDisplayShowHomeEnabled(true);
			actionbar.setTitle(Util.getBoldSpannableString(mContext, title));
			
			fbst = getIntent().getExtras().getParcelable("fbstatus");

			t_name = (TextView) findViewById(R.id.tv_title1);
			t_date = (TextView) findViewById(R.id.t_date);
			t_desc = (TextView) findViewById(R.id.t_desc);
			tvShare = (TextView) findViewById(R.id.tv_share);
			rlShare = (LinearLayout) findViewById(R.id.share_layout);
			pbfbLoading = (ProgressBar) findViewById(R.id.fb_fetch_image_loaging);
			pbfbLoading.getIndeterminateDrawable().setColorFilter(mContext.getResources().getColor(R.color.orange_color1),android.graphics.PorterDuff.Mode.MULTIPLY);
			DisplayMetrics metricsMenu = new DisplayMetrics();
			mContext.getWindowManager().getDefaultDisplay().getMetrics(metricsMenu);
			padder = new Padder(mContext);
			
			// Extra-high and extra-extra-high density screens get Padder's bottom padding as it
			// is; every other density gets 5 more pixels.
			if(metricsMenu.densityDpi == DisplayMetrics.DENSITY_XXHIGH || metricsMenu.densityDpi == DisplayMetrics.DENSITY_XHIGH){
				findViewById(R.id.linear_desc).setPadding(padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
						0,
						padder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING),
						padder.getAttribute(Padder.HEADER_TEXT_BOTTOM_PADDING));
			}else{
				findViewById(R.id.linear_desc).setPadding(padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
						0,
						padder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING),
						padder.getAttribute(Padder.HEADER_TEXT_BOTTOM_PADDING)+5);
			}
			 
			t_name.setText(fbst.getName());
			
			// Stays true until a formatted date has been written to t_date; if it is still true,
			// the raw created-date string is shown further down.
			boolean failFlag = true;
			
			 try {
				 // The 'Z' pattern expects a numeric zone offset such as +0000 after the seconds;
				 // any parse failure leaves failFlag true.
				 Date createdDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(fbst.getCreatedDate());
					Date now = Calendar.getInstance().getTime();
					// Only timestamps in the past get relative text. A creation time equal to now
					// or later goes to the else branch, which parses with 'z' and shows a GMT
					// string instead.
					if (now.getTime() - createdDate.getTime() > 0) {
						TimeDifference td = new TimeDifference(now, createdDate, mContext);
						String relativeTime = td.getDifferenceString();
						// A null result from TimeDifference leaves failFlag true, so the raw
						// string is used.
						if (relativeTime != null){
							  t_date.setText(relativeTime);
							  failFlag = false;
						  }
					} 
					else {
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
							t_date.setText(sdf.parse(fbst.getCreatedDate()).toGMTString());
							failFlag = false;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			        
			  
			    } catch (Exception e1) {
			    	e1.printStackTrace();
			    }
			 
			t_name.setTypeface(Util.getRegularTypeFace(mContext));
			t_date.setTypeface(Util.getLightTypeFace(mContext));
			t_desc.setTypeface(Util.getLightTypeFace(mContext));
			tvShare.setTypeface(Util.getLightTypeFace(mContext));
			
			t_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX,padder.getAttribute(Padder.BODY_TEXT_SIZE));
			t_date.setTextSize(TypedValue.COMPLEX_UNIT_PX,padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
			t_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.SUB_HEADING_TEXT_SIZE));

			
			locale_code = getResources().getConfiguration().locale.getLanguage().substring(0, 2);
			
			if(failFlag)
				t_date.setText(fbst.getCreatedDate());
			 // The description uses the message first, then the link for link posts; otherwise the
			 // view is hidden.
			 if (Util.notEmpty(fbst.getMessage())){
				  t_desc.setText(fbst.getMessage());
			  }else if(fbst.getStatusType().equalsIgnoreCase("link")) {
				  t_desc.setText(fbst.getLink());
			  }else{
				  t_desc.setVisibility(View.GONE);
			  }
			
			// Share flow: check online, reopen the cached session, make sure publish_actions is
			// granted, build a link from the post, then POST it to me/feed.
			rlShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.trackEvent(mContext, EventUtil.Facebook_Share);
				try {
					if (Util.isAlive(mContext)) {
						if (Util.isOnline(mContext)) {
							// When there is no cached session, or it is not open, the tap does
							// nothing and shows no message.
							feedSession = Session.openActiveSessionFromCache(mContext);
							if (feedSession != null && feedSession.isOpened()) {
								// Without the permission, the else branch only asks for it. The
								// user must tap again after granting it, because that branch posts
								// nothing.
								if (hasPublishPermission()) {
									if (fbst != null) {
										// Cancelling this progress dialog closes the whole
										// activity, not just the request.
										imageDialog = Util.progressDialog(mContext);
										imageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(DialogInterface dialog) {
												dialog.dismiss();
												mContext.finish();
											}
										});
										Bundle parameters = new Bundle();										
										String link= "";
										if (fbst.getStatusType().equalsIgnoreCase("status")){
											if(Util.notEmpty(fbst.getId())){
												String statusId = (fbst.getId().split("_"))[1];
												link =  "https://www.facebook.com/"+mContext.getResources().getString(R.string.facebook_base_id)+"/posts/" + statusId;
											}
										}else{
											// Only link and photo posts with a non-empty link can
											// be shared. Any other type leaves link empty, and no
											// request is sent: the progress dialog closes with the
											// error toast.
											if((fbst.getStatusType().equalsIgnoreCase("link") || fbst.getStatusType().equalsIgnoreCase("photo")) && Util.notEmpty(fbst.getLink())){
												link = fbst.getLink();
											}
										}
										
										if (Util.notEmpty(link)){
											parameters.putString("link", link);
											// Sends only the "link" parameter, so the post appears
											// on the feed of the user who owns the cached session.
											Request shareFeedRequest = new Request(feedSession, "me/feed", parameters, HttpMethod.POST, new Request.Callback() {
												@Override
												public void onCompleted(Response response) {
													// Runs after the request ends. The liveness check
													// keeps a finished activity's dialog and toasts from
													// being touched.
													if (Util.isAlive(mContext)) {
														if (imageDialog != null && imageDialog.isShowing()) {
															imageDialog.dismiss();
														}

														// Success needs a response carrying a graph object
														// whose id is non-empty; every other outcome shows
														// the same error toast.
														if (Util.notEmpty(response.toString())) {
															GraphObject graphObject = response.getGraphObject();
															if (graphObject != null) {
																String id = graphObject.cast(GraphObjectWithId.class).getId();
																if (Util.notEmpty(id)) {
																	Toast.makeText(mContext, mContext.getResources().getString(R.string.notification_for_fb_share), Toast.LENGTH_SHORT).show();
																} else {
																	Toast.makeText(mContext, mContext.getResources().getString(R.string.notification_for_fb_error_share), Toast.LENGTH_SHORT).show();
																}
															} else {
																Toast.makeText(mContext, mContext.getResources().getString(R.string.notification_for_fb_error_share), Toast.LENGTH_SHORT).show();
															}
														} else {
															Toast.makeText(mContext, mContext.getResources().getString(R.string.notification_for_fb_error_share), Toast.LENGTH_SHORT).show();
														}
													}
												}
											});
											// Returns at once; the dialog stays up until
											// onCompleted dismisses it.
											shareFeedRequest.executeAsync();
										} else {
											imageDialog.dismiss();
											Toast.makeText(mContext, mContext.getResources().getString(R.string.notification_for_fb_error_share), Toast.LENGTH_SHORT).show();
										}
									}
								}else {
                                    // The result comes back through onActivityResult to uiHelper
                                    // and then to callback. A refusal or cancel shows the alert in
                                    // onSessionStateChange.
                                    feedSession.requestNewPublishPermissions(new Session.NewPermissionsRequest(mContext,
                                            Arrays.asList("publish_actions", "offline_access")));
                                }
		                    }
						}else {
							
							Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_no_connection), Toast.LENGTH_SHORT).show();
		                } 
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
			
			
			// Only photo posts with an object id try to load an image; all other posts hide both
			// the container and the image view.
			if (fbst.getStatusType().equals("photo")) {
				if(fbst.getObject_id()==null || fbst.getObject_id().isEmpty()){
					((RelativeLayout) findViewById(R.id.rl_facebook_image_container)).setVisibility(View.GONE);
					((ImageView)findViewById(R.id.iv_facebook_news_pic)).setVisibility(View.GONE);
				}else{
					post_object_id = fbst.getObject_id();
					// The container is shown at once so the spinner is visible while the two tasks
					// run.
					new FetchSingleImageDetailsNew().execute(post_object_id.trim());
					((RelativeLayout) findViewById(R.id.rl_facebook_image_container)).setVisibility(View.VISIBLE);
				}
			}else {
				((RelativeLayout) findViewById(R.id.rl_facebook_image_container)).setVisibility(View.GONE);
				((ImageView)findViewById(R.id.iv_facebook_news_pic)).setVisibility(View.GONE);
			    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reopens the session from the cache and overwrites feedSession as a side effect. Returns true
	 * only if publish_actions is among its granted permissions.
	 */
	private boolean hasPublishPermission() {
        feedSession = Session.openActiveSessionFromCache(mContext);
        return feedSession != null && feedSession.getPermissions().contains("publish_actions");
    }
	
	 /**
	  * Lets the async tasks skip UI work, or network work, once the activity is finishing.
	  */
	 private boolean isAliveFacebookFeed() {
	        return mContext != null && !mContext.isFinishing();
	    }
	
	@Override
	public void onResume(){
		super.onResume();
		try {
			// Page tracking, the session helper and app-event activation all resume only while the
			// activity is not finishing.
			if (isAliveFacebookFeed()) {
				Util.startTracker(mContext, Page.Facebook_Feed_Detail);
				 uiHelper.onResume();
				 AppEventsLogger.activateApp(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The locale is stored after the default back handling has started finishing the activity;
		// onPause stores it as well.
		super.onBackPressed();
		try {
			Util.saveStringDataInPref(mContext, "PREVIOUS_LANGUAGE", locale_code);
        } catch (Exception e) {
            e.printStackTrace();
        
        }
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        // Skips everything, including the locale save, when onCreate failed before the helper was
        // created.
        if (uiHelper != null) {
            try {
            	
            	Util.saveStringDataInPref(mContext, "PREVIOUS_LANGUAGE", locale_code);
                
                Util.stopTracker(mContext);
                
                uiHelper.onPause();
       	 
                AppEventsLogger.deactivateApp(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The helper is released only when Util.isAlive passes for this activity.
			if (Util.isAlive(mContext)) {
			    uiHelper.onDestroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.default_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Every menu item, including the home/up arrow, just finishes the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			// Writes the enum name that onCreate reads back. If this is skipped, the key is absent
			// in the restored bundle.
			if (Util.isAlive(mContext)) {
				uiHelper.onSaveInstanceState(outState);
		        outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (Util.isAlive(mContext)) {
				// Lets the Facebook session finish login or permission flows started from this
				// screen.
				uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the bitmap at full width with a fixed height of a density-dependent dp value converted
	 * to pixels and rounded. For a high-density screen (1.5) that is 1.5 × 270 = 405 px; for
	 * extra-high (2.0) it is 2.0 × 300 = 600 px. A null bitmap only shows a toast.
	 */
	private void drawImageBitmap(Bitmap b) {
		ImageView iv = (ImageView)findViewById(R.id.iv_facebook_news_pic);
		if(b!=null){
			iv.setImageBitmap(b);
			DisplayMetrics metrix = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrix);
			int height = 0;
			try {
				switch (metrix.densityDpi) {
		 
					// Low and medium densities share 240 dp; high uses 270, and every other
					// density uses 300.
					case DisplayMetrics.DENSITY_LOW:
						float dp = 240f;
						float fpixels = getResources().getDisplayMetrics().density * dp;
						height = (int) (fpixels + 0.5f);
						break;
		 
					case DisplayMetrics.DENSITY_MEDIUM:
						dp = 240;
						fpixels = getResources().getDisplayMetrics().density * dp;
						height = (int) (fpixels + 0.5f);
						break;
		 
					case DisplayMetrics.DENSITY_HIGH:
						dp = 270;
						fpixels = getResources().getDisplayMetrics().density * dp;
						height = (int) (fpixels + 0.5f);
						break;
		 
					default:
						dp = 300;
						fpixels = getResources().getDisplayMetrics().density * dp;
						height = (int) (fpixels + 0.5f);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// FIT_XY stretches the bitmap to this box whatever its aspect ratio.
			iv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,height ));
			iv.setScaleType(ScaleType.FIT_XY);
			iv.setVisibility(View.VISIBLE);
			iv.setPadding(4, 4, 4, 4);
			iv.setBackgroundResource(R.drawable.validation_box);
		}else{
			Toast.makeText(mContext, "Error fetching photo!", Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * Returns null if the file cannot be opened or BitmapFactory cannot decode its contents.
	 */
	private Bitmap decodeFile (File file){
		Bitmap bmp = null;
		try{
		FileInputStream in = new FileInputStream(file);
		bmp =  BitmapFactory.decodeStream(in);
		in.close();
		}catch(FileNotFoundException fe){
			fe.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return bmp;
	}

	
	/**
	 * Looks up a photo object's image list on the Graph API off the main thread and reports the
	 * outcome as a result code, keeping the first image URL in finalImageURL.
	 */
	private class FetchSingleImageDetailsNew extends AsyncTask<String, String, Integer> {
		
		private String finalImageURL;
		
		@Override
		protected void onPreExecute(){
			if (isAliveFacebookFeed()) {
				pbfbLoading.setVisibility(View.VISIBLE);
			}
		}
	
		// Result codes: -1 image found, 0 offline, 1 error, 2 no images
		@Override
		protected Integer doInBackground(String... params) {
			// Stays null when the activity is already finishing; onPostExecute then does nothing.
			Integer errorCode = null;
			if (isAliveFacebookFeed()) {
				if (Util.isOnline(mContext)) {
					try {
						// Builds FB_GRAPH_URL + "<objectId>?fields=images" with no access token
						// added.
						String sourceURL = FB_GRAPH_URL+params[0]+"?fields=images";
						URL graphURL = new URL(sourceURL);
						InputStream is = graphURL.openConnection().getInputStream();
						String string = streamToString(is);
						JSONObject jsonObject = (JSONObject) new JSONTokener(string).nextValue();
						if(jsonObject.has("images")){
							JSONArray imageArray = jsonObject.getJSONArray("images");
							if (imageArray.length() > 0) {
								// Every entry must have a "source", because a missing one throws
								// and the result becomes 1, but only the entry at index 0 is kept.
								for (int i = 0; i < imageArray.length(); i++) {
									JSONObject jObj = (JSONObject) imageArray.get(i);
									String tempImageURL = jObj.getString("source");
									if(i==0)
										finalImageURL = tempImageURL;
								}
								errorCode = -1;
							}else {
								errorCode = 2;
							}
						}else {
							errorCode = 2;
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorCode = 1;
					}
				}else {
					errorCode = 0;
				}
			}
			return errorCode;
		}
		@Override
		protected void onPostExecute(Integer result) {
			try {
				if (isAliveFacebookFeed()) {
					pbfbLoading.setVisibility(View.GONE);
					if (result != null) {
						switch (result) {
						case -1:
							// With no URL captured, nothing more happens; the spinner is already
							// hidden.
							if(finalImageURL==null || finalImageURL=="")
								break;
							new FetchBitmap().execute(finalImageURL);
							break;
						// The offline, error and empty cases all hide the image area and differ
						// only in the toast text.
						case 0:
							((RelativeLayout) findViewById(R.id.rl_facebook_image_container)).setVisibility(View.GONE);
	    	    			((ImageView)findViewById(R.id.iv_facebook_news_pic)).setVisibility(View.GONE);
							Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_no_connection), Toast.LENGTH_LONG).show();
							break;
						case 1:
							((RelativeLayout) findViewById(R.id.rl_facebook_image_container)).setVisibility(View.GONE);
	    	    			((ImageView)findViewById(R.id.iv_facebook_news_pic)).setVisibility(View.GONE);
							Toast.makeText(mContext, mContext.getResources().getString(R.string.generic_error), Toast.LENGTH_LONG).show();
							break;
						case 2:
							((RelativeLayout) findViewById(R.id.rl_facebook_image_container)).setVisibility(View.GONE);
	    	    			((ImageView)findViewById(R.id.iv_facebook_news_pic)).setVisibility(View.GONE);
							Toast.makeText(mContext, mContext.getResources().getString(R.string.no_data_found), Toast.LENGTH_LONG).show();
							break;
						}
					}
				}
			} catch (Exception e) {
					e.printStackTrace();
			}
		}
	}
	
	/**
	 * Downloads the image URL to a file, decodes it, and passes the bitmap, or null, to
	 * drawImageBitmap.
	 */
	private class FetchBitmap extends AsyncTask<String, String, Bitmap>{

		@Override
		protected void onPreExecute() {
			pbfbLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			drawImageBitmap(result);
			pbfbLoading.setVisibility(View.GONE);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap map = null;
			if(isAliveFacebookFeed()){
				File cacheDir;
				// Uses a folder under Android/data/<package> on external storage when it is
				// mounted, and the app's internal cache directory otherwise.
				if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
					cacheDir = new File(android.os.Environment.getExternalStorageDirectory(),"/Android/data/" + mContext.getPackageName() + "/Singapore_facebook_image");
				else
					cacheDir=mContext.getCacheDir();
	
		        if(!cacheDir.exists())
		            cacheDir.mkdirs();
		        // An array's hashCode is identity-based, so the file name comes from this call's
		        // argument array, not from the URL text.
		        String filename=String.valueOf(params.hashCode());
		        try {
		        	File f = new File(cacheDir, filename);
			        InputStream is;
					is = new URL(params[0]).openStream();
				    OutputStream os = new FileOutputStream(f);
					new Util();
					// The finally block closes both streams even if copying fails; the decode only
					// runs after the file has been fully written.
					try {
						Util.CopyStream(is, os);
					} finally {
						os.close();
						is.close();
					}
					map = decodeFile(f);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return map;
		}	
	}

	
	/**
	 * Reads line by line and joins the lines with no separators, so "a\nb" becomes "ab", which is
	 * harmless for JSON. A null stream gives "", and the stream is always closed.
	 */
	public String streamToString(InputStream stream) throws IOException {
		String string = "";
		if (stream != null) {
			StringBuilder stringBuilder = new StringBuilder();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
				String line;
				while ((line = reader.readLine()) != null) {
					stringBuilder.append(line);
				}
				reader.close();
			} finally {
				stream.close();
			}
			string = stringBuilder.toString();
		}
		return string;
	}
	
}
