/*
 * Lists the user's Facebook friends in a picker, lets them choose up to four, and fetches fitness
 * comparison data for them plus the user before opening a graph screen. onCreate reads the cached
 * session and the saved own id, and builds the action bar and a disclaimer line whose friend count
 * comes from an async friends request. It then adds or re-finds the picker fragment and attaches
 * its listeners. The Done button leads to onFriendPickerDone, which joins the ids and starts
 * GetComparisonData; that task downloads and parses off the main thread and returns an integer
 * code that onPostExecute turns into navigation or a toast.
 */
package com.tcs.fit4lifecampuschallenge;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.FriendPickerFragment;
import com.facebook.widget.PickerFragment;
import com.tcs.fit4lifecampuschallenge.bean.FitnessCompareBean;
import com.tcs.fit4lifecampuschallenge.fitness.FitnessParser;
import com.tcs.fit4lifecampuschallenge.utility.Padder;
import com.tcs.fit4lifecampuschallenge.utility.Page;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FitnessFriendListActivity extends ActionBarActivity {

	private String title = "Friends List";
	private Activity context;
	private ActionBar actionbar;
	private LinearLayout llDisclaimer;
	private Padder padder;
	private TextView txtdisc;
	private FriendPickerFragment friendPickerFragment;
	private Session fragSession;
	/**
	 * Stays empty when no id is saved, and then the user's own id is not added to the comparison
	 * request.
	 */
	private String myUserId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearbyfriendslist_activity);
		context = this;

		try {

			// Must be set before setupUI runs, because the friends-count request there uses this
			// session.
			fragSession = Session.openActiveSessionFromCache(context);
			String facebookId = Util.getSavedStringDataFromPref(context,
					"Facebook_User_id");
			if (Util.notEmpty(facebookId))
				myUserId = Util
						.getSavedStringDataFromPref(context, "Facebook_User_id");

		

			setupUI();

			FragmentManager fm = getSupportFragmentManager();

			// On recreation the fragment manager has already restored the fragment, so it is
			// looked up by container id rather than added a second time.
			if (savedInstanceState == null) {
				// First time, we create our fragment and add it to the
				// fragment manager.
				Bundle args = getIntent().getExtras();
				friendPickerFragment = new FriendPickerFragment(args);
				fm.beginTransaction()
						.add(R.id.fragment_container_default_friendlist,
								friendPickerFragment).commit();
			} else {
				friendPickerFragment = (FriendPickerFragment) fm
						.findFragmentById(R.id.fragment_container_default_friendlist);
			}

			// Listeners are attached on every onCreate because a recreated or restored fragment
			// instance does not carry the previous activity's anonymous listeners.
			friendPickerFragment
					.setOnErrorListener(new PickerFragment.OnErrorListener() {
						@Override
						public void onError(PickerFragment<?> fragment,
								FacebookException error) {
							if (Util.isAlive(context)) {
								try {
									FitnessFriendListActivity.this
											.onError(error);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
			friendPickerFragment
					.setOnDoneButtonClickedListener(new PickerFragment.OnDoneButtonClickedListener() {
						@Override
						public void onDoneButtonClicked(
								PickerFragment<?> fragment) {
							if (Util.isAlive(context)) {
								try {
									FitnessFriendListActivity.this
											.onFriendPickerDone(friendPickerFragment);
								} catch (Exception e) {

								}
							}

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupUI() {
		if (Util.isAlive(context)) {
			try {

				actionbar = getSupportActionBar();
				actionbar.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.top_bar_white));
				SpannableString s = Util.getBoldSpannableString(context, title);
				actionbar.setTitle(s);
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setDisplayShowHomeEnabled(true);

				llDisclaimer = (LinearLayout) findViewById(R.id.llDisclaimer);
				txtdisc = (TextView) findViewById(R.id.txtdisc);
				txtdisc.setTypeface(Util.getRegularTypeFace(context));

				padder = new Padder(context);
				if (padder != null) {
					txtdisc.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							padder.getAttribute(Padder.HEADER_TEXT_SIZE_NEW));
					txtdisc.setPadding(
							padder.getAttribute(Padder.HEADER_TEXT_BOTTOM_PADDING),
							padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING),
							padder.getAttribute(Padder.HEADER_TEXT_BOTTOM_PADDING),
							padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING));

				}
				if (Util.isAlive(context)) {
					// When offline, the count text is hidden but its container is still shown, so
					// the layout keeps the space.
					if (Util.isOnline(context)) {

						Request.newMyFriendsRequest(fragSession,
								new Request.GraphUserListCallback() {
									@Override
									public void onCompleted(List<GraphUser> users,
											Response response) {
										// The count picks a string by size: one friend gives the
										// singular label, five friends format the plural label
										// with 5, and a null or empty list gives the no-friends
										// label.
										if (users != null && users.size() > 0) {
											if (users.size() == 1) {
												txtdisc.setText(context.getResources().getString(R.string.display_lblfriend));
											}
											else {
												txtdisc.setText(context.getResources().getString(R.string.display_lblfriends, users.size()));
											}
											llDisclaimer.setVisibility(View.VISIBLE);
										}
										else {
											txtdisc.setText(context.getResources().getString(R.string.display_lblnofriend));
											llDisclaimer.setVisibility(View.VISIBLE);
										}
									}
								}).executeAsync();

					} else {
						txtdisc.setVisibility(View.INVISIBLE);
						llDisclaimer.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void onFriendPickerDone(FriendPickerFragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		// Pops the back stack before reading the selection.
		fm.popBackStack();

		List<GraphUser> selection = fragment.getSelection();
		if (selection != null && selection.size() > 0) {
			ArrayList<String> updatedFriendsList = new ArrayList<String>();
			// Friends with an empty id are skipped, so the id list can be shorter than the
			// selection.
			for (GraphUser currentFriend : selection) {
				if (Util.notEmpty(currentFriend.getId()))
					updatedFriendsList.add(currentFriend.getId());
			}
			// The list is never null here; if every id was empty nothing happens and no toast is
			// shown.
			if (updatedFriendsList != null && updatedFriendsList.size() > 0) {
				// The limit counts only picked friends, before the user's own id is appended, so
				// up to five ids can be sent.
				if (updatedFriendsList.size() > 4)
					Toast.makeText(context,
							context.getResources().getString(R.string.sel_4),
							Toast.LENGTH_SHORT).show();
				else {
					// Example: picks with ids a, b, c and saved own id m give "a,b,c,m".
					String delimatedIds = TextUtils.join(",",
							updatedFriendsList);
					if (Util.notEmpty(myUserId))
						delimatedIds = delimatedIds + "," + myUserId;
					new GetComparisonData().execute(delimatedIds);
				}
			}
		} else {
			Toast.makeText(context,
					context.getResources().getString(R.string.lbl_pintrest),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Formats the error message into the exception string resource.
	 */
	private void onError(Exception error) {
		String text = getString(R.string.exception,
				error.getMessage());
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			if (Util.isAlive(context)) {

				// If onCreate failed and left the fragment null, the exception is caught below and
				// routed to onError.
				List<GraphUser> selectedUsers = friendPickerFragment
						.getSelection();
				if (selectedUsers != null && !selectedUsers.isEmpty())
					friendPickerFragment.setSelection(selectedUsers);
				// Passing true forces the picker to reload; onResume triggers the same reload.
				friendPickerFragment.loadData(true);
			}
		} catch (Exception ex) {
			onError(ex);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops the tracker that onResume starts, keeping the two calls paired across pause and
		// resume.
		if (Util.isAlive(context))
			Util.stopTracker(context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Util.isAlive(context)) {
			Util.startTracker(context, Page.Fitness_friendlist_activity);
			if (friendPickerFragment != null) {
				friendPickerFragment.loadData(true);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_finess_friendlist, menu);
		return super.onCreateOptionsMenu(menu);
	};

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Any action bar item, including the home/up arrow, closes the screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			// Any action bar item closes the screen
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Result codes: -1 parsed data present, 0 offline, 1 exception, 2 empty response or nothing
	 * parsed; null when the context is no longer alive.
	 */
	private class GetComparisonData extends AsyncTask<String, Void, Integer> {
		Dialog d;
		/**
		 * Replaced on the background thread by the parser's output and read in onPostExecute,
		 * which AsyncTask runs after doInBackground finishes.
		 */
		private ArrayList<FitnessCompareBean> list = new ArrayList<FitnessCompareBean>();

		@Override
		protected Integer doInBackground(String... params) {
			Integer result = null;
			URL urlsearch;
			String url = "";
			InputStream inputStreamSearch;
			String response;
			if (Util.isAlive(context)) {
				try {
					if (Util.isOnline(context)) {
						// The comma-separated ids are appended directly after the base URL string
						// resource.
						url = context.getResources().getString(
								R.string.get_multiple_data)
								+ params[0];
						urlsearch = new URL(url);
						inputStreamSearch = urlsearch.openConnection()
								.getInputStream();
						response = new Util().streamToString(inputStreamSearch);
						if (Util.notEmpty(response)) {
							list = FitnessParser.getComaprisonData(response);
							// A null result from the parser is treated the same as an empty list
							// and gives code 2.
							if (list != null && list.size() > 0)
								result = -1;
							else
								result = 2;
						} else
							result = 2;
					} else
						result = 0;
				} catch (Exception e) {
					e.printStackTrace();
					result = 1;
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Util.isAlive(context)) {
				try {
					// Cancelling the dialog cancels the task; a cancelled AsyncTask gets
					// onCancelled instead of onPostExecute, so no navigation or toast follows.
					d = Util.progressDialog(context);
					d.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							GetComparisonData.this.cancel(true);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (Util.isAlive(context)) {
				if (result != null) {
					// The dialog is dismissed only when a result code exists; a null result leaves
					// this whole block skipped.
					if (d != null && d.isShowing())
						d.dismiss();

					switch (result) {
					case -1:
						if (list != null && list.size() > 0) {
							Intent graphIntent = new Intent(context,
									ComapreGraphActivity.class);
							Bundle b = new Bundle();
							// The receiving activity must read the list under "graphList" inside
							// the bundle extra "graphBundle".
							b.putParcelableArrayList("graphList", list);
							graphIntent.putExtra("graphBundle", b);
							startActivity(graphIntent);
						}
						break;
					case 0:
						Toast toast = Toast.makeText(
								context,
								context.getResources().getString(
										R.string.lblnondataconnection),
								Toast.LENGTH_SHORT);
						toast.show();
						break;
					case 2:
						Toast noDataToast = Toast.makeText(context,
								context.getResources()
										.getString(R.string.lbl_msg_nodata),
								Toast.LENGTH_SHORT);
						noDataToast.show();
						break;
					case 1:
						Toast errorToast = Toast.makeText(context,
								context.getResources().getString(
										R.string.error_occuring),
								Toast.LENGTH_SHORT);
						errorToast.show();
						break;
					// Codes outside -1, 0, 1 and 2 do nothing beyond the dialog dismissal above.
					default:
						break;
					}
				}
			}
		}

	}
	
}
