/*
 * Exercises the Social screen's Facebook features: login through the SDK's web dialog, posting on
 * walls, uploading a gallery photo, reading and sharing the feed, and the feed parsing helpers.
 * Most tests seed an open session with login(), open the Social screen from home, click through,
 * and let background requests finish with settle(). They then read back the stored result with
 * synchronous Graph requests in posts(). Permission requests go through signInOnTheSdkDialog,
 * which runs the SDK's LoginActivity and hands its result back to the screen that started it.
 * Gallery answers media-store queries, so a picked image URI resolves to a real file.
 */
package com.tcs.fit4lifecampuschallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.HttpMethod;
import com.facebook.LoginActivity;
import com.facebook.Request;
import com.facebook.Session;
import com.tcs.fit4lifecampuschallenge.bean.FBStatus;
import com.tcs.fit4lifecampuschallenge.facebook.FBFeedHelper;
import com.tcs.fit4lifecampuschallenge.utility.Util;

/** The Facebook jobs of the Social screen, against the Graph stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookTest {

	/**
	 * Set in device() after the shared setup, so each test uses the current Robolectric
	 * application.
	 */
	private Context app;

	@Before
	public void device() throws Exception {
		AppTestSupport.device();
		app = RuntimeEnvironment.getApplication();
	}

	/** A login as the SDK caches it, as users.json's Asha Runner, with those permissions. */
	private void login(String... permissions) {
		// Id and name go into the app prefs as well as into the session, because the Social
		// screens read the user from prefs; the id must match the user the server knows.
		Util.saveStringDataInPref(app, "Facebook_User_id", "10001");
		Util.saveStringDataInPref(app, "Facebook_User_name", "Asha Runner");
		// The token is valid for an hour from now and is opened with no status callback, so the
		// session is already open when the activity under test is created.
		Session.openActiveSessionWithAccessToken(app, AccessToken.createFromExistingAccessToken("token-10001",
				new Date(System.currentTimeMillis() + 3600000L), new Date(), AccessTokenSource.WEB_VIEW,
				Arrays.asList(permissions)), null);
	}

	/** The SDK's login screen, started for a result by `from`; the user signs in on its dialog. */
	private void signInOnTheSdkDialog(Activity from, String redirect) throws Exception {
		// The SDK screen was started for a result; the same Intent is used again below to deliver
		// that result back to the caller.
		Intent toSdk = shadowOf(from).getNextStartedActivityForResult().intent;
		ActivityController<LoginActivity> sdk = Robolectric.buildActivity(LoginActivity.class, toSdk);
		// The calling package is set before setup so the login activity sees the app as its
		// caller.
		shadowOf(sdk.get()).setCallingPackage(app.getPackageName());
		LoginActivity login = sdk.setup().get();
		// Lets the dialog and its WebView be created before the view tree is searched.
		AppTestSupport.settle();
		// Facebook's dialog redirects with the user's token.
		WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
		// Handing the redirect URL to the WebViewClient reproduces the dialog receiving Facebook's
		// redirect: the token, expiry and any granted_scopes in the fragment complete the login,
		// for example adding publish_actions.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
		AppTestSupport.settle();
		assertTrue(login.isFinishing());
		// Copies the finished login activity's result code and data to the caller, as the system
		// would; without this the caller never learns of the new token or permissions.
		shadowOf(from).receiveResult(toSdk, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		AppTestSupport.settle();
	}

	/** The posts on a wall, as Graph lists them. */
	private static JSONArray posts(String wall) throws Exception {
		// Blocking GET of WALL/posts with the active session, returning its data array; tests read
		// element 0 as the latest post.
		return new Request(Session.getActiveSession(), wall + "/posts", null, HttpMethod.GET).executeAndWait().getGraphObject()
				.getInnerJSONObject().getJSONArray("data");
	}

	/**
	 * Depth-first search of the view tree that returns the first view of the given type, the root
	 * included, or null when there is none.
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

	/** The device's media store, with the pictures a test adds. */
	public static class Gallery extends android.content.ContentProvider {
		/**
		 * A file's position in this list, counted from 1, is the id at the end of the URI that
		 * add() hands out.
		 */
		static final java.util.List<String> files = new java.util.ArrayList<String>();

		static Uri add(File file) {
			files.add(file.getAbsolutePath());
			// Registers this provider under the media store authority, so queries on MediaStore
			// URIs reach query() below.
			Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
			// The URI ends in the new list size: the first picture added gets id 1, the second
			// gets id 2.
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(files.size()));
		}

		@Override
		public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor row = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			// Returns a single row holding the file path in the DATA column; id 1 maps back to
			// files.get(0). The projection, selection and sort arguments are ignored.
			row.addRow(new Object[] { files.get(Integer.parseInt(uri.getLastPathSegment()) - 1) });
			return row;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void loginSavesTheUser() throws Exception {
		SocialCombinedActivity social = AppTestSupport.social();
		social.findViewById(R.id.postOnMarkWall).performClick();
		// With no session, the tile opens SocialMainActivity instead of posting; it is built here
		// from the intent the Social screen started.
		SocialMainActivity main = Robolectric.buildActivity(SocialMainActivity.class, shadowOf(social).getNextStartedActivity()).setup().visible().get();
		AppTestSupport.screenshot(social, "social");
		AppTestSupport.screenshot(main, "facebook_login");
		main.findViewById(R.id.btn_social_main_login).performClick();
		// The redirect carries the token for user 10001; the app is then expected to store that
		// user's id and name and finish its login screen.
		signInOnTheSdkDialog(main, "fbconnect://success#access_token=token-10001&expires_in=5183999");
		assertEquals("10001", Util.getSavedStringDataFromPref(app, "Facebook_User_id"));
		assertEquals("Asha Runner", Util.getSavedStringDataFromPref(app, "Facebook_User_name"));
		assertTrue(main.isFinishing());
		assertTrue(Session.openActiveSessionFromCache(app).isOpened());
	}

	@Test
	public void postOnTheEventWall() throws Exception {
		// The user is logged in without publish_actions, so the first tap must ask for it.
		login("public_profile", "user_friends");
		SocialCombinedActivity social = AppTestSupport.social();
		// Without publish_actions the tile asks for it; once granted, the user taps again.
		social.findViewById(R.id.postOnMarkWall).performClick();
		signInOnTheSdkDialog(social, "fbconnect://success#access_token=token-10001&expires_in=5183999"
				+ "&granted_scopes=public_profile%2Cuser_friends%2Cpublish_actions");
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
		social.findViewById(R.id.postOnMarkWall).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		EditText text = (EditText) input.findViewById(R.id.etstatusData);
		// Masks the class bits and the multi-line flag so that other flags on the field don't
		// matter: the status field must be a multi-line text input.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
				text.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_TEXT_FLAG_MULTI_LINE));
		text.setText("#TCSFit4Life See you at the start line");
		input.findViewById(R.id.tvsetStatus_inputDialog).performClick();
		AppTestSupport.settle();
		assertEquals(app.getString(R.string.messageHasBeenPosted), ShadowToast.getTextOfLatestToast());
		// The event wall is read back, and its latest post must be the one just sent, with the
		// link and poster name the app attaches.
		JSONObject post = posts("100000000000000").getJSONObject(0);
		assertEquals("#TCSFit4Life See you at the start line", post.getString("message"));
		assertEquals("https://community-portal.example/", post.getString("link"));
		assertEquals("Asha Runner", post.getJSONObject("from").getString("name"));
		// The same dialog posts on the user's own wall.
		social.postMessage("me/feed");
		input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.etstatusData)).setText("#TCSFit4Life My first 10K");
		input.findViewById(R.id.tvsetStatus_inputDialog).performClick();
		AppTestSupport.settle();
		assertEquals("#TCSFit4Life My first 10K", posts("me").getJSONObject(0).getString("message"));
	}

	@Test
	public void uploadAPhotoFromTheGallery() throws Exception {
		login("public_profile", "user_friends");
		SocialCombinedActivity social = AppTestSupport.social();
		social.findViewById(R.id.ivgall).performClick();
		AlertDialog via = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(via).clickOnItem(0); // Facebook
		Intent toUpload = shadowOf(social).getNextStartedActivity();
		ActivityController<UploadImageFB> screen = Robolectric.buildActivity(UploadImageFB.class, toUpload).setup().visible();
		UploadImageFB upload = screen.get();
		// The gallery returns a picture of 1000x750.
		Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/run.png");
		file.getParentFile().mkdirs();
		// A 1000x750 PNG is written to external storage and registered with Gallery, so the
		// returned URI resolves to a real file.
		Bitmap picture = Bitmap.createBitmap(1000, 750, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(200, 40, 40));
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Uri uri = Gallery.add(file);
		// Returning the URI as the picker's result and then settling lets the screen load the
		// picture.
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		AppTestSupport.settle();
		// Turning the device keeps the picture and opens no picker again (starts so far set aside).
		while (shadowOf(upload).getNextStartedActivityForResult() != null) {
		}
		// recreate() replays a configuration change: the picture must survive through saved state,
		// and no second picker may open.
		upload = screen.recreate().get();
		AppTestSupport.settle();
		assertNull(shadowOf(upload).getNextStartedActivityForResult());
		EditText caption = (EditText) upload.findViewById(R.id.etStatus);
		assertEquals(View.VISIBLE, caption.getVisibility());
		caption.setText("Practice run");
		AppTestSupport.screenshot(upload, "facebook_upload");
		// Without publish_actions Send asks for it; once granted, the user taps again.
		upload.findViewById(R.id.rlSend).performClick();
		signInOnTheSdkDialog(upload, "fbconnect://success#access_token=token-10001&expires_in=5183999"
				+ "&granted_scopes=public_profile%2Cuser_friends%2Cpublish_actions");
		upload.findViewById(R.id.rlSend).performClick();
		AppTestSupport.settle();
		assertEquals(app.getString(R.string.upload_pic_success), ShadowToast.getTextOfLatestToast());
		JSONObject post = posts("me").getJSONObject(0);
		assertEquals("photo", post.getString("type"));
		// The app prefixes the user's caption with its hashtag and link.
		assertEquals("#TCSFit4Life https://community.example/\u202c Practice run", post.getString("message"));
		// Looks up the uploaded photo's image list by object id and downloads the first source, so
		// the check covers what was sent rather than what was picked.
		String images = new java.util.Scanner(new URL("https://graph.facebook.com/" + post.getString("object_id") + "?fields=images").openStream()).useDelimiter("\\A").next();
		Bitmap sent = BitmapFactory.decodeStream(new URL(new JSONObject(images).getJSONArray("images").getJSONObject(0).getString("source")).openStream());
		// 500x375 is the 1000x750 picture halved on each side, so the upload is scaled down and
		// keeps its 4:3 ratio.
		assertEquals(500, sent.getWidth());
		assertEquals(375, sent.getHeight());
	}

	@Test
	public void feedAndAPostsPhotoAndShare() throws Exception {
		// Logged in with publish_actions, so sharing needs no permission step.
		login("public_profile", "user_friends", "publish_actions");
		SocialCombinedActivity social = AppTestSupport.social();
		social.findViewById(R.id.ivfb_feeds).performClick();
		ViewFeedActivity feed = Robolectric.buildActivity(ViewFeedActivity.class, shadowOf(social).getNextStartedActivity()).setup().visible().get();
		AppTestSupport.settle();
		AppTestSupport.screenshot(feed, "facebook_feed");
		ListView list = (ListView) feed.findViewById(R.id.container_fb_feed);
		// The feed list must hold four posts kept from the page.
		assertEquals(4, list.getAdapter().getCount());
		// Newest first: the finish line photo.
		View row = list.getChildAt(0);
		assertEquals("TCS Campus", ((TextView) row.findViewById(R.id.tvtitle)).getText().toString());
		assertEquals("The finish line is ready for Sunday. See you there!", ((TextView) row.findViewById(R.id.tvInfo)).getText().toString());
		// Read more opens the post's detail screen, built from the intent the feed started.
		row.findViewById(R.id.tvReadMore).performClick();
		FBFeedDetails details = Robolectric.buildActivity(FBFeedDetails.class, shadowOf(feed).getNextStartedActivity()).setup().visible().get();
		AppTestSupport.settle();
		AppTestSupport.screenshot(details, "facebook_feed_details");
		ImageView photo = (ImageView) details.findViewById(R.id.iv_facebook_news_pic);
		assertEquals(View.VISIBLE, photo.getVisibility());
		assertNotNull(photo.getDrawable());
		details.findViewById(R.id.share_layout).performClick();
		AppTestSupport.settle();
		assertEquals(app.getString(R.string.notification_for_fb_share), ShadowToast.getTextOfLatestToast());
		// Sharing posts a link on the user's own wall, read back here as the latest post.
		assertEquals("https://www.facebook.com/photo.php?fbid=7002", posts("me").getJSONObject(0).getString("link"));
	}

	/** A link post with no link: nothing is sent, and the wait ends with the error. */
	@Test
	public void shareAPostWithNoLink() throws Exception {
		login("public_profile", "user_friends", "publish_actions");
		// A bare FBStatus of type link with no link set is handed to the details screen directly,
		// through its fbstatus extra.
		FBStatus post = new FBStatus();
		post.setStatusType("link");
		post.setMessage("Five tips for your first 10K");
		FBFeedDetails details = Robolectric.buildActivity(FBFeedDetails.class, new Intent().putExtra("fbstatus", post)).setup().visible().get();
		details.findViewById(R.id.share_layout).performClick();
		AppTestSupport.settle();
		// The progress dialog must be dismissed even though the share failed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(app.getString(R.string.notification_for_fb_error_share), ShadowToast.getTextOfLatestToast());
	}

	/** Screens left with back stop following the session: a refusal asked for elsewhere later reaches none of them. */
	@Test
	public void leftScreensLetGoOfTheSession() throws Exception {
		login("public_profile", "user_friends");
		// Each screen is opened, left with back and taken through its full lifecycle before the
		// Social screen asks for permissions.
		ActivityController<FBFeedDetails> details = Robolectric.buildActivity(FBFeedDetails.class,
				new Intent().putExtra("fbstatus", new FBStatus())).setup();
		details.get().onBackPressed();
		details.pause().stop().destroy();
		ActivityController<UploadImageFB> upload = Robolectric.buildActivity(UploadImageFB.class, new Intent().putExtra("viaGal", true)).setup();
		upload.get().onBackPressed();
		upload.pause().stop().destroy();
		SocialCombinedActivity social = AppTestSupport.social();
		social.findViewById(R.id.postOnMarkWall).performClick();
		AppTestSupport.settle();
		// The user backs out of the SDK's permission screen.
		shadowOf(social).receiveResult(shadowOf(social).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		AppTestSupport.settle();
		assertTrue(ShadowDialog.getShownDialogs().size() > 0);
		for (Dialog shown : ShadowDialog.getShownDialogs())
			assertFalse(Arrays.asList(details.get(), upload.get()).contains(((ContextWrapper) shown.getContext()).getBaseContext()));
	}

	/** The feed helper fetches its page's posts and keeps those the feed shows. */
	@Test
	public void feedHelperReadsThePagePosts() throws Exception {
		login("public_profile", "user_friends");
		// A plain Activity is enough as the context; the helper fetches with the given session and
		// returns the kept posts directly.
		java.util.List<FBStatus> kept = FBFeedHelper.getandParseFBFeed(Robolectric.buildActivity(Activity.class).get(), Session.getActiveSession());
		// Only one of the page's posts passes the helper's filter.
		assertEquals(1, kept.size());
		assertEquals("Sunday long run: meet at the main gate at 6.", kept.get(0).getMessage());
		assertEquals("Campus Runners", kept.get(0).getName());
	}

	@Test
	public void menuOpensTheFacebookAccount() throws Exception {
		login("public_profile", "user_friends", "publish_actions");
		SocialCombinedActivity social = AppTestSupport.social();
		// The search menu item opens a chooser of networks, and item 0 is Facebook.
		shadowOf(social).clickMenuItem(R.id.social_search);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // Facebook
		SocialMainActivity account = Robolectric.buildActivity(SocialMainActivity.class, shadowOf(social).getNextStartedActivity()).setup().visible().get();
		AppTestSupport.screenshot(account, "facebook_account");
		// With a session open, the account screen greets the user by name and offers logout.
		assertEquals(app.getString(R.string.social_main_logged_in_as, "Asha Runner"),
				((TextView) account.findViewById(R.id.txt_social_main_msg)).getText().toString());
		assertEquals(View.VISIBLE, account.findViewById(R.id.btn_social_main_logout).getVisibility());
	}

	/** The feed keeps status, link and photo posts with a status_type; links and thumbnails by type. */
	@Test
	public void feedItemsKept() throws Exception {
		ViewFeedActivity feed = Robolectric.buildActivity(ViewFeedActivity.class).setup().get();
		// parseFacebookFeeds is private, so it is called through reflection with a hand-built
		// Graph data array.
		java.lang.reflect.Method parse = ViewFeedActivity.class.getDeclaredMethod("parseFacebookFeeds", JSONArray.class);
		parse.setAccessible(true);
		String from = ",\"from\":{\"name\":\"TCS Campus\"}";
		// Six posts: the status, link and photo posts that carry a status_type are kept, while the
		// video post and the posts with a missing or empty status_type are dropped, leaving 3.
		JSONArray data = new JSONArray("["
				+ "{\"id\":\"1_1\",\"type\":\"status\",\"status_type\":\"mobile_status_update\",\"message\":\"m1\",\"link\":\"l1\",\"picture\":\"p1\"" + from + "},"
				+ "{\"id\":\"1_2\",\"type\":\"link\",\"status_type\":\"shared_story\",\"link\":\"l2\",\"picture\":\"p2\"" + from + "},"
				+ "{\"id\":\"1_3\",\"type\":\"photo\",\"status_type\":\"added_photos\",\"link\":\"l3\",\"picture\":\"p3\",\"object_id\":\"7\"" + from + "},"
				+ "{\"id\":\"1_4\",\"type\":\"video\",\"status_type\":\"added_video\"" + from + "},"
				+ "{\"id\":\"1_5\",\"type\":\"status\",\"message\":\"no status_type\"" + from + "},"
				+ "{\"id\":\"1_6\",\"type\":\"status\",\"status_type\":\"\"" + from + "}]");
		@SuppressWarnings("unchecked")
		java.util.List<com.tcs.fit4lifecampuschallenge.bean.FBStatus> kept = (java.util.List<com.tcs.fit4lifecampuschallenge.bean.FBStatus>) parse.invoke(feed, data);
		assertEquals(3, kept.size());
		assertEquals("1_1", kept.get(0).getId());
		// A status post keeps neither link nor thumbnail (both empty strings), a link post keeps
		// only its link, and a photo post keeps its link, its picture as thumbnail, its object id
		// and its sender's name.
		assertEquals("", kept.get(0).getLink());
		assertEquals("", kept.get(0).getThumbnail());
		assertEquals("l2", kept.get(1).getLink());
		assertEquals("", kept.get(1).getThumbnail());
		assertEquals("l3", kept.get(2).getLink());
		assertEquals("p3", kept.get(2).getThumbnail());
		assertEquals("7", kept.get(2).getObject_id());
		assertEquals("TCS Campus", kept.get(2).getName());
	}
}
