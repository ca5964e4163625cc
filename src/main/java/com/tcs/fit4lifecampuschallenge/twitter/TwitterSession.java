package com.tcs.fit4lifecampuschallenge.twitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import twitter4j.auth.AccessToken;

/**
 * Keeps the Twitter access token, its secret and the user's name in private preferences, so a
 * login survives restarts until resetAccessToken.
 */
public class TwitterSession {

	private static final String SHARED = "Twitter_Preferences";
	private static final String TWEET_AUTH_KEY = "auth_key";
	private static final String TWEET_AUTH_SECRET_KEY = "auth_secret_key";
	private static final String TWEET_USER_NAME = "user_name";

	private final SharedPreferences sharedPref;

	public TwitterSession(Context context) {
		sharedPref = context.getSharedPreferences(SHARED, Context.MODE_PRIVATE);
	}

	public void storeAccessToken(AccessToken accessToken, String userName) {
		Editor editor = sharedPref.edit();
		editor.putString(TWEET_AUTH_KEY, accessToken.getToken());
		editor.putString(TWEET_AUTH_SECRET_KEY, accessToken.getTokenSecret());
		editor.putString(TWEET_USER_NAME, userName);
		editor.commit();
	}

	public void resetAccessToken() {
		Editor editor = sharedPref.edit();
		editor.remove(TWEET_AUTH_KEY);
		editor.remove(TWEET_AUTH_SECRET_KEY);
		editor.remove(TWEET_USER_NAME);
		editor.commit();
	}

	/** The stored user name, or "" when no one is logged in. */
	public String getUsername() {
		String name = sharedPref.getString(TWEET_USER_NAME, "");
		return name == null ? "" : name;
	}

	/** The stored token, or null when no login is stored. */
	public AccessToken getAccessToken() {
		String token = sharedPref.getString(TWEET_AUTH_KEY, null);
		String tokenSecret = sharedPref.getString(TWEET_AUTH_SECRET_KEY, null);

		if (token != null && tokenSecret != null) {
			return new AccessToken(token, tokenSecret);
		}
		return null;
	}

}
