/*
 * Signs a user in to Twitter over OAuth and then posts statuses, reads timelines and retweets
 * through a twitter4j client. The constructor loads any saved access token from TwitterSession and
 * builds the client only if one exists. Otherwise authorize fetches a request token on a worker
 * thread, and mHandler opens TwitterDialog with the login URL. The dialog's callback URL goes to
 * processToken, which trades the verifier for an access token, rebuilds the client and stores the
 * token. Both steps report back through mHandler to the TwDialogListener set with setListener,
 * which must be set before authorizing.
 */
package com.tcs.fit4lifecampuschallenge.twitter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.tcs.fit4lifecampuschallenge.R;
import com.tcs.fit4lifecampuschallenge.bean.TweetBean;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterApp {

	private TwitterSession mSession;
	private AccessToken mAccessToken;
	private CommonsHttpOAuthConsumer mHttpOauthConsumer;
	private OAuthProvider mHttpOauthprovider;
	private String mConsumerKey;
	private String mSecretKey;
	/**
	 * Static and shared by all instances; each configureToken call with a token replaces it.
	 */
	public static TwitterFactory tf;

	/**
	 * Static, so each new TwitterApp overwrites it with the callback string resource.
	 */
	public static String CALLBACK_URL;
	private ProgressDialog mProgressDlg;

	private TwDialogListener mListener;

	private Twitter mTwitter;

	/**
	 * Set when the back key closes the progress dialog during authorization. The handler then
	 * reports onComplete with flag false instead of opening the login page.
	 */
	private boolean forceClose = false;

	private final String requestTokenUrl = "https://api.twitter.com/oauth/request_token";

	private final String accessTokenUrl = "https://twitter.com/oauth/access_token";

	private final String authorizeUrl = "https://api.twitter.com/oauth/authorize";

	private String twitterVerifier = "";

	/**
	 * Request token from the last authorize call; the pre-Honeycomb branch of the handler builds
	 * its login URL from it.
	 */
	private String twitterOathToken = ""; 

	/**
	 * Set by each updateStatus call and read by UpdateTask to choose between picture and text
	 * toasts.
	 */
	private boolean isPic;

	public String getTwitterOathToken() {
		return twitterOathToken;
	}

	public void setTwitterOathToken(String twitterOathToken) {
		this.twitterOathToken = twitterOathToken;
	}

	private Context context;

	@SuppressLint("HandlerLeak")
	public TwitterApp(Context context, String consumerKey, String secretKey) {

		this.context = context;

		CALLBACK_URL = context.getString(R.string.twitterCallUrl).toString();


		// The stored token lets an earlier sign-in be reused without running authorize again.
		mSession = new TwitterSession(context);

		mProgressDlg = new ProgressDialog(context);
		mProgressDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDlg.setCanceledOnTouchOutside(false);
		mConsumerKey = consumerKey;
		mSecretKey = secretKey;
		mHttpOauthConsumer = new CommonsHttpOAuthConsumer(mConsumerKey,
				mSecretKey);
		mHttpOauthprovider = new DefaultOAuthProvider(requestTokenUrl, accessTokenUrl, authorizeUrl);

		mAccessToken = mSession.getAccessToken();

		configureToken();

	}

	public void setListener(TwDialogListener listener) {
		mListener = listener;
	}

	@SuppressWarnings("deprecation")
	private void configureToken() {

		if (mAccessToken != null) {
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(mConsumerKey);
			builder.setOAuthConsumerSecret(mSecretKey);

			builder.setOAuthAccessToken(mAccessToken.getToken());
			builder.setOAuthAccessTokenSecret(mAccessToken.getTokenSecret());

			Configuration conf = builder.build();

			tf = new TwitterFactory(conf);
			mTwitter = tf.getInstance();
		}

	}

	public boolean hasAccessToken() {
		return (mAccessToken == null) ? false : true;
	}

	public void resetAccessToken() {
		if (mAccessToken != null) {
			mSession.resetAccessToken();
			mAccessToken = null;
		}
	}

	public String getUsername() {
		return mSession.getUsername();
	}

	/**
	 * Returns at once; the outcome is shown only as a toast from UpdateTask.
	 */
	public void updateStatus(String status, boolean argIsPic) throws Exception {
		isPic = argIsPic;
		new UpdateTask().execute(status);
	}

	/**
	 * The request-token result goes to mHandler with arg1 1, and what is 0 on success or 1 on
	 * failure.
	 */
	public void authorize() {
		mProgressDlg.setMessage("Initializing ...");
		forceClose = false;

		mProgressDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK)
				{
					TwitterApp.this.mProgressDlg.dismiss();
					forceClose = true;
				}
				return false;
			}
		});

		if(!((Activity)context).isFinishing())
			mProgressDlg.show();

		new Thread(){
			@Override
			public void run() 
			{
				if(!((Activity)context).isFinishing())
				{
					// If a back press has already dismissed the dialog, the network call is
					// skipped and no message is sent.
					if(mProgressDlg.isShowing()){
						String authUrl = "";
						int what = 1;

						try {

							authUrl = mHttpOauthprovider.retrieveRequestToken(mHttpOauthConsumer, CALLBACK_URL)+"&force_login=true";
							// Kept so the pre-Honeycomb branch can build its own authenticate URL
							// from the token.
							setTwitterOathToken(mHttpOauthConsumer.getToken());
							what = 0;

						} catch (Exception e) {
							e.printStackTrace();
						}
						mHandler.sendMessage(mHandler.obtainMessage(what, 1, 0, authUrl));
					}
				}
			}
		}.start();
	}

	/**
	 * On a worker thread, exchanges the verifier for an access token and rebuilds the client with
	 * it. It then confirms the token with verifyCredentials and saves it with the user's name. The
	 * outcome reaches mHandler with arg1 2.
	 */
	public void processToken(String callbackUrl) {

		if(!((Activity)context).isFinishing())
		{
			mProgressDlg.setMessage("Finalizing ...");
			mProgressDlg.setCancelable(false);
			mProgressDlg.setCanceledOnTouchOutside(false);
			if(!((Activity)context).isFinishing())
				mProgressDlg.show();

			final String verifier = getVerifier(callbackUrl);

			new Thread(){
				@Override
				public void run() {
					int what = 1;

					try {
						if(!((Activity)context).isFinishing())
						{
							mHttpOauthprovider.retrieveAccessToken(mHttpOauthConsumer, verifier);

							mAccessToken = new AccessToken(mHttpOauthConsumer.getToken(), mHttpOauthConsumer.getTokenSecret());

							configureToken();

							User user = mTwitter.verifyCredentials();
							mSession.storeAccessToken(mAccessToken, user.getName());
							what = 0;
						}
					} catch (TwitterException e) {
						e.printStackTrace();
						// A 403 also posts a what 1, arg1 1 message, which the handler reports as
						// a request-token error, before the final arg1 2 message.
						if (e.getStatusCode() == 403) {
							mHandler.sendMessage(mHandler.obtainMessage(what, 1, 0));
						}
					}
					catch (Exception e) {
						e.printStackTrace();

					}

					mProgressDlg.dismiss();
					forceClose = false;
					mHandler.sendMessage(mHandler.obtainMessage(what, 2, 0));
				}
			}.start();
		}
	}

	private String getVerifier(String callbackUrl) {
		String verifier = "";

		try {
			callbackUrl = callbackUrl.replace("twitterapp", "http");

			URL url = new URL(callbackUrl);
			String q = url.getQuery();
			String array[] = q.split("&");

			for (String str : array) {
				String v[] = str.split("=");
				if (URLDecoder.decode(v[0]).equals(
						oauth.signpost.OAuth.OAUTH_VERIFIER)) {
					verifier = URLDecoder.decode(v[1]);
					break;

				}

			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return verifier;
	}

	private void showLoginDialog(String url){

		if(!((Activity)context).isFinishing())
		{
			// A callback URL from the login dialog continues to processToken; errors from the
			// dialog are ignored here.
			final TwDialogListener listener = new TwDialogListener() {

				@Override
				public void onComplete(String value, boolean dialogClosed) {
					processToken(value);
				}

				@Override
				public void onError(String value) {

				}
			};

			Dialog d = new TwitterDialog(context, url, listener);
			d.show();
		}
	}

	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
	 * TwitterApp, normally the main thread; worker threads post here to touch dialogs and
	 * listeners. For what, 0 means success and 1 means failure. For arg1, 1 is the request-token
	 * step, 2 the access-token step and 4 a back press.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {



			if (msg.what == 1) {
				if (msg.arg1 == 1)
					mListener.onError("Error getting request token");
				else if (msg.arg1 == 4) {
					mListener.onError("On BackPressed Handling");
				} else
					mListener.onError("Error getting access token");
			} else {
				// Only a successful request-token step opens the login dialog, and only if the
				// back key has not closed the progress dialog meanwhile.
				if (msg.arg1 == 1 && !forceClose) 
				{

					if (android.os.Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
					{
						showLoginDialog("https://api.twitter.com/oauth/authenticate?oauth_token="+getTwitterOathToken()+"&force_login=true");
					}//for versions <Build.VERSION_CODES.HONEYCOMB the authenticate URL
					//is formed directly from the request token
					else
					{
						showLoginDialog((String) msg.obj);
					}

				}else if(forceClose)
				{
					mListener.onComplete("", false);
				}
				else {
					mListener.onComplete("", true);
				}
			}

			// Every message closes the progress dialog and clears forceClose for the next attempt.
			mProgressDlg.dismiss();
			forceClose = false;
		}
	};

	/**
	 * Posts the status text followed by a space and a fixed link. err is set when twitter4j throws
	 * or the returned status id is 0.
	 */
	private class UpdateTask extends AsyncTask<String, Void, Void> {

		private ProgressDialog progDialog;
		private boolean err = false;

		@Override
		protected void onPreExecute() {

			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.progress_dialog, null);
			layout.setBackgroundColor(context.getResources().getColor(R.color.holo_blue_light_circle));
			progDialog = new ProgressDialog(context);
			// ProgressDialog installs its own layout when first shown, so the custom layout is set
			// after show to replace it.
			progDialog.show();
			progDialog.setContentView(layout);
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Void doInBackground(String... params) {

			try {
				twitter4j.Status s = mTwitter.updateStatus(params[0]+" "+"https://campuscommune.tcs.com/");

				if (s.getId() == 0) {
					err = true;
				} else {
					err = false;
				}

			} catch (TwitterException e) {
				e.printStackTrace();
				err = true;

			}
			return null;
		}



		@Override
		protected void onPostExecute(Void params) {

			// Picture posts and text posts use different success and failure messages.
			if (!isPic) {
				if (!((Activity) context).isFinishing()) {
					if (err)
						Toast.makeText(context, "Failed to update. Please try again", Toast.LENGTH_LONG).show();
					else
						Toast.makeText(context, context.getString(R.string.tweet_update_success), Toast.LENGTH_LONG).show();
				}
			} else {
				if (err)
					Toast.makeText(context, context.getString(R.string.fb_photo_err), Toast.LENGTH_LONG).show();
				else
					Toast.makeText(context, context.getString(R.string.fb_photo_upload), Toast.LENGTH_LONG).show();
			}

			progDialog.dismiss();
		}
	}

	/**
	 * Returns the first page of up to 50 statuses for the screen name, or null if twitter4j
	 * throws.
	 */
	public ResponseList<twitter4j.Status> getTweetList(String screenName) {

		ResponseList<twitter4j.Status> list = null;
		try {
			list = mTwitter.getUserTimeline(screenName, new Paging(1, 50));

		} catch (TwitterException e1) {
			e1.printStackTrace();
		}


		return list;
	}

	/**
	 * onComplete's flag is true after a finished access-token step and false when the back key cut
	 * authorization short.
	 */
	public interface TwDialogListener {
		public void onComplete(String value,boolean flag);

		public void onError(String value);
	}

	/**
	 * Uses its context argument, which shadows the field, for the dialog, the toasts and the
	 * activity it may finish.
	 */
	public void onClickRetweet(final TweetBean tb, final ImageView ib, final Context context)

	{

		AsyncTask<Void, Void, Void> rt = new AsyncTask<Void, Void, Void>()

		{


			ProgressDialog progDialog;

			boolean errtweet = false;

			boolean limitExceeded = false;



			@Override
			protected Void doInBackground(Void... params)

			{

				try

				{

					mTwitter.retweetStatus(tb.getId());



				}

				catch (TwitterException te)

				{

					te.printStackTrace();

					// A 403 is reported as the retweet limit, and any other failure as a generic
					// retweet error.
					if (te.getStatusCode() == 403) {
						limitExceeded = true;

					} else

						errtweet = true;
				}



				catch (Exception e)

				{

					e.printStackTrace();
					errtweet = true;

				}

				return null;

			}



			@Override

			protected void onPreExecute()

			{

				super.onPreExecute();

				progDialog = Util.progressDialog(context);
				progDialog.setCancelable(true);
				progDialog.setTitle(context.getString(R.string.proc));
				progDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {

						// Cancelling finishes the activity, but the retweet request already
						// running is not stopped.
						if((context!=null) && ( !((Activity)context).isFinishing()))
							((Activity)context).finish();
						progDialog.dismiss();
					}
				});
				progDialog.show();
			}



			@Override

			protected void onPostExecute(Void result)

			{

				super.onPostExecute(result);

				if (progDialog.isShowing())
					progDialog.dismiss();


				if (errtweet)

					Toast.makeText(context,context.getString(R.string.err_reretweet),Toast.LENGTH_SHORT).show();

				else

					if (limitExceeded)

						Toast.makeText(context,context.getString(R.string.err_tweetlimit),Toast.LENGTH_SHORT).show();
					else {
						// The icon turns grey and the bean is marked retweeted only on success, so
						// the same tweet can be tried again after an error.
						Toast.makeText(context,
								context.getString(R.string.msg_reretweet),
								Toast.LENGTH_SHORT).show();
						ib.setImageResource(R.drawable.retweet_grey);
						tb.setRetweeted(true);
					}
			}
		};

		rt.execute();
	}
}
