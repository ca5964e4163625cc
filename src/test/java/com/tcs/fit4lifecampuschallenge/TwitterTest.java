/*
 * Drives the Social screen's Twitter features end to end under Robolectric. These are login
 * through the authorize web page, posting a tweet, uploading a camera photo, reading and
 * retweeting timelines, timeline errors and logging out. Each test prepares the device in
 * device(), often stores a token with login(), and opens screens from the intents the previous
 * screen started. It then checks toasts and views, and what Twitter holds, read back independently
 * through timeline(). Two tests call app internals directly: getTweetsList through reflection, and
 * TwitterApp.onClickRetweet with TweetBeans built by hand.
 */
package com.tcs.fit4lifecampuschallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tcs.fit4lifecampuschallenge.bean.TweetBean;
import com.tcs.fit4lifecampuschallenge.twitter.TwitterDialog;
import com.tcs.fit4lifecampuschallenge.twitter.TwitterSession;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/** The Twitter jobs of the Social screen, against the Twitter stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TwitterTest {

	/**
	 * Application context, set again before every test and used for strings, preferences and
	 * TwitterSession.
	 */
	private Context app;

	@Before
	public void device() throws Exception {
		AppTestSupport.device();
		app = RuntimeEnvironment.getApplication();
	}

	/** A login kept as the app keeps it: users.json's asha_runs. */
	private void login() {
		// The token and secret stored here are the same pair timeline() sends, so the app and the
		// test's own reads act as one account.
		new TwitterSession(app).storeAccessToken(new AccessToken("3000002-asha-token", "asha-secret"), "Asha Runner");
	}

	/** What Twitter holds: that account's timeline, read as asha_runs. */
	private static ResponseList<Status> timeline(String screenName) throws Exception {
		// Builds its own twitter4j client rather than going through app code, so what it reads
		// shows what actually reached Twitter.
		Twitter twitter = new TwitterFactory(new ConfigurationBuilder().setOAuthConsumerKey("local-consumer-key")
				.setOAuthConsumerSecret("local-consumer-secret").setOAuthAccessToken("3000002-asha-token")
				.setOAuthAccessTokenSecret("asha-secret").build()).getInstance();
		return twitter.getUserTimeline(screenName);
	}

	/**
	 * Depth-first search of a view tree: the root is checked before its children, children in
	 * index order, and the first view of the type wins; null when none matches.
	 */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void tweetAfterTheTwitterLogin() throws Exception {
		SocialCombinedActivity social = AppTestSupport.social();
		// No token is stored in this test, so this click opens the login dialog rather than the
		// tweet dialog.
		social.findViewById(R.id.postOnOwnWall).performClick();
		AppTestSupport.settle();
		// Twitter's authorize page: the user signs in as asha_runs, and the page redirects to the
		// app's callback with the request token and the verifier it gave.
		TwitterDialog page = (TwitterDialog) ShadowDialog.getLatestDialog();
		WebView web = find(page.getWindow().getDecorView(), WebView.class);
		// The URL the dialog's WebView last loaded is the authorize page; its oauth_token
		// parameter is the request token the callback below must send back.
		Uri authorize = Uri.parse(shadowOf(web).getLastLoadedUrl());
		assertEquals("/oauth/authorize", authorize.getPath());
		// Calls the dialog's WebView client directly with the callback URL, as the page's redirect
		// would. The stored user name checked after settling shows that the token and verifier
		// were exchanged for a login.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "twitterapp://connect?oauth_token="
				+ authorize.getQueryParameter("oauth_token") + "&oauth_verifier=verifier-asha_runs");
		AppTestSupport.settle();
		assertEquals("Asha Runner", new TwitterSession(app).getUsername());
		// Logged in, the tweet dialog opens.
		Dialog input = ShadowDialog.getLatestDialog();
		EditText text = (EditText) input.findViewById(R.id.etstatusDataPost);
		// The dialog prefills the hashtag followed by U+202C, the Unicode
		// pop-directional-formatting mark; typed text is appended after it.
		assertEquals("#TCSFit4Life\u202c", text.getText().toString());
		text.append(" Ten days to go");
		input.findViewById(R.id.tvsetStatus_inputDialog).performClick();
		AppTestSupport.settle();
		assertEquals(app.getString(R.string.tweet_update_success), ShadowToast.getTextOfLatestToast());
		// Reading the account's timeline proves the post reached Twitter, not just that a toast
		// appeared. The posted text ends with a link added after the typed text.
		assertEquals("#TCSFit4Life\u202c Ten days to go https://campuscommune.tcs.com/", timeline("asha_runs").get(0).getText());
	}

	@Test
	public void uploadAPhotoFromTheCamera() throws Exception {
		login();
		SocialCombinedActivity social = AppTestSupport.social();
		social.findViewById(R.id.ivcam).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // Twitter
		UploadImageTw upload = Robolectric.buildActivity(UploadImageTw.class, shadowOf(social).getNextStartedActivity()).setup().visible().get();
		// The welcome line shows the display name login() stored, so this screen reads the saved
		// session.
		assertEquals(app.getString(R.string.welcome) + " Asha Runner", ((TextView) upload.findViewById(R.id.TwTV)).getText().toString());
		// The camera saves a 1000x2000 picture where it was asked to.
		Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
		// getNextStartedActivityForResult hands out entries in order. The camera intent is
		// implicit and known only by its action, so an entry with an explicit component is passed
		// over.
		if (camera.getComponent() != null) // the start of this screen itself
			camera = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The picture is written where EXTRA_OUTPUT points, as a camera app would.
		File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap picture = Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(20, 120, 200));
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Size recorded now to prove at the end that the upload scaled a copy and left this file
		// untouched.
		long captured = file.length();
		// Result data is null: with EXTRA_OUTPUT the picture exists only in the file.
		shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
		AppTestSupport.settle();
		AppTestSupport.screenshot(upload, "twitter_upload");
		((EditText) upload.findViewById(R.id.TwContent)).setText("Practice run");
		upload.findViewById(R.id.TwUpload).performClick();
		AppTestSupport.settle();
		assertEquals(app.getString(R.string.twitterphotosuccess), ShadowToast.getTextOfLatestToast());
		Status tweet = timeline("asha_runs").get(0);
		// startsWith, because more may follow the caption. The prefix is a hashtag, a link and
		// U+202C, then the caption typed above.
		assertTrue(tweet.getText().startsWith("#FitnessChallenge https://campus.example/\u202c Practice run"));
		assertEquals(1, tweet.getMediaEntities().length);
		// Downloads the media Twitter stored, so the size checks apply to what was sent, not to
		// the saved file.
		Bitmap sent = android.graphics.BitmapFactory.decodeStream(new java.net.URL(tweet.getMediaEntities()[0].getMediaURLHttps()).openStream());
		// The 1000x2000 picture arrives as 250x500: both sides divided by four, so the aspect
		// ratio is kept.
		assertEquals(250, sent.getWidth());
		assertEquals(500, sent.getHeight());
		// The user's own picture is left as the camera saved it.
		assertEquals(captured, file.length());
	}

	/** The screen, recreated while the camera is in front (its process killed), still takes the picture. */
	@Test
	public void cameraResultAfterTheScreenIsRecreated() throws Exception {
		login();
		// viaGal false makes the screen go straight to the camera without the Social screen. Here
		// the first for-result intent is taken as the camera's.
		ActivityController<UploadImageTw> screen = Robolectric.buildActivity(UploadImageTw.class,
				new Intent().putExtra("viaGal", false)).setup().visible();
		Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		Bitmap picture = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Thread.sleep(1100); // the user takes a moment over the picture
		// recreate() destroys and rebuilds the activity, so the result below reaches a new
		// instance. That instance must still find the file the camera wrote.
		UploadImageTw upload = screen.recreate().get();
		shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
		AppTestSupport.settle();
		// No toast means no error was shown. The visible caption field shows the picture was
		// accepted.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, upload.findViewById(R.id.TwContent).getVisibility());
	}

	@Test
	public void timelineAndRetweet() throws Exception {
		login();
		SocialCombinedActivity social = AppTestSupport.social();
		social.findViewById(R.id.ivtw_tweets).performClick();
		// Kept so the same timeline can be opened a second time after the retweet.
		Intent toTimeline = shadowOf(social).getNextStartedActivity();
		ViewFeedActivity feed = Robolectric.buildActivity(ViewFeedActivity.class, toTimeline).setup().visible().get();
		AppTestSupport.settle();
		AppTestSupport.screenshot(feed, "twitter_timeline");
		ListView list = (ListView) feed.findViewById(R.id.container_fb_feed);
		// The account's timeline holds three tweets; child 1, the second row, is the one with a
		// picture.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getChildAt(1);
		assertTrue(((TextView) row.findViewById(R.id.tv_twitter_content)).getText().toString()
				.startsWith("Morning practice run on the Pune campus #Fit4Life http://t.co/"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.twitter_image).getVisibility());
		row.findViewById(R.id.ll_twitter_retweet).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		assertEquals(app.getString(R.string.msg_reretweet), ShadowToast.getTextOfLatestToast());
		// Twitter's own timeline for the user now begins with the retweet, carrying the RT prefix.
		assertTrue(timeline("asha_runs").get(0).getText().startsWith("RT @tcscampus: Morning practice run"));
		// Opened again, the timeline shows that tweet as retweeted, and it takes no second retweet.
		ViewFeedActivity again = Robolectric.buildActivity(ViewFeedActivity.class, toTimeline).setup().visible().get();
		AppTestSupport.settle();
		AppTestSupport.screenshot(again, "twitter_timeline_retweeted");
		View same = ((ListView) again.findViewById(R.id.container_fb_feed)).getChildAt(1);
		same.findViewById(R.id.ll_twitter_retweet).performClick();
		// On the reopened list the retweeted row opens no new confirmation: the latest dialog is
		// the earlier one, no longer showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * A timeline Twitter refuses (a login it no longer accepts) ends the loading with the error
	 * text; several handles saved in the settings show their timelines together, newest first.
	 */
	@Test
	public void timelineErrorAndSeveralHandles() throws Exception {
		// A token Twitter refuses, stored like a real login. The failure therefore comes from the
		// timeline request, not from a missing session.
		new TwitterSession(app).storeAccessToken(new AccessToken("3000002-revoked-token", "asha-secret"), "Asha Runner");
		SocialCombinedActivity social = AppTestSupport.social();
		social.findViewById(R.id.ivtw_tweets).performClick();
		ViewFeedActivity failed = Robolectric.buildActivity(ViewFeedActivity.class, shadowOf(social).getNextStartedActivity()).setup().visible().get();
		AppTestSupport.settle();
		// Loading must end even on failure: the progress view is gone and the error text is set.
		assertEquals(View.GONE, failed.findViewById(R.id.progloading).getVisibility());
		assertEquals(app.getString(R.string.fb_err_msg), ((TextView) failed.findViewById(R.id.errortext)).getText().toString());

		login();
		// Handles are read as a count plus indexed keys TwitterHandler0 up to count-1; with count
		// 2 both saved handles are fetched.
		Util.saveIntDataInPref(app, "NumberOFTwitterHandlers", 2);
		Util.saveStringDataInPref(app, "TwitterHandler0", "tcscampus");
		Util.saveStringDataInPref(app, "TwitterHandler1", "asha_runs");
		// isFb false selects the Twitter feed; this intent is built directly, without the Social
		// screen.
		ViewFeedActivity feed = Robolectric.buildActivity(ViewFeedActivity.class, new Intent().putExtra("isFb", false)).setup().visible().get();
		AppTestSupport.settle();
		ListAdapter list = ((ListView) feed.findViewById(R.id.container_fb_feed)).getAdapter();
		Set<String> authors = new HashSet<String>();
		for (int i = 0; i < list.getCount(); i++) {
			TweetBean tweet = (TweetBean) list.getItem(i);
			authors.add(tweet.getInScreenName());
			// Each id must be strictly lower than the one before. So the merged list is ordered
			// newest first across both handles, not grouped per handle.
			if (i > 0)
				assertTrue(((TweetBean) list.getItem(i - 1)).getId() > tweet.getId());
		}
		assertEquals(new HashSet<String>(Arrays.asList("tcscampus", "asha_runs")), authors);
	}

	@Test
	public void menuLogsOutOfTwitter() throws Exception {
		login();
		SocialCombinedActivity social = AppTestSupport.social();
		// The menu item with id social_search opens the account chooser; its item 1 logs out of
		// Twitter.
		shadowOf(social).clickMenuItem(R.id.social_search);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // Twitter
		assertEquals(app.getString(R.string.tw_logout_str), ShadowToast.getTextOfLatestToast());
		// Logout must clear the stored token, not only show the toast.
		assertNull(new TwitterSession(app).getAccessToken());
	}

	/**
	 * The timeline shows at most 20 of the first 40 tweets, leaving out retweets ("RT @"); a tweet's
	 * picture is its last media entity's, and it is marked retweeted when the user has retweeted it.
	 */
	@Test
	public void tweetListRules() throws Exception {
		login();
		// Only needed as the owner of the private getTweetsList, which is fed statuses built below
		// instead of fetched ones.
		ViewFeedActivity feed = Robolectric.buildActivity(ViewFeedActivity.class, new Intent().putExtra("isFb", false)).setup().get();
		java.util.ArrayList<Status> statuses = new java.util.ArrayList<Status>();
		// 45 statuses with ids 1 to 45. Every third (3, 6, 9, ...) is a retweet, id 2 has two
		// media entities, and id 4 carries current_user_retweet.
		for (int i = 1; i <= 45; i++) {
			String media = "";
			if (i == 2)
				media = ",\"entities\":{\"media\":[" + media(1) + "," + media(2) + "]}";
			// Statuses are parsed from JSON through twitter4j's DataObjectFactory, so they go
			// through the same parsing as API responses.
			statuses.add(twitter4j.json.DataObjectFactory.createStatus("{\"id\":" + i + ",\"created_at\":\"Wed Oct 01 08:30:00 +0000 2014\","
					+ "\"text\":\"" + (i % 3 == 0 ? "RT @asha_runs: tweet " : "tweet ") + i + "\",\"user\":{\"id\":1,\"name\":\"TCS Campus\",\"screen_name\":\"tcscampus\"}"
					+ (i == 4 ? ",\"current_user_retweet\":{\"id\":99}" : "") + media + "}"));
		}
		// Reflection reaches the private converter; its boolean argument is passed as true.
		java.lang.reflect.Method convert = ViewFeedActivity.class.getDeclaredMethod("getTweetsList", java.util.ArrayList.class, boolean.class);
		convert.setAccessible(true);
		@SuppressWarnings("unchecked")
		java.util.ArrayList<TweetBean> shown = (java.util.ArrayList<TweetBean>) convert.invoke(feed, statuses, true);
		// Of ids 1 to 40, thirteen are multiples of three and dropped, leaving 27; the list is cut
		// to 20.
		assertEquals(20, shown.size());
		for (TweetBean t : shown)
			assertFalse(t.getText().startsWith("RT @"));
		// Order is kept: id 1, then id 2 with its second media entity's picture, then id 4,
		// because id 3 is dropped.
		assertEquals(1, shown.get(0).getId());
		assertEquals("https://api.twitter.com/media/2.png", shown.get(1).getImage_Url());
		assertNull(shown.get(0).getImage_Url());
		assertTrue(shown.get(2).isRetweeted());
		assertFalse(shown.get(0).isRetweeted());
		assertEquals("tcscampus", shown.get(0).getInScreenName());
		// Ids 1 to 29 hold nine multiples of three, so exactly 20 are kept and the twentieth is
		// 29.
		assertEquals(29, shown.get(19).getId());
	}

	/**
	 * JSON for one photo media entity numbered n. Its media URLs end in n.png, so a test can tell
	 * which entity a tweet's picture came from.
	 */
	private static String media(int n) {
		// The same size object is reused for all four size entries.
		String size = "{\"w\":500,\"h\":375,\"resize\":\"fit\"}";
		return "{\"id\":" + n + ",\"indices\":[0,1],\"media_url\":\"https://api.twitter.com/media/" + n + ".png\",\"media_url_https\":\"https://api.twitter.com/media/" + n
				+ ".png\",\"url\":\"http://t.co/" + n + "\",\"display_url\":\"pic.twitter.com/" + n + "\",\"expanded_url\":\"https://twitter.com/tcscampus/status/2/photo/" + n
				+ "\",\"type\":\"photo\",\"sizes\":{\"large\":" + size + ",\"medium\":" + size + ",\"small\":" + size + ",\"thumb\":" + size + "}}";
	}

	/** A retweet Twitter refuses (already retweeted: 403) says so; other failures say retweeting failed. */
	@Test
	public void retweetRefused() throws Exception {
		login();
		ViewFeedActivity feed = Robolectric.buildActivity(ViewFeedActivity.class, new Intent().putExtra("isFb", false)).setup().get();
		// Built with the same consumer key and secret timeline() uses; it acts through the token
		// login() stored.
		com.tcs.fit4lifecampuschallenge.twitter.TwitterApp twitter = new com.tcs.fit4lifecampuschallenge.twitter.TwitterApp(feed,
				"local-consumer-key", "local-consumer-secret");
		// A bare icon view is enough for onClickRetweet here; no list row is involved.
		android.widget.ImageView icon = new android.widget.ImageView(feed);
		TweetBean registrations = new TweetBean();
		// An id the account has not yet retweeted, so this first retweet succeeds and marks the
		// bean.
		registrations.setId(510000000000000001L);
		twitter.onClickRetweet(registrations, icon, feed);
		AppTestSupport.settle();
		assertEquals(app.getString(R.string.msg_reretweet), ShadowToast.getTextOfLatestToast());
		assertTrue(registrations.isRetweeted());
		// The same tweet again, as a list not yet refreshed would send it.
		TweetBean stale = new TweetBean();
		stale.setId(510000000000000001L);
		// A fresh bean with the same id is not marked retweeted, so the request is sent again.
		// Twitter's refusal decides the toast, and the bean stays unmarked.
		twitter.onClickRetweet(stale, icon, feed);
		AppTestSupport.settle();
		assertEquals(app.getString(R.string.err_tweetlimit), ShadowToast.getTextOfLatestToast());
		assertFalse(stale.isRetweeted());
		TweetBean gone = new TweetBean();
		// An id Twitter does not hold, so the failure is not the already-retweeted case and gets
		// the general error text.
		gone.setId(42L);
		twitter.onClickRetweet(gone, icon, feed);
		AppTestSupport.settle();
		assertEquals(app.getString(R.string.err_reretweet), ShadowToast.getTextOfLatestToast());
	}
}
