package com.tcs.fit4lifecampuschallenge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.tcs.fit4lifecampuschallenge.utility.Page;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.util.Arrays;
import java.util.List;

/**
 * Facebook login / account screen. Without an open session it offers the login; once the session
 * is opened it asks Graph for the user ("me"), saves the prefs "Facebook_User_id" and
 * "Facebook_User_name" and closes. The SDK caches the token, so the other screens reopen it with
 * Session.openActiveSessionFromCache. With a session already open it shows the user name and a
 * log-out button, which clears the token and both prefs.
 */
public class SocialMainActivity extends ActionBarActivity {

	private static final String PREF_USER_ID = "Facebook_User_id";
	private static final String PREF_USER_NAME = "Facebook_User_name";
	private static final List<String> READ_PERMISSIONS = Arrays.asList(
			"public_profile", "user_friends");
	private static final String LOGIN_PENDING_KEY = "facebookLoginPending";

	private Activity context;
	private ActionBar actionbar;
	private UiLifecycleHelper uiHelper;
	private TextView txtMessage;
	private ProgressBar pbLoading;
	private Button btnLogin, btnLogout;
	/** Set when the user asked to log in: an opened session then fetches the user and closes. */
	private boolean loginPending = false;
	private boolean meRequestRunning = false;

	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_main);
		context = SocialMainActivity.this;
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			loginPending = savedInstanceState.getBoolean(LOGIN_PENDING_KEY, false);
		}
		setUpUI();
		if (loginPending) {
			// Recreated while the login runs: its result still arrives through uiHelper.
			showProgress(getString(R.string.social_main_logging_in));
		} else {
			Session session = Session.getActiveSession();
			if (session == null || !session.isOpened()) {
				session = Session.openActiveSessionFromCache(context);
			}
			if (session != null && session.isOpened()) {
				showAccount(session);
			} else {
				showLogin(getString(R.string.social_main_login_msg));
			}
		}
	}

	private void setUpUI() {
		try {
			actionbar = getSupportActionBar();
			actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar));
			actionbar.setTitle(Util.getBoldSpannableString(context,
					getResources().getString(R.string.social_main_header)));
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setHomeButtonEnabled(true);

			txtMessage = (TextView) findViewById(R.id.txt_social_main_msg);
			pbLoading = (ProgressBar) findViewById(R.id.pb_social_main);
			btnLogin = (Button) findViewById(R.id.btn_social_main_login);
			btnLogout = (Button) findViewById(R.id.btn_social_main_logout);
			txtMessage.setTypeface(Util.getRegularTypeFace(context));
			btnLogin.setTypeface(Util.getRegularTypeFace(context));
			btnLogout.setTypeface(Util.getRegularTypeFace(context));

			btnLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					login();
				}
			});
			btnLogout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logout();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void login() {
		if (!Util.isAlive(context)) {
			return;
		}
		if (!Util.isOnline(context)) {
			Toast.makeText(context, getString(R.string.social_main_no_internet),
					Toast.LENGTH_SHORT).show();
			return;
		}
		loginPending = true;
		showProgress(getString(R.string.social_main_logging_in));
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			// Open already (e.g. the profile request failed before): only the user is missing.
			fetchUser(session);
		} else if (session != null && !session.isClosed()) {
			// The helper's new, unopened session: opening another would close this one, and its
			// "aborted" close would reach the callback as a failed login.
			session.openForRead(new Session.OpenRequest(this).setPermissions(READ_PERMISSIONS)
					.setCallback(callback));
		} else {
			Session.openActiveSession(this, true, READ_PERMISSIONS, callback);
		}
	}

	private void logout() {
		if (!Util.isAlive(context)) {
			return;
		}
		loginPending = false;
		Session session = Session.getActiveSession();
		if (session == null) {
			session = Session.openActiveSessionFromCache(context);
		}
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
		Util.saveStringDataInPref(context, PREF_USER_ID, "");
		Util.saveStringDataInPref(context, PREF_USER_NAME, "");
		showLogin(getString(R.string.social_main_logged_out));
	}

	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (!Util.isAlive(context)) {
			return;
		}
		if (!loginPending) {
			return;
		}
		if (state.isOpened()) {
			fetchUser(session);
		} else if (state.isClosed()) {
			loginPending = false;
			if (exception instanceof FacebookOperationCanceledException) {
				showLogin(getString(R.string.social_main_login_cancelled));
			} else {
				showLogin(getString(R.string.social_main_login_failed));
			}
		}
	}

	/** Asks Graph for the logged-in user and saves id and name. */
	private void fetchUser(final Session session) {
		if (meRequestRunning) {
			return;
		}
		meRequestRunning = true;
		showProgress(getString(R.string.social_main_logging_in));
		Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				meRequestRunning = false;
				if (!Util.isAlive(context)) {
					return;
				}
				if (user != null && Util.notEmpty(user.getId())) {
					Util.saveStringDataInPref(context, PREF_USER_ID, user.getId());
					Util.saveStringDataInPref(context, PREF_USER_NAME, user.getName());
					if (loginPending) {
						loginPending = false;
						Toast.makeText(context, getString(R.string.social_main_logged_in_as,
								user.getName()), Toast.LENGTH_SHORT).show();
						finish();
					} else {
						showAccount(session);
					}
				} else {
					loginPending = false;
					showLogin(getString(R.string.social_main_user_failed));
					// The session stays open: the logout button lets the user start over.
					btnLogout.setVisibility(View.VISIBLE);
				}
			}
		}).executeAsync();
	}

	/** Session open: shows who is logged in; fills the prefs when they are missing. */
	private void showAccount(Session session) {
		String name = Util.getSavedStringDataFromPref(context, PREF_USER_NAME);
		pbLoading.setVisibility(View.GONE);
		btnLogin.setVisibility(View.GONE);
		btnLogout.setVisibility(View.VISIBLE);
		if (Util.notEmpty(name)) {
			txtMessage.setText(getString(R.string.social_main_logged_in_as, name));
		} else {
			txtMessage.setText(getString(R.string.social_main_logged_in));
		}
		if (!Util.notEmpty(Util.getSavedStringDataFromPref(context, PREF_USER_ID))
				&& Util.isOnline(context)) {
			// Shows the progress until the user is saved, then comes back here.
			fetchUser(session);
		}
	}

	private void showLogin(String message) {
		txtMessage.setText(message);
		pbLoading.setVisibility(View.GONE);
		btnLogin.setVisibility(View.VISIBLE);
		btnLogout.setVisibility(View.GONE);
	}

	private void showProgress(String message) {
		txtMessage.setText(message);
		pbLoading.setVisibility(View.VISIBLE);
		btnLogin.setVisibility(View.GONE);
		btnLogout.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			uiHelper.onResume();
			AppEventsLogger.activateApp(this);
			Util.startTracker(context, Page.Fitness_SocialMain_activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			uiHelper.onPause();
			AppEventsLogger.deactivateApp(this);
			Util.stopTracker(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
		outState.putBoolean(LOGIN_PENDING_KEY, loginPending);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
