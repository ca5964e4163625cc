/*
 * Shows either a Facebook page feed or a merged Twitter timeline in one ListView, chosen by the
 * isFb intent extra. setupUI finds the progress, error and list views, and startTask then picks
 * the loader. Facebook loading sends an async Graph request over a cached session and parses its
 * posts with parseFacebookFeeds. Twitter loading runs GetDataTask, which fetches statuses off the
 * UI thread into shared fields and passes a numeric result code to onPostExecute. Each loader ends
 * by showing exactly one of the list or the error page and hiding the progress view.
 */
package com.tcs.fit4lifecampuschallenge;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.tcs.fit4lifecampuschallenge.adapter.FacebookNewListAdapter;
import com.tcs.fit4lifecampuschallenge.adapter.TwitterlistAdapterNew;
import com.tcs.fit4lifecampuschallenge.bean.FBStatus;
import com.tcs.fit4lifecampuschallenge.bean.TweetBean;
import com.tcs.fit4lifecampuschallenge.bean.TwitterHandlerBean;
import com.tcs.fit4lifecampuschallenge.facebook.FBFeedHelper;
import com.tcs.fit4lifecampuschallenge.twitter.TwitterApp;
import com.tcs.fit4lifecampuschallenge.utility.Page;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.MediaEntity;
import twitter4j.ResponseList;

@SuppressWarnings("deprecation")
public class ViewFeedActivity extends ActionBarActivity {

	private FeedTask ftask = new FeedTask();
	/**
	 * Read from preferences in onCreate. It picks the GetDataTask branch: 0 means no handles, 1
	 * means a single handle from a string resource, and more means that many handle entries read
	 * from preferences.
	 */
	public int NUMBER_OF_TWITTER_HANDLES = 0;

	private ResponseList<twitter4j.Status> tweetList;
	public List<FBStatus> fblist;
	private FacebookNewListAdapter fbnewListAdapter;
	private TwitterlistAdapterNew tlnAdapter;

	private ArrayList<TwitterHandlerBean> tweetHandles = new ArrayList<TwitterHandlerBean>();
	/**
	 * Filled by GetDataTask on its background thread and read by its onPostExecute on the UI
	 * thread; each run assigns a new list rather than reusing the old one.
	 */
	private ArrayList<twitter4j.Status> arrTwviewAllBean;
	private GetDataTask task = new GetDataTask();
	public String CONSUMER_KEY = null;
	public String CONSUMER_SECRET = null;
	private ListView listview;
	public String TWITTER_PIC_KEY = null;
	private TwitterApp mTwitter;
	private Activity context;
	private ActionBar actionbar;
	private View progLoading;
	private RelativeLayout errorpage;
	/**
	 * Decides Facebook or Twitter for the whole screen. It comes from the isFb intent extra and
	 * defaults to true when the extra is absent.
	 */
	private Boolean isFb;

	// FACEBOOK

	private static final String PENDING_ACTION_BUNDLE_KEY = "com.tcs.fit4lifecampuschallenge";
	private UiLifecycleHelper uiHelper;
	private Session viewFeedSession;
	/**
	 * Restored from the saved bundle in onCreate and only ever reset to NONE here;
	 * onSessionStateChange reads it to decide whether a login failure needs a dialog.
	 */
	private PendingAction pendingAction = PendingAction.NONE;
	private String locale_code;

	private enum PendingAction {
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}

	/**
	 * Passed to UiLifecycleHelper in onCreate, so every session state change the helper reports
	 * reaches onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onError(FacebookDialog.PendingCall pendingCall,
				Exception error, Bundle data) {
		}

		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall,
				Bundle data) {
		}
	};

	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		// The dialog appears only when an action was pending and the session failed by
		// cancellation or refused authorization. Resetting pendingAction to NONE keeps the same
		// failure from showing the dialog twice.
		if (pendingAction != PendingAction.NONE
				&& (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException)) {
			new AlertDialog.Builder(ViewFeedActivity.this)
					.setTitle(R.string.cancelled)
					.setMessage(R.string.permission_not_granted)
					.setPositiveButton(R.string.ok, null).show();
			pendingAction = PendingAction.NONE;
		} else if (state == SessionState.OPENED_TOKEN_UPDATED) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewfeed_layout);

		context = this;

		try {
			// The helper has to be built and given onCreate before the lifecycle methods below
			// forward to it. onPause checks it for null, but onResume, onDestroy and
			// onSaveInstanceState call it directly in the Facebook view.
			uiHelper = new UiLifecycleHelper(ViewFeedActivity.this, callback);
			uiHelper.onCreate(savedInstanceState);

			if (savedInstanceState != null) {
				String name = savedInstanceState
						.getString(PENDING_ACTION_BUNDLE_KEY);
				// the key is only saved for the Facebook view
				if (name != null)
					pendingAction = PendingAction.valueOf(name);
			}

			// Read before setupUI and startTask, because both branch on it.
			isFb = getIntent().getBooleanExtra("isFb", true);
			CONSUMER_KEY = Util.getSavedStringDataFromPref(context,
					"TwitterConsumerKey");
			CONSUMER_SECRET = Util.getSavedStringDataFromPref(context,
					"TwitterConsumerSecret");
			TWITTER_PIC_KEY = Util.getSavedStringDataFromPref(context,
					"TwitterPicKey");
			NUMBER_OF_TWITTER_HANDLES = Util.getSavedIntDataFromPref(context,
					"NumberOFTwitterHandlers");

			// registering for twitter
			mTwitter = new TwitterApp(context, CONSUMER_KEY, CONSUMER_SECRET);

			// The first two letters of the UI language, for example "en" for English. onPause and
			// onBackPressed store it under PREVIOUS_LANGUAGE.
			locale_code = getResources().getConfiguration().locale
					.getLanguage().substring(0, 2);

			// setupUI has to run before startTask, since the loaders change the visibility of the
			// views that setupUI looks up.
			setupUI();

			startTask();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// setting up the UI and the action bar.
	private void setupUI() {

		actionbar = getSupportActionBar();
		actionbar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.action_bar_bg));

		if (isFb)
			actionbar.setTitle(Util.getBoldSpannableString(context, "Facebook"));
		else
			actionbar.setTitle(Util.getBoldSpannableString(context, "Twitter"));
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowHomeEnabled(true);

		// everyone...take notice of this listview which now runs the show
		listview = (ListView) findViewById(R.id.container_fb_feed);

		// animation
		progLoading = findViewById(R.id.progloading);
		TextView loading = (TextView) progLoading
				.findViewById(R.id.progloadingtxt);
		loading.setTextColor(context.getResources().getColor(R.color.spot_red));

		ProgressBar pb = (ProgressBar) progLoading.findViewById(R.id.pgabar);
		pb.getIndeterminateDrawable().setColorFilter(
				context.getResources().getColor(R.color.spot_red),
				PorterDuff.Mode.MULTIPLY);

		errorpage = (RelativeLayout) findViewById(R.id.errorview);
		errorpage.setGravity(Gravity.CENTER);

		TextView msg = (TextView) findViewById(R.id.errortext);
		msg.setTextColor(getResources().getColor(R.color.spot_red));
	}

	// starts loading the feed: either the Facebook graph request or the
	// AsyncTask for twitter.
	public void startTask() {
		try {
			// isAlive only checks that context was set, which onCreate does before anything else.
			if (isAlive()) {
				if (Util.isOnline(context)) {
					if (isFb)
						getFacebookFeeds("1384102078493703" + "/posts");
					else {
						// An AsyncTask instance can execute only once, so every call builds a new
						// GetDataTask. A running one is cancelled first so that two loads do not
						// both write tweetList and arrTwviewAllBean.
						if (task != null) {
							if (task.getStatus() != AsyncTask.Status.RUNNING) {
								task = new GetDataTask();
								task.execute();
							} else {
								task.cancel(true);
								task = new GetDataTask();
								task.execute();
							}
						} else {
							task = new GetDataTask();
							task.execute();
						}
					}
				} else {
					// With no network, neither loader starts, and the error page shows the
					// no-connectivity text in place of the progress view.
					TextView msg = (TextView) findViewById(R.id.errortext);
					msg.setText(getString(R.string.noConnectivity));
					progLoading.setVisibility(View.GONE);
					errorpage.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// this is used to get the facebookfeeds and put it in to the Arraylist of
	// type FBStatus
	private void getFacebookFeeds(String graphPath) {

		if (Util.isAlive(context)) {
			progLoading.setVisibility(View.VISIBLE);
			errorpage.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);

			// Only a session that is already cached is used, and no login starts here. Without an
			// open session the error page is shown instead of the feed.
			viewFeedSession = Session.openActiveSessionFromCache(context);

			if (viewFeedSession == null || !viewFeedSession.isOpened()) {

				TextView msg = (TextView) findViewById(R.id.errortext);
				msg.setText(context.getString(R.string.twitter_msg));
				msg.setTextColor(getResources().getColor(R.color.blue_gray));

				progLoading.setVisibility(View.GONE);
				listview.setVisibility(View.GONE);
				errorpage.setVisibility(View.VISIBLE);
			} else {

				Bundle b = new Bundle();
				// Asks for up to 40 posts and only the fields that parseFacebookFeeds reads.
				b.putInt("limit", 40);
				b.putString("fields",
						"message,type,status_type,id,created_time,link,from,picture,object_id");
				Request feedRequest = new Request(viewFeedSession, graphPath, b,
						HttpMethod.GET, new Request.Callback() {
							public void onCompleted(Response response) {

								// The callback runs after the request finishes, possibly later, so
								// it checks again that the activity is usable before touching
								// views.
								if (Util.isAlive(context)) {
									if (response.toString() != null
											&& response.toString() != "") {
										GraphObject graphObject = response
												.getGraphObject();
										JSONArray dataArray = null;

										if (graphObject != null) {
											GraphObjectWithData objectWithData = graphObject
													.cast(GraphObjectWithData.class);
											dataArray = objectWithData.getData();
											// fblist is replaced only when the data array has
											// entries; otherwise the check below sees the value
											// fblist already had.
											if (dataArray != null
													&& dataArray.length() > 0) {
												fblist = parseFacebookFeeds(dataArray);
											}
											// An empty parse result takes the same error display
											// as a response without a graph object.
											if (fblist == null
													|| fblist.size() <= 0) {

												TextView msg = (TextView) findViewById(R.id.errortext);
												msg.setText(context
														.getString(R.string.twitter_msg));
												msg.setTextColor(getResources()
														.getColor(
																R.color.blue_gray));

												progLoading
														.setVisibility(View.GONE);
												listview.setVisibility(View.GONE);
												errorpage
														.setVisibility(View.VISIBLE);
											} else {
												// A new adapter wraps the freshly parsed list each
												// time the feed loads.
												fbnewListAdapter = new FacebookNewListAdapter(
														context, fblist);

												fbnewListAdapter
														.notifyDataSetChanged();
												listview.setAdapter(fbnewListAdapter);

												progLoading.setVisibility(View.GONE);
												errorpage.setVisibility(View.GONE);
												listview.setVisibility(View.VISIBLE);
												fbnewListAdapter
														.notifyDataSetChanged();
											}
										} else {

											TextView msg = (TextView) findViewById(R.id.errortext);
											msg.setText(context
													.getString(R.string.twitter_msg));
											msg.setTextColor(getResources()
													.getColor(
															R.color.blue_gray));

											progLoading
													.setVisibility(View.GONE);
											listview.setVisibility(View.GONE);
											errorpage
													.setVisibility(View.VISIBLE);
										}
									}
								}
							}
						});
				// Returns at once; the callback above does all view updates once the response
				// arrives.
				feedRequest.executeAsync();
			}
		}
	}

	// parses the status, link and photo posts of the feed into FBStatus items.
	private List<FBStatus> parseFacebookFeeds(JSONArray dataArray) {
		List<FBStatus> fbStatus = new ArrayList<FBStatus>();
		JSONObject feedObject;
		FBStatus fbst;

		try {
			if (Util.isAlive(context) && dataArray != null
					&& dataArray.length() > 0) {
				fbStatus = new ArrayList<FBStatus>();
				for (int i = 0; i < dataArray.length(); i++) {
					feedObject = dataArray.getJSONObject(i);
					// A post is kept only when its type is status, link or photo and its
					// status_type is non-empty. getValue turns a missing key into "", so a post
					// without status_type is dropped, and a post of type video is skipped.
					if ((getValue(feedObject, "type").equals("status")
							|| getValue(feedObject, "type").equals("link") || getValue(
							feedObject, "type").equals("photo"))
							&& !getValue(feedObject, "status_type").equals("")) {

						fbst = new FBStatus();

						fbst.setCreatedDate(getValue(feedObject, "created_time"));
						fbst.setId(getValue(feedObject, "id"));
						fbst.setMessage(getValue(feedObject, "message"));
						fbst.setStatusType(getValue(feedObject, "type"));
						fbst.setObject_id(getValue(feedObject, "object_id"));

						// Only link and photo posts get a link; a status post keeps none even if
						// the response has one.
						if ((getValue(feedObject, "type").equals("link") || getValue(
								feedObject, "type").equals("photo"))
								&& getValue(feedObject, "link") != null) {
							fbst.setLink(getValue(feedObject, "link"));
						}

						// Photo posts also get the picture value as their thumbnail.
						if (getValue(feedObject, "type").equals("photo")
								&& getValue(feedObject, "picture") != null) {
							String picUrl = getValue(feedObject, "picture");
							fbst.setThumbnail(picUrl);
						}

						// A post without a from object makes getJSONObject throw. The catch below
						// then ends the loop, and the posts added before it are still returned.
						fbst.setName(getValue(feedObject.getJSONObject("from"),
								"name"));
						fbStatus.add(fbst);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fbStatus;
	}

	/**
	 * Returns the value as a string, or "" when the key is absent, so callers compare with equals
	 * instead of testing for null.
	 */
	public static String getValue(JSONObject jsObj, String key)
			throws JSONException {
		return jsObj.has(key) && jsObj.get(key) != null ? jsObj.getString(key)
				: "";
	}

	// converts the statuses into the tweets list to show, skipping retweets
	private ArrayList<TweetBean> getTweetsList(ArrayList<twitter4j.Status> msgList,
			boolean isCompleteList) {

		ArrayList<TweetBean> convertedList;

		// Sets how many statuses are scanned. The partial view scans up to 10 and the complete
		// view up to 40; for example, 55 statuses with isCompleteList true scan the first 40, and
		// 7 statuses scan all 7.
		int newsItemsToBeShown = 0;
		try {
			if (!isCompleteList && msgList.size() >= 10) {
				newsItemsToBeShown = 10;
			} else if (!isCompleteList && msgList.size() < 10) {
				newsItemsToBeShown = msgList.size();
			} else if (isCompleteList && msgList.size() >= 40) {
				newsItemsToBeShown = 40;
			} else if (isCompleteList && msgList.size() < 40) {
				newsItemsToBeShown = msgList.size();
			}

			convertedList = new ArrayList<TweetBean>();
			if (msgList != null && msgList.size() > 0) {
				for (int i = 0; i < newsItemsToBeShown; i++) {
					TweetBean temp = new TweetBean();
					temp.setName(msgList.get(i).getUser().getName());
					temp.setCreatedat(msgList.get(i).getCreatedAt());
					temp.setInScreenName(msgList.get(i).getUser()
							.getScreenName());
					temp.setText(msgList.get(i).getText());

					temp.setId(msgList.get(i).getId());
					temp.setRetweeted(msgList.get(i).isRetweetedByMe());
					// When a status has several media entities, each one with a URL overwrites the
					// last, so the last such entity's URL is kept.
					if (msgList.get(i).getMediaEntities() != null) {
						if (msgList.get(i).getMediaEntities().length > 0) {
							for (MediaEntity m : msgList.get(i)
									.getMediaEntities()) {
								if (m.getMediaURL() != null
										&& m.getMediaURL() != "")
									temp.setImage_Url(m.getMediaURL());
							}
						}
					}
					// Retweets, recognised by the "RT @" prefix, are left out, and at most 20
					// items are added. Scanning 40 statuses of which 25 are not retweets yields
					// the first 20 of those 25.
					if (convertedList.size() < 20
							&& !msgList.get(i).getText().startsWith("RT @"))
						convertedList.add(temp);
				}
			}

		} catch (Exception e) {
			if (context != null)
				e.printStackTrace();

			// Any failure, including a null msgList reaching the size checks, makes the method
			// return null instead of a partial list.
			convertedList = null;
		}

		return convertedList;

	}

	/**
	 * Only tests that context was set; it does not look at whether the activity is finishing.
	 */
	private boolean isAlive() {
		boolean bool = false;

		try {
			if (context != null)
				bool = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bool;
	}

	// we are tracking with respect to the facebook or twitter.
	@Override
	public void onResume() {
		super.onResume();
		if (Util.isAlive(context)) {
			try {
				// Only the Facebook view resumes the helper and logs app activation; both views
				// start tracking under their own page.
				if (isFb) {
					Util.startTracker(context, Page.Facebook_View_Feeds);
					uiHelper.onResume();
					AppEventsLogger.activateApp(this);
				} else {
					Util.startTracker(context, Page.Twitter_View_Feeds);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Also when the screen is finishing (left with back), so the helper lets go of the session.
		if (uiHelper != null) {
			try {

				// The helper pause and the deactivation log are Facebook-only, matching onResume.
				if (isFb) {
					uiHelper.onPause();
					AppEventsLogger.deactivateApp(this);
				}

				// Runs for both views and pairs with startTracker in onResume.
				Util.stopTracker(context);
				Util.saveStringDataInPref(context, "PREVIOUS_LANGUAGE",
						locale_code);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// The helper is destroyed only in the Facebook view, the only one that resumed it.
			if (Util.isAlive(context) && isFb)
				uiHelper.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (Util.isAlive(context)) {
			try {
				// Stores the language code on back as well as in onPause.
				Util.saveStringDataInPref(context, "PREVIOUS_LANGUAGE",
						locale_code);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_view_feed, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			// Every menu item, the home/up button included, closes the screen.
			finish();
		} catch (Exception e) {

		}

		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {

			// The helper state and the pending action are saved only for Facebook, so a restored
			// Twitter screen finds no pending action key.
			if (Util.isAlive(context) && isFb) {

				uiHelper.onSaveInstanceState(outState);

				outState.putString(PENDING_ACTION_BUNDLE_KEY,
						pendingAction.name());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the Facebook feed through FBFeedHelper and shows it in the list.
	 */
	public class FeedTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Returns FALSE if the Facebook session is not found or loading fails,
		 * else TRUE.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {

			// viewFeedSession is assigned only by getFacebookFeeds, so this task finds an open
			// session only after that method has run.
			boolean ret = true;
			try {
				if (viewFeedSession != null && viewFeedSession.isOpened())
					fblist = FBFeedHelper.getandParseFBFeed(context,
							viewFeedSession);
				else
					ret = false;
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
			return ret;
		}

		/**
		 * VISIBLE the progressbar, erroronload views
		 */
		@Override
		protected void onPreExecute() {

			// onPre-Execute it is visible.

			if (isAlive()) {
				// Hides any earlier error before loading starts.
				progLoading.setVisibility(View.VISIBLE);
				errorpage.setVisibility(View.GONE);
			}

		}

		@Override
		protected void onPostExecute(Boolean success) {

			try {
				if (isAlive()) {

					// Needs both a successful load and a non-empty list; either failure shows
					// fb_err_msg on the error page.
					if (success && Util.notEmpty(fblist)) {
						fbnewListAdapter = new FacebookNewListAdapter(context,
								fblist);

						fbnewListAdapter.notifyDataSetChanged();
						listview.setAdapter(fbnewListAdapter);

						progLoading.setVisibility(View.GONE);
						errorpage.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						fbnewListAdapter.notifyDataSetChanged();
					} else {
						TextView msgview = (TextView) findViewById(R.id.errortext);
						msgview.setText(context.getString(R.string.fb_err_msg));
						msgview.setTextColor(getResources().getColor(
								R.color.blue_gray));

						progLoading.setVisibility(View.GONE);
						errorpage.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * the interface is herte and for one reason is that we want to extend the
	 * graphObject with the data part.
	 * 
	 */
	private interface GraphObjectWithData extends GraphObject {
		/**
		 * GraphObject.cast builds a proxy that maps this getter to the response's data property,
		 * which holds the array of posts.
		 */
		JSONArray getData();
	}

	/* ASync task for Twitter stream */
	private class GetDataTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * Rebuilt from preferences on every multi-handle run, so a changed handle count or name
		 * takes effect on the next load.
		 */
		private ArrayList<TwitterHandlerBean> twHandler;

		@Override
		protected void onPreExecute() {

			try {
				if (isAlive()) {
					progLoading.setVisibility(View.VISIBLE);
					errorpage.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		TweetBean twBean = new TweetBean();

		@Override
		protected Integer doInBackground(Void... voids) {
			try {
				// Connectivity is checked again here because the network can drop between
				// startTask and the start of the background work.
				if (!Util.isOnline(context))
					return 0;

				// Result codes read by onPostExecute: -1 loaded, 0 offline, 1 failure, 2 no
				// handles configured.
				if (NUMBER_OF_TWITTER_HANDLES == 0)
					return 2;
				else if (NUMBER_OF_TWITTER_HANDLES == 1) {
					try {

						// The single-handle case takes its handle from a string resource with "@"
						// prepended, not from the preference entries.
						String thandle = "@"
								+ context
										.getResources()
										.getString(
												R.string.tcscampus_twitter_handler);
						if (thandle != null || thandle != "") {

							tweetList = mTwitter.getTweetList(thandle);
							arrTwviewAllBean = new ArrayList<twitter4j.Status>();
							// When the fetch returns null, this branch is skipped and control
							// falls through to the final return, which yields code 1.
							if (tweetList != null) {

								for (twitter4j.Status status : tweetList) {
									twBean.setId(status.getId());
									twBean.isRetweeted = status
											.isRetweetedByMe();
									twBean.setText(status.getText());
									twBean.setName(status.getUser().getName());
									twBean.setCreatedAt(status.getCreatedAt()
											+ "");
									twBean.setProfileImageUrl(status.getUser()
											.getProfileImageURL());
									twBean.setInScreenName(status.getUser()
											.getScreenName());
									twBean.setUrl(status.getUser().getURL());
									if (status.getMediaEntities() != null) {
										if (status.getMediaEntities().length > 0) {
											for (MediaEntity m : status
													.getMediaEntities()) {
												if (m.getMediaURL() != null
														&& m.getMediaURL() != "")
													twBean.setImage_Url(m
															.getMediaURL());
											}
										}
									}

									arrTwviewAllBean.add(status);

								}
								return -1;
							}
						}

					} catch (NullPointerException ne) {
						ne.printStackTrace();
						// A null pointer in this branch is reported with code 2, so it shows the
						// same message as having no handles.
						return 2;
					} catch (Exception e) {
						e.printStackTrace();
						return 1;
					}
				} else {
					try {
						// Each entry pairs the profile name and handle stored under the same index
						// suffix.
						twHandler = new ArrayList<TwitterHandlerBean>();

						// Reads the pref keys TwitterProfileName<i> and TwitterHandler<i> for i
						// from 0 to NUMBER_OF_TWITTER_HANDLES - 1. For example, 3 handles reads
						// TwitterHandler0, TwitterHandler1 and TwitterHandler2.
						for (int i = 0; i < NUMBER_OF_TWITTER_HANDLES; i++) {

							String profileName = Util
									.getSavedStringDataFromPref(context,
											"TwitterProfileName" + i);
							String profileHandler = Util
									.getSavedStringDataFromPref(context,
											"TwitterHandler" + i);

							twHandler.add(new TwitterHandlerBean(profileName,
									profileHandler));
						}
						// tweetHandles is rebuilt on every run, and entries with an empty handle
						// are left out. Each kept handle's timeline joins one list, newest (highest
						// id) first; a timeline that cannot be fetched makes the run an error, as
						// with one handle.
						tweetHandles.clear();
						arrTwviewAllBean = new ArrayList<twitter4j.Status>();
						for (TwitterHandlerBean t : twHandler) {
							if (Util.notEmpty(t.handler)) {
								tweetHandles.add(t);
								tweetList = mTwitter.getTweetList(t.handler);
								if (tweetList == null)
									return 1;
								arrTwviewAllBean.addAll(tweetList);
							}
						}
						Collections.sort(arrTwviewAllBean, Collections.reverseOrder());
						return -1;
					} catch (Exception e) {
						e.printStackTrace();
						return 1;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A timeline that could not be fetched, or any other failure, is an error.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer codes) {

			try {
				// Each case hides the progress view and shows either the list or the error page
				// with its own message; the message views are looked up again each time.
				switch (codes) {
				case -1: {

					if (isAlive()) {
						progLoading.setVisibility(View.GONE);
						errorpage.setVisibility(View.GONE);

						// Passing true scans up to 40 statuses, and at most 20 non-retweets reach
						// the adapter. With several handles, the list is already sorted so the
						// newest come first.
						if (arrTwviewAllBean != null) {
							tlnAdapter = new TwitterlistAdapterNew(context,
									getTweetsList(arrTwviewAllBean, true),
									mTwitter);
							if (listview != null) {
								tlnAdapter.notifyDataSetChanged();
								listview.setAdapter(tlnAdapter);
							}

						}
						// The list is made visible even when arrTwviewAllBean is null, in which
						// case it keeps its previous adapter.
						listview.setVisibility(View.VISIBLE);
					}

					break;
				}
				case 0: /* No internet */
				{
					if (isAlive()) {
						TextView msg = (TextView) findViewById(R.id.errortext);
						// Code 0 comes only from the connectivity check at the start of
						// doInBackground.
						msg.setText(context.getString(R.string.noConnectivity));
						progLoading.setVisibility(View.GONE);
						errorpage.setVisibility(View.VISIBLE);
					}
					break;

				}
				case 1: /* Error in process */
				{

					if (isAlive()) {
						TextView msg = (TextView) findViewById(R.id.errortext);
						// Failure shows the same fb_err_msg text that FeedTask uses.
						msg.setText(context.getString(R.string.fb_err_msg));
						progLoading.setVisibility(View.GONE);
						errorpage.setVisibility(View.VISIBLE);
					}
					break;
				}
				// Reached when the handle count is zero, or after a null pointer in the
				// single-handle branch.
				case 2: /* 0 twitter handlers */
				{

					if (isAlive()) {
						TextView msg = (TextView) findViewById(R.id.errortext);
						msg.setText(context.getString(R.string.twitter_msg));
						progLoading.setVisibility(View.GONE);
						errorpage.setVisibility(View.VISIBLE);
					}
					break;
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
