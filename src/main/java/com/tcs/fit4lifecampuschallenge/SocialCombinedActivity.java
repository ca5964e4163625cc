/*
 * Runs the social screen, whose tiles lead to Facebook, Twitter or a photo gallery. onCreate
 * copies resource strings into preferences and reads them back into public fields, builds the
 * Twitter client from those fields, then wires the tiles. Each tile click sets the shared
 * selection code and calls performAction with a channel number (0 Facebook, 1 Twitter, 2 gallery),
 * either directly or through a "Via" chooser. performAction checks for an open cached Facebook
 * session or a Twitter access token, then launches an activity, shows a post dialog or starts a
 * login. A successful Twitter login calls performAction again with the saved selection, and every
 * lifecycle callback forwards to the Facebook UiLifecycleHelper.
 */
package com.tcs.fit4lifecampuschallenge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.widget.FacebookDialog;
import com.tcs.fit4lifecampuschallenge.twitter.TwitterApp;
import com.tcs.fit4lifecampuschallenge.twitter.TwitterSession;
import com.tcs.fit4lifecampuschallenge.utility.EventUtil;
import com.tcs.fit4lifecampuschallenge.utility.IconContextMenu;
import com.tcs.fit4lifecampuschallenge.utility.Page;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.SAXException;

/**
 * Selection codes used throughout: -1 comes from the action-bar search item, 1 post on own wall, 2
 * gallery picture, 3 camera picture, 4 feeds, 5 post on the other wall, 6 photos; performAction
 * pairs each with a channel.
 */
public class SocialCombinedActivity extends ActionBarActivity {
	/**
	 * Created in onCreate before any other lifecycle method forwards to it, so onResume, onPause,
	 * onSaveInstanceState and onActivityResult can rely on it being set.
	 */
	private UiLifecycleHelper uiHelper;
	/**
	 * Reloaded from the cache before almost every use; the wall-post request in postMessage uses
	 * whatever session this field holds when the user taps send.
	 */
	private Session facebookSession;
	private ActionBar actionbar;
	/**
	 * Set to this activity in onCreate; isAlive and every dialog and toast depend on it.
	 */
	Activity context;
	Resources res;
	/**
	 * Bundle key under which pendingAction's enum name is saved in onSaveInstanceState and read
	 * back in onCreate.
	 */
	private final String PENDING_ACTION_BUNDLE_KEY = "com.tcs.fit4lifecampuschallenge";
	/**
	 * Forwards every Facebook session change handed to it by uiHelper to onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * Menu id and the two action ids handed to IconContextMenu when its Facebook and Twitter
	 * entries are added.
	 */
	private final int CONTEXT_MENU_ID = 1;
	private IconContextMenu iconContextMenu = null;
	private final int MENU_ITEM_1_ACTION = 1;
	private final int MENU_ITEM_2_ACTION = 2;
	/**
	 * selectionDialog holds the latest "Via" chooser; imageDialog is the progress dialog shown
	 * while a wall post is sent and dismissed in the request callback.
	 */
	private Dialog selectionDialog, imageDialog;
	private Handler mHandler;

	private LinearLayout post_on_own_wall, post_on_mar_wall, ll_view_photos;
	ImageView ivgall, ivcam, ivFbFeeds, ivTwTweets;
	boolean configerror = false;
	public String PAGE_ID = null;
	public String APP_ID = null;
	public String PAGE_NAME = null;
	/**
	 * Starts as POST_STATUS_UPDATE, so the first cancelled or refused permission request shows the
	 * notice; onSessionStateChange then sets it to NONE and later failures stay silent.
	 */
	private SocialCombinedActivity.PendingAction pendingAction = PendingAction.POST_STATUS_UPDATE;
	final String[] PERMISSIONS = { "publish_stream", "offline_access" };

	/**
	 * Written by the tile listener and read later by the chooser, by performAction and by the
	 * Twitter login listener, so a finished login resumes the last tapped action.
	 */
	int selection;

	public String TWITTER_CONSUMER_KEY = null;
	public String TWITTER_CONSUMER_SECRET = null;
	public String TWITTER_PIC_KEY = null;

	/**
	 * Read back from preferences in initialize, which always writes 1 just before.
	 */
	public int NUMBER_OF_TWITTER_HANDLES = 0;

	private TwitterApp mTwitter;

	private TextView charsLeft;
	private Menu menu;
	/**
	 * When flag2 is 1, performAction replaces mTwitter with a fresh client before authorizing;
	 * otherwise the client from initializeSession is reused.
	 */
	private int flag2 = 0, iFlag = 0;
	private boolean openTweet = false;
	/**
	 * Prefilled text for both the tweet dialog and the wall-post dialog; set in setUpUI.
	 */
	private String twitterhashtag;
	public String INSTAGRAM_CONSUMER_KEY = null;
	public String INSTAGRAM_CONSUMER_SECRET = null;
	public String USER_ID = null;
	public String USER_TAG = null;

	/**
	 * Passed to uiHelper.onActivityResult; both methods are empty, so share-dialog results are
	 * received but ignored.
	 */
	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
		}

		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
		}
	};

	private enum PendingAction {
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}

	/**
	 * Shows the "permission not granted" alert only when an action is pending and the failure is a
	 * cancel or an authorization error, then sets NONE so it appears once; OPENED_TOKEN_UPDATED
	 * and every other state take no action.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (pendingAction != PendingAction.NONE && (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException)) {
			new AlertDialog.Builder(context).setTitle(R.string.cancelled).setMessage(R.string.permission_not_granted)
					.setPositiveButton(R.string.ok, null).show();
			pendingAction = PendingAction.NONE;
		} else if (state == SessionState.OPENED_TOKEN_UPDATED) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_combined);
		context = this;
		// The helper must exist before onCreate returns, because the session callback and every
		// later lifecycle forward go through it.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
			// Relies on onSaveInstanceState having stored the name; PendingAction.valueOf accepts
			// only NONE, POST_PHOTO or POST_STATUS_UPDATE.
			pendingAction = PendingAction.valueOf(name);
		}
		// initialize must run before initializeSession, because the TwitterApp is built from
		// TWITTER_CONSUMER_KEY and TWITTER_CONSUMER_SECRET, which initialize fills.
		initialize();
		initializeSession();
		// res must be set before setUpUI, since the context-menu entries are added with it.
		res = getResources();
		setUpUI();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.combined_social_histort, menu);
		// Keeps a reference to the inflated menu.
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the search item opens the chooser, with select -1; any other item, including the
		// home/up arrow, hides the keyboard and closes the screen.
		if (isAlive() && item.getItemId() == R.id.social_search) {
			CharSequence[] items = { "Facebook", "Twitter" };
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Via");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int via) {
					// The clicked index is the channel: 0 for "Facebook" and 1 for "Twitter",
					// matching the order of items.
					performAction(-1, via);
				}
			});
			selectionDialog = builder.create();
			selectionDialog.show();
		} else {
			if (Util.isAlive(context)) {
				LinearLayout llmain = (LinearLayout) findViewById(R.id.llmain);
				if (llmain != null) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(llmain.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			finish();
		}
		return true;
	}

	private void setUpUI() {
		// One try covers the whole setup, so an exception at any step leaves the later views
		// without listeners.
		try {
			actionbar = getSupportActionBar();
			actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar));
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setDisplayShowHomeEnabled(true);
			actionbar.setTitle(Util.getBoldSpannableString(context, "Social"));
			// Picks up a Facebook session saved by an earlier login, if one exists.
			facebookSession = Session.openActiveSessionFromCache(context);
			
			post_on_own_wall = (LinearLayout) findViewById(R.id.postOnOwnWall);
			post_on_mar_wall = (LinearLayout) findViewById(R.id.postOnMarkWall);
			ll_view_photos = (LinearLayout) findViewById(R.id.llTwitterSocial);
			iconContextMenu = new IconContextMenu(this, CONTEXT_MENU_ID);
			iconContextMenu.addItem(res, "Facebook", R.drawable.social_panel_icon_facebook, MENU_ITEM_1_ACTION);
			iconContextMenu.addItem(res, "Twitter", R.drawable.social_panel_icon_twitter, MENU_ITEM_2_ACTION);
			// Every tile shares itemClickListener, which tells them apart by view id.
			post_on_own_wall.setOnClickListener(itemClickListener);
			post_on_mar_wall.setOnClickListener(itemClickListener);
			
			ivgall = (ImageView) findViewById(R.id.ivgall);
			ivgall.setOnClickListener(itemClickListener);
			ivcam = (ImageView) findViewById(R.id.ivcam);
			ivcam.setOnClickListener(itemClickListener);
			
			ivFbFeeds = (ImageView) findViewById(R.id.ivfb_feeds);
			ivTwTweets = (ImageView) findViewById(R.id.ivtw_tweets);
			
			ivFbFeeds.setOnClickListener(itemClickListener);
			ivTwTweets.setOnClickListener(itemClickListener);
			ll_view_photos.setOnClickListener(itemClickListener);
			mHandler = new Handler();
			iFlag = 0;
			// Prefill text for the post dialogs.
			twitterhashtag = "#TCSFit4Life\u202c";
			setTextTypeFace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initialize() {
		try {
			// Each value is written to preferences and then read back into the public fields
			// below, so the fields hold whatever Util returns for these keys.
			Util.saveStringDataInPref(context, "FacebookPageID", getResources().getString(R.string.page_id));
			Util.saveStringDataInPref(context, "FacebookAppID", getResources().getString(R.string.app_id));
			Util.saveStringDataInPref(context, "FacebookPageName", getResources().getString(R.string.page_name));

			// Twitter
			Util.saveStringDataInPref(context, "TwitterConsumerKey", getResources().getString(R.string.mConsumerKeyNew));
			Util.saveStringDataInPref(context, "TwitterConsumerSecret", getResources().getString(R.string.mSecretKeyNew));
			Util.saveStringDataInPref(context, "TwitterPicKey", getResources().getString(R.string.mUploadPicTwKeyNew));
			// Fixed at 1 and read back into NUMBER_OF_TWITTER_HANDLES.
			Util.saveIntDataInPref(context, "NumberOFTwitterHandlers", 1);
			Util.saveStringDataInPref(context, "TwitterHandler", getResources().getString(R.string.twitter_handler));
			Util.saveStringDataInPref(context, "TwitterProfileName", getResources().getString(R.string.twitter_name));

			// instagram
			Util.saveStringDataInPref(context, "InstagramConsumerKey", context.getResources().getString(R.string.ml_client_id));
			Util.saveStringDataInPref(context, "InstagramConsumerSecret", context.getResources().getString(R.string.ml_client_secret));
			Util.saveStringDataInPref(context, "InstagramUserID", context.getResources().getString(R.string.ml_callback_url));
			Util.saveStringDataInPref(context, "InstagramUserTag", context.getResources().getString(R.string.user_tag));

			// Read-back step; an exception in any call above skips all of it and leaves the fields
			// null or 0.
			PAGE_ID = Util.getSavedStringDataFromPref(context, "FacebookPageID");
			APP_ID = Util.getSavedStringDataFromPref(context, "FacebookAppID");
			PAGE_NAME = Util.getSavedStringDataFromPref(context, "FacebookPageName");

			TWITTER_CONSUMER_KEY = Util.getSavedStringDataFromPref(context, "TwitterConsumerKey");
			TWITTER_CONSUMER_SECRET = Util.getSavedStringDataFromPref(context, "TwitterConsumerSecret");
			TWITTER_PIC_KEY = Util.getSavedStringDataFromPref(context, "TwitterPicKey");
			NUMBER_OF_TWITTER_HANDLES = Util.getSavedIntDataFromPref(context, "NumberOFTwitterHandlers");

			INSTAGRAM_CONSUMER_KEY = Util.getSavedStringDataFromPref(context, "InstagramConsumerKey");
			INSTAGRAM_CONSUMER_SECRET = Util.getSavedStringDataFromPref(context, "InstagramConsumerSecret");
			USER_ID = Util.getSavedStringDataFromPref(context, "InstagramUserID");
			USER_TAG = Util.getSavedStringDataFromPref(context, "InstagramUserTag");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * isFB is a field of this listener, so it keeps its value between clicks and only the two feed
	 * tiles change it.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		boolean isFB = false;

		@Override
		public void onClick(View v) {
			// A view id not listed here leaves selection at its value from the previous click.
			switch (v.getId()) {
			case R.id.postOnOwnWall:
				selection = 1;
				Util.trackEvent(context, EventUtil.Tweet_Race_Story);

				break;
			case R.id.postOnMarkWall:
				selection = 5;
				Util.trackEvent(context, EventUtil.Scribble_on_marathon_wall);

				break;

			case R.id.ivgall:
				selection = 2;
				Util.trackEvent(context, EventUtil.Got_pics_gallery);
				break;

			case R.id.ivcam:
				selection = 3;
				Util.trackEvent(context, EventUtil.Got_pics_camera);
				break;

			case R.id.ivfb_feeds:
				selection = 4;
				isFB = true;
				Util.trackEvent(context, EventUtil.View_Feeds_Fb);
				break;

			case R.id.ivtw_tweets:
				selection = 4;
				isFB = false;
				Util.trackEvent(context, EventUtil.View_Feeds_Tw);
				break;

			case R.id.llTwitterSocial:
				selection = 6;
				Util.trackEvent(context, EventUtil.View_Photos_Instagram);
				break;

			}

			// Tweet tile (1) goes straight to Twitter, other-wall tile (5) to Facebook, photos (6)
			// to the gallery channel, feeds (4) to Facebook or Twitter by isFB; gallery (2) and
			// camera (3) ask via the chooser. For example, camera sets 3 and choosing "Twitter"
			// calls performAction(3, 1), which opens UploadImageTw with viaGal false.
			if (selection == 1) {
				performAction(selection, 1);
			} else if (selection == 5) {
				performAction(selection, 0);
			} else if (selection == 6) {
				performAction(selection, 2);
			} else if (selection == 4) {
				if (isFB)
					performAction(selection, 0);
				else
					performAction(selection, 1);
			} else {
				CharSequence[] items = { "Facebook", "Twitter" };
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Via");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int via) {
						// selection is read when the chooser item is clicked, so it holds the code
						// of the tile that opened the chooser.
						performAction(selection, via);
					}
				});
				selectionDialog = builder.create();
				selectionDialog.show();
			}
		}
	};

	/**
	 * Does nothing once the activity is finishing; the branch is picked by via first and by select
	 * second.
	 */
	private void performAction(int select, int via) {
		if (isAlive()) {
			if (via == 0) {
				// The Facebook branch acts only on an open cached session; without one it falls to
				// the login path below.
				facebookSession = Session.openActiveSessionFromCache(context);
				if (facebookSession != null && facebookSession.isOpened()) {
					switch (select) {
					// From the search menu with an open session, opens SocialMainActivity when
					// online, otherwise shows the connectivity toast.
					case -1:
						try {
							if (Util.isAlive(context)) {
								if (Util.isOnline(context)) {
									Intent saveIntent = new Intent(context, SocialMainActivity.class);
									startActivity(saveIntent);
								} else {
									Toast.makeText(context, context.getResources().getString(R.string.connectivityError), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					// Posts to the user's own feed when publish_actions is already granted;
					// otherwise it only asks for the permission, and since onSessionStateChange
					// does not call postMessage, the dialog opens on a later tap.
					case 1:
						if (Util.isOnline(context)) {
							facebookSession = Session.openActiveSessionFromCache(context);
							try {
								if (facebookSession != null && facebookSession.isOpened()) {
									if (hasPublishPermission()) {
										postMessage("me/feed");
									} else {
										facebookSession.requestNewPublishPermissions(new Session.NewPermissionsRequest(context, Arrays.asList("publish_actions",
												"offline_access")));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(context, getString(R.string.connectivityError), Toast.LENGTH_SHORT).show();
						}
						break;
					// Same flow as case 1 but with a fixed numeric wall id as the post target.
					case 5:
						if (Util.isOnline(context)) {
							facebookSession = Session.openActiveSessionFromCache(context);
							try {
								if (facebookSession != null && facebookSession.isOpened()) {
									if (hasPublishPermission()) {
										postMessage("100000000000000/feed");
									} else {
										facebookSession.requestNewPublishPermissions(new Session.NewPermissionsRequest(context, Arrays.asList("publish_actions",
												"offline_access")));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(context, getString(R.string.connectivityError), Toast.LENGTH_SHORT).show();
						}
						break;
					// Cases 2 and 3 differ only in the viaGal extra: true for gallery, false for
					// camera.
					case 2:
						if (Util.isAlive(context)) {
							if (Util.isOnline(context)) {
								try {
									facebookSession = Session.openActiveSessionFromCache(context);
									if (facebookSession != null && facebookSession.isOpened()) {
										Intent intent = new Intent(context, UploadImageFB.class);
										intent.putExtra("viaGal", true);
										startActivity(intent);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(context, getString(R.string.connectivityError), Toast.LENGTH_SHORT).show();
							}
						}
						break;
					case 3:
						if (Util.isAlive(context)) {
							if (Util.isOnline(context)) {
								try {
									facebookSession = Session.openActiveSessionFromCache(context);
									if (facebookSession != null && facebookSession.isOpened()) {
										Intent intent = new Intent(context, UploadImageFB.class);
										intent.putExtra("viaGal", false);
										startActivity(intent);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(context, getString(R.string.connectivityError), Toast.LENGTH_SHORT).show();
							}
						}
						break;
					// Feed viewer in Facebook mode; no online check is made here.
					case 4:
						Intent intent = new Intent(context, ViewFeedActivity.class);
						intent.putExtra("isFb", true);
						startActivity(intent);
						break;
					default:
						break;
					}
				} else {
					// No open session: any tile action opens SocialMainActivity when online, while
					// the search menu (-1) only shows a toast.
					if (select != -1) {
						try {
							if (Util.isAlive(context)) {
								if (Util.isOnline(context)) {
									Intent saveIntent = new Intent(context, SocialMainActivity.class);
									startActivity(saveIntent);
								} else {
									Toast.makeText(context, context.getResources().getString(R.string.connectivityError), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Util.displayToast(context, getString(R.string.locationNotEnabled));
					}
				}
			} else if (via == 1) {
				// The Twitter branch needs a client holding an access token; otherwise it starts a
				// login below.
				if (mTwitter != null && mTwitter.hasAccessToken()) {

					switch (select) {
					// From the search menu this clears the stored token through a new
					// TwitterSession and resets the client's own token, then confirms with a
					// toast.
					case -1:
						TwitterSession session = new TwitterSession(context);
						session.resetAccessToken();
						mTwitter.resetAccessToken();
						Util.displayToast(context, getString(R.string.tw_logout_str));
						break;
					case 1:
						if (Util.isOnline(context)) {
							// Also requires a non-empty username before the tweet dialog opens.
							if ((mTwitter == null || !mTwitter.hasAccessToken()) || mTwitter.getUsername().equals("")) {
								if (isAlive())
									Toast.makeText(context, "Please login to twitter to proceed", Toast.LENGTH_SHORT).show();
							} else {
								final Dialog statusInput = new Dialog(context);

								statusInput.requestWindowFeature(Window.FEATURE_NO_TITLE);
								statusInput.setContentView(R.layout.dialog_post_status);
								final EditText inputEdit = (EditText) statusInput.findViewById(R.id.etstatusDataPost);

								inputEdit.setScroller(new Scroller(context));
								inputEdit.setVerticalScrollBarEnabled(true);
								// From touch down until up the parent is told not to intercept, so
								// the field can scroll its own text inside a scrolling parent;
								// returning false lets the EditText handle the event normally.
								inputEdit.setOnTouchListener(new View.OnTouchListener() {
									public boolean onTouch(View view, MotionEvent event) {
										if (view.getId() == R.id.etstatusDataPost) {
											view.getParent().requestDisallowInterceptTouchEvent(true);
											switch (event.getAction() & MotionEvent.ACTION_MASK) {
											case MotionEvent.ACTION_UP:
												view.getParent().requestDisallowInterceptTouchEvent(false);
												break;
											}
										}
										return false;
									}
								});

								charsLeft = (TextView) statusInput.findViewById(R.id.tvChars);
								inputEdit.setText(twitterhashtag);
								// Remaining count is 140 minus the text length: a 20-character
								// text shows 120. Nothing limits input, so the count can go
								// negative.
								charsLeft.setText("" + (140 - twitterhashtag.length()));

								// After 200 ms, if the dialog is still showing, the cursor moves
								// to the end of the prefilled text and a synthetic down/up pair at
								// (0,0) focuses the field.
								new Handler().postDelayed(new Runnable() {
									public void run() {
										if (isAlive() && statusInput != null && statusInput.isShowing()) {
											inputEdit.setCursorVisible(true);
											// Both arms give the text length, so the cursor is
											// always placed at the end.
											inputEdit.setSelection(inputEdit.getText().toString().length() > 0 ? inputEdit.getText().toString().length() : 0);
											inputEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
													MotionEvent.ACTION_DOWN, 0, 0, 0));
											inputEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
													MotionEvent.ACTION_UP, 0, 0, 0));
										}
									}
								}, 200);

								inputEdit.addTextChangedListener(new TextWatcher() {
									@Override
									public void onTextChanged(CharSequence s, int start, int before, int count) {
									}

									@Override
									public void beforeTextChanged(CharSequence s, int start, int count, int after) {
									}

									@Override
									public void afterTextChanged(Editable s) {
										charsLeft.setText("" + (140 - s.length()));
									}
								});

								TextView setStatus = (TextView) statusInput.findViewById(R.id.tvsetStatus_inputDialog);
								setStatus.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (Util.isAlive(context))
											Util.trackEvent(context, EventUtil.Tweet);
										// Trimmed text; if empty, a toast is shown and the dialog
										// stays open.
										String input = inputEdit.getText().toString().trim();
										if (input.length() == 0) {
											if (isAlive())
												Toast.makeText(context, getString(R.string.writeStatus), Toast.LENGTH_SHORT).show();
										} else {
											try {
												if (Util.isOnline(context) && (mTwitter != null)) {
													// Any exception from the update is only printed, and
													// the dialog below is closed for every non-empty
													// input, whether the tweet was sent, failed or the
													// device was offline.
													mTwitter.updateStatus(input, false);
												} else {
													if (isAlive())
														Toast.makeText(context, getString(R.string.connectivityError), Toast.LENGTH_SHORT).show();
												}
											} catch (SocketException e) {
												e.printStackTrace();
											} catch (UnknownHostException e) {
												e.printStackTrace();
											} catch (ClientProtocolException e) {
												e.printStackTrace();
											} catch (NullPointerException e) {
												e.printStackTrace();
											} catch (MalformedURLException e) {
												e.printStackTrace();
											} catch (SAXException e) {
												e.printStackTrace();
											} catch (ParserConfigurationException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											} catch (Exception e) {
												e.printStackTrace();
											}
											if (statusInput != null && statusInput.isShowing()) {
												statusInput.dismiss();
											}
										}
									}
								});
								// Shown only if not already visible; touches outside the dialog
								// don't close it, so only the send button or back does.
								if (statusInput != null && !statusInput.isShowing()) {
									statusInput.show();
									statusInput.setCanceledOnTouchOutside(false);
								}
							}
						} else {
							if (isAlive())
								Toast.makeText(context, getString(R.string.connectivityError), Toast.LENGTH_SHORT).show();
						}
						break;
					case 2:
						// Twitter upload screen in gallery mode; case 3 opens the same screen in
						// camera mode.
						Intent intent2 = new Intent(context, UploadImageTw.class);
						intent2.putExtra("viaGal", true);
						startActivity(intent2);
						break;
					case 3:
						Intent intent3 = new Intent(context, UploadImageTw.class);
						intent3.putExtra("viaGal", false);
						startActivity(intent3);
						break;
					case 4:
						// Feed viewer in Twitter mode.
						Intent intent4 = new Intent(context, ViewFeedActivity.class);
						intent4.putExtra("isFb", false);
						startActivity(intent4);
						break;
					default:
						break;
					}
				} else {
					if (isAlive()) {
						if (select != -1) {
							// In this branch the token check already failed, so the second clause
							// cannot hold and the test comes down to Util.isOnline.
							if ((Util.isOnline(context)) || (mTwitter != null && mTwitter.hasAccessToken() && mTwitter.getUsername().trim().length() != 0)) {
								if (flag2 == 1) {
									mTwitter = null;
									mTwitter = new TwitterApp(context, TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET);
									mTwitter.setListener(mTwLoginDialogListener);
								}
								// The login result arrives in mTwLoginDialogListener, which calls
								// performAction(selection, 1) again on success so the tapped
								// action resumes.
								mTwitter.authorize();
							} else {
								Util.displayToast(context, getString(R.string.connectivityError));
							}
						} else {
							Util.displayToast(context, getString(R.string.locationNotEnabled));
						}
					}
				}
			} else if (via == 2 && Util.isAlive(context)) {
				Intent intentGallery = new Intent(context, GalleryActivityNew.class);
				context.startActivity(intentGallery);
			}
		}
	}

	/**
	 * Reloads facebookSession as a side effect, and returns false when no cached session exists.
	 */
	private boolean hasPublishPermission() {
		facebookSession = Session.openActiveSessionFromCache(context);
		return facebookSession != null && facebookSession.getPermissions().contains("publish_actions");
	}

	// Post message on wall
	@SuppressLint("Recycle")
	public void postMessage(final String wallId) {
		// Opens an input dialog prefilled with the hashtag; on send, a non-empty message is posted
		// to wallId through a Graph request batch while a progress dialog shows.
		try {
			if (Util.isAlive(context)) {
				final Dialog statusInput = new Dialog(context);
				statusInput.requestWindowFeature(Window.FEATURE_NO_TITLE);
				statusInput.setContentView(R.layout.dialog_post_on_wall);
				final EditText inputEdit = (EditText) statusInput.findViewById(R.id.etstatusData);

				inputEdit.setScroller(new Scroller(context));
				// Multi-line text, with suggestions turned off for the wall-post text.
				inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				inputEdit.setVerticalScrollBarEnabled(true);
				// Same touch handling as the tweet field: the parent stops intercepting until
				// touch up so the text can scroll inside the dialog.
				inputEdit.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View view, MotionEvent event) {
						if (view.getId() == R.id.etstatusData) {
							view.getParent().requestDisallowInterceptTouchEvent(true);
							switch (event.getAction() & MotionEvent.ACTION_MASK) {
							case MotionEvent.ACTION_UP:
								view.getParent().requestDisallowInterceptTouchEvent(false);
								break;
							}
						}
						return false;
					}
				});
				inputEdit.setText(twitterhashtag);
				// After 200 ms the cursor moves to the end and a synthetic tap focuses the field,
				// as in the tweet dialog.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (Util.isAlive(context) && statusInput != null && statusInput.isShowing()) {
							inputEdit.setCursorVisible(true);
							inputEdit.setSelection(inputEdit.getText().toString().length() > 0 ? inputEdit.getText().toString().length() : 0);
							inputEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
							inputEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
						}
					}
				}, 200);

				TextView setStatus = (TextView) statusInput.findViewById(R.id.tvsetStatus_inputDialog);
				setStatus.setText(context.getResources().getString(R.string.postOnOwnWallHeading).toString());
				setStatus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (inputEdit != null) {
							String input = inputEdit.getText().toString().trim();
							// Empty input hides the keyboard and shows a toast, and the dialog
							// stays open for another try.
							if (input.length() == 0) {
								if (Util.isAlive(context)) {
									if (inputEdit != null) {
										InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
									}
									Toast.makeText(context, getString(R.string.writeStatus), Toast.LENGTH_SHORT).show();
								}
							} else {
								try {
									if (Util.isOnline(context)) {
										if (inputEdit != null) {
											InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
											imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
										}
										// Cancelling the progress dialog dismisses it and also
										// closes this activity.
										imageDialog = Util.progressDialog(context);
										imageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(DialogInterface dialog) {
												dialog.dismiss();
												context.finish();
											}
										});
										RequestBatch rBatch = new RequestBatch();
										Bundle parameters = new Bundle();
										parameters.putString("message", input.toString());
										// Each post carries a fixed link alongside the message
										// text.
										parameters.putString("link", "https://community-portal.example/");
										// Posts message and link as a feed entry on wallId with the
										// current facebookSession. The request is sent by executeAsync
										// below, and the result arrives in onCompleted.
										rBatch.add(new Request(facebookSession, wallId, parameters, HttpMethod.POST, new Request.Callback() {
											public void onCompleted(Response response) {
												try {
													if (Util.isAlive(context)) {
														// The progress dialog is closed before the response
														// is examined, whatever the outcome.
														if (imageDialog != null && imageDialog.isShowing()) {
															imageDialog.dismiss();
														}
														// Only the returned id picks the toast: a non-null
														// id other than "0" shows messageHasBeenPosted,
														// while a missing graph object, a null or "0" id, or
														// an empty response string shows
														// messageHasBeenPostedOwnWall; the response error is
														// not consulted.
														if (Util.notEmpty(response.toString())) {
															GraphObject graphObject = response.getGraphObject();
															if (graphObject != null) {
																String id = graphObject.cast(GraphObjectWithId.class).getId();
																if (id == null || "0".equals(id)) {
																	Toast.makeText(context, context.getResources().getString(R.string.messageHasBeenPostedOwnWall), Toast.LENGTH_SHORT).show();
																} else {
																	Toast.makeText(context, context.getResources().getString(R.string.messageHasBeenPosted),
																			Toast.LENGTH_SHORT).show();
																}
															} else {
																Toast.makeText(context, context.getResources().getString(R.string.messageHasBeenPostedOwnWall), Toast.LENGTH_SHORT).show();
															}
														} else {
															Toast.makeText(context, context.getResources().getString(R.string.messageHasBeenPostedOwnWall), Toast.LENGTH_SHORT).show();
														}
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}));
										// Sent asynchronously; the callback above runs when the
										// response arrives.
										rBatch.executeAsync();
									} else {
										if (Util.isAlive(context)) {
											if (inputEdit != null) {
												InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
												imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
											}
											Toast.makeText(context, getString(R.string.connectivityError), Toast.LENGTH_SHORT).show();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The input dialog closes right after the request starts, before
								// any response; only the progress dialog stays until the callback.
								if (statusInput != null && statusInput.isShowing()) {
									statusInput.dismiss();
								}
							}
						}
					}
				});
				if (statusInput != null && !statusInput.isShowing()) {
					statusInput.show();
					statusInput.setCanceledOnTouchOutside(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Typed view of a Graph response so cast can expose its "id" field through getId.
	 */
	private interface GraphObjectWithId extends GraphObject {
		String getId();
	}

	/**
	 * True while the activity exists and is not finishing; guards dialogs and actions started from
	 * callbacks.
	 */
	private boolean isAlive() {
		return context != null && !context.isFinishing();
	}

	/**
	 * Builds the Twitter client from the keys initialize read, and registers the login listener
	 * that resumes actions.
	 */
	private void initializeSession() {
		mTwitter = new TwitterApp(context, TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET);
		mTwitter.setListener(mTwLoginDialogListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Lets the Facebook helper finish login or share flows returned from other activities.
			uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Util.isAlive(context)) {
			try {
				// Starts screen tracking, hides any open keyboard, then resumes the Facebook
				// helper and logs app activation.
				Util.startTracker(context, Page.Social_Main_Screen);
				if (Util.isAlive(context)) {
					LinearLayout llmain = (LinearLayout) findViewById(R.id.llmain);
					if (llmain != null) {
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(llmain.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				uiHelper.onResume();
				AppEventsLogger.activateApp(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			uiHelper.onSaveInstanceState(outState);
			// Saves the pending action's name so onCreate can restore it with valueOf.
			outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Mirrors onResume: stops tracking, pauses the helper and deactivates app-event
			// logging.
			Util.stopTracker(context);
			uiHelper.onPause();
			AppEventsLogger.deactivateApp(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (Util.isAlive(context)) {
				// The helper is destroyed only when Util.isAlive reports true for this activity.
				uiHelper.onDestroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives Twitter login results; a success re-runs the stored selection on the Twitter
	 * channel.
	 */
	private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {

		@Override
		public void onComplete(String value, boolean twwriteSucessed) {
			try {
				if ((mTwitter != null) && mTwitter.getUsername().equals("")) {
				}
				// For example, tapping the tweet tile without a token sets selection 1 and starts
				// login; on success performAction(1, 1) now finds the token and opens the tweet
				// dialog.
				if (twwriteSucessed) {
					performAction(selection, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(String value) {
			try {
				// Back-press messages are silent; a request-token error shows the login-failure
				// toast; an access-token error is silent; any other message shows it only if the
				// client still holds a token and username.
				if (!value.equalsIgnoreCase("On BackPressed Handling")) {
					if (value.equalsIgnoreCase("Error getting request token")) {
						Toast.makeText(context, getString(R.string.tw_fail_login), Toast.LENGTH_SHORT).show();
					} else if (!value.equalsIgnoreCase("Error getting access token")) {
						if ((mTwitter != null) && mTwitter.hasAccessToken() && !mTwitter.getUsername().equals("")) {
							Toast.makeText(context, getString(R.string.tw_fail_login), Toast.LENGTH_SHORT).show();
						}
					}
				}
			} catch (Exception e) {
				// An exception while handling an error closes the activity.
				if (context != null) {
					e.printStackTrace();
					context.finish();
				}
			}
		}
	};

	/**
	 * Applies the app's regular typeface to the tile labels; setUpUI calls it last, after the
	 * content view is set.
	 */
	private void setTextTypeFace() {
		if (Util.isAlive(context)) {
			((TextView) findViewById(R.id.tv_post_wall)).setTypeface(Util.getRegularTypeFace(context));
			((TextView) findViewById(R.id.tv_scrible_wall)).setTypeface(Util.getRegularTypeFace(context));

			((TextView) findViewById(R.id.tv_fb_got_pics)).setTypeface(Util.getRegularTypeFace(context));
			((TextView) findViewById(R.id.tv_tw_got_pics)).setTypeface(Util.getRegularTypeFace(context));

			((TextView) findViewById(R.id.tv_fb_feeds)).setTypeface(Util.getRegularTypeFace(context));
			((TextView) findViewById(R.id.tv_tw_tweets)).setTypeface(Util.getRegularTypeFace(context));
			((TextView) findViewById(R.id.tv_camera_got_pics)).setTypeface(Util.getRegularTypeFace(context));
			((TextView) findViewById(R.id.tv_gallery_got_pics)).setTypeface(Util.getRegularTypeFace(context));

			((TextView) findViewById(R.id.tv_view_photo)).setTypeface(Util.getRegularTypeFace(context));
			((TextView) findViewById(R.id.tv_view_photoObj)).setTypeface(Util.getRegularTypeFace(context));
		}
	}

}
