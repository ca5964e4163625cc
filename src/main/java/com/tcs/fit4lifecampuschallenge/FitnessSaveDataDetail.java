/*
 * Shows a finished workout's distance, pace, calories, elapsed time and today's date, and lets the
 * user post them to a server. onCreate reads the workout values from the intent extras and the
 * stored Facebook user id and name from preferences, then setupUI sizes the views through Padder,
 * fills the text and wires up the save panel. Tapping save runs PostTrainignDataOnServer when the
 * device is online and a cached Facebook session is open; otherwise it opens SocialMainActivity,
 * and onResume reloads the session and user details on return. The saved flag is set only by a
 * successful post, and it decides whether back or up exits at once or asks for confirmation first.
 */
package com.tcs.fit4lifecampuschallenge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.tcs.fit4lifecampuschallenge.utility.EventUtil;
import com.tcs.fit4lifecampuschallenge.utility.Padder;
import com.tcs.fit4lifecampuschallenge.utility.Page;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FitnessSaveDataDetail extends ActionBarActivity {

	private Activity context;
	private ActionBar actionbar;
	private Padder padder;

	private LinearLayout llDate, llbottomSavePanel;
	private LinearLayout llDistance;
	private LinearLayout llPace;
	private LinearLayout llCaloriesburned;
	private LinearLayout llTimeTaken;
	private RelativeLayout rlSave;

	private TextView txtcaloriesburned;
	private TextView txtsave;
	private TextView txtdistanceCovered;
	private TextView txtpace;
	private TextView txttimetaken;
	private TextView txtDate;

	/**
	 * Reopened from cache in both onCreate and onResume, so a login finished in SocialMainActivity
	 * is seen here after returning; the save click reads it to choose between posting and the
	 * login screen.
	 */
	private Session activitySession;

	// flag for saving data to server
	private boolean saved = false;

	// received data values from previous activity
	private String distance = "";
	/**
	 * Empty strings mean "not received": setupUI then shows the not_available text, and the post
	 * sends "0.0" for distance and calories.
	 */
	private String pace = "";
	private String calories = "";
	/**
	 * Elapsed time in milliseconds; the display and the request both divide it by 1000 to get
	 * whole seconds.
	 */
	private long timetaken = 0;
	/**
	 * Stays empty until preferences hold a value; while userId or userName is empty,
	 * doInBackground returns 2 without sending any request.
	 */
	private String userId = "";
	private String userName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fitness_save_data);
		context = FitnessSaveDataDetail.this;
		// All the reads share one try, so if getExtras() returns null the NullPointerException is
		// caught here and setupUI never runs, leaving the layout unfilled and the save panel
		// without a listener.
		try {
			// get session open from cache, to check whether user already loged
			// in through facebook.
			activitySession = Session.openActiveSessionFromCache(context);

			if (Util.notEmpty(Util.getSavedStringDataFromPref(context,
					"Facebook_User_id"))) {
				userId = Util.getSavedStringDataFromPref(context,
						"Facebook_User_id");
			}

			if (Util.notEmpty(Util.getSavedStringDataFromPref(context,
					"Facebook_User_name"))) {
				userName = Util.getSavedStringDataFromPref(context,
						"Facebook_User_name");
			}

			// get all data from previous activity
			if (Util.notEmpty(getIntent().getExtras().getString(
					"distance_covered"))) {
				distance = getIntent().getExtras().getString(
						"distance_covered");
			}
			if (Util.notEmpty(getIntent().getExtras().getString(
					"pace_calculated"))) {
				pace = getIntent().getExtras().getString(
						"pace_calculated");
			}
			if (Util.notEmpty(getIntent().getExtras().getString(
					"calories_burned"))) {
				calories = getIntent().getExtras().getString(
						"calories_burned");
			}
			// Bundle.getLong returns 0 when the key is absent, so the time then shows as 00:00:00
			// and 0 is sent.
			timetaken = (getIntent().getExtras().getLong("time_taken"));
			setupUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initialize UI components
	 */
	@SuppressLint("SimpleDateFormat")
	private void setupUI() {
		// Every view lookup and listener is skipped when Util.isAlive is false, so no field is
		// filled in that case.
		boolean alive = Util.isAlive(context);
		try {
			if (alive) {
				actionbar = getSupportActionBar();
				actionbar.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.header_bg));
				SpannableString s = Util.getBoldSpannableString(context,
						"Fitness");
				actionbar.setTitle(s);
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setDisplayShowHomeEnabled(true);

				padder = new Padder(context);
				llDate = (LinearLayout) findViewById(R.id.llDate);
				llbottomSavePanel = (LinearLayout) findViewById(R.id.llSaveBottomPanel);
				llDistance = (LinearLayout) findViewById(R.id.llDistancecovered);
				llPace = (LinearLayout) findViewById(R.id.llPace);
				llCaloriesburned = (LinearLayout) findViewById(R.id.llCaloriesburned);
				llTimeTaken = (LinearLayout) findViewById(R.id.llTimetaken);
				txtcaloriesburned = (TextView) findViewById(R.id.txtCaloriesburnedValue);
				txtsave = (TextView) findViewById(R.id.txtSave);
				txtDate = (TextView) findViewById(R.id.txtDateOfPost);
				txtdistanceCovered = (TextView) findViewById(R.id.txtDistancecoveredValue);
				txtpace = (TextView) findViewById(R.id.txtPaceValue);
				txttimetaken = (TextView) findViewById(R.id.txtTimetakenValue);
				rlSave = (RelativeLayout) findViewById(R.id.rlSave);

				if (padder != null) {
					// Padder values are passed to setPadding, which takes pixels; the save row
					// gets the same padding on all four sides.
					rlSave.setPadding(padder
							.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
							padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
							padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
							padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING));
					llDate.setPadding(
							padder.getAttribute(Padder.SPECTATOR_ROW_HEADING) * 2,
							padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING) * 2,
							padder.getAttribute(Padder.SPECTATOR_ROW_HEADING),
							padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING));
					txtcaloriesburned
							.setPadding(
									padder.getAttribute(Padder.SPECTATOR_ROW_HEADING) * 2,
									padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
									padder.getAttribute(Padder.SPECTATOR_ROW_HEADING),
									padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING));
					txtdistanceCovered
							.setPadding(
									padder.getAttribute(Padder.SPECTATOR_ROW_HEADING) * 2,
									padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
									padder.getAttribute(Padder.SPECTATOR_ROW_HEADING),
									padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING));
					txtpace.setPadding(
							padder.getAttribute(Padder.SPECTATOR_ROW_HEADING) * 2,
							padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
							padder.getAttribute(Padder.SPECTATOR_ROW_HEADING),
							padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING));
					txttimetaken
							.setPadding(
									padder.getAttribute(Padder.SPECTATOR_ROW_HEADING) * 2,
									padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
									padder.getAttribute(Padder.SPECTATOR_ROW_HEADING),
									padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING));
					llbottomSavePanel
							.setPadding(
									padder.getAttribute(Padder.LIST_TOGGLE_LEFT_PADDING),
									padder.getAttribute(Padder.LIST_TOGGLE_LEFT_PADDING),
									padder.getAttribute(Padder.LIST_TOGGLE_LEFT_PADDING),
									padder.getAttribute(Padder.LIST_TOGGLE_LEFT_PADDING));
					// COMPLEX_UNIT_PX makes each Padder value a raw pixel size rather than an sp
					// value scaled by the user's font setting.
					txtDate.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							padder.getAttribute(Padder.SAVE_DATA_DATE_NEW));
					txtpace.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							padder.getAttribute(Padder.SUB_HEADING_TEXT_SIZE));
					txtcaloriesburned.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							padder.getAttribute(Padder.SUB_HEADING_TEXT_SIZE));
					txtdistanceCovered.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							padder.getAttribute(Padder.SUB_HEADING_TEXT_SIZE));
					txttimetaken.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							padder.getAttribute(Padder.SUB_HEADING_TEXT_SIZE));
					((TextView) findViewById(R.id.labelTxtPace))
							.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									padder.getAttribute(Padder.SPECTATOR_ROW_HEADING));
					((TextView) findViewById(R.id.labelTxtCaloriesBurned))
							.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									padder.getAttribute(Padder.SPECTATOR_ROW_HEADING));
					((TextView) findViewById(R.id.labelTxtDistance))
							.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									padder.getAttribute(Padder.SPECTATOR_ROW_HEADING));
					((TextView) findViewById(R.id.labelTxtTimeTaken))
							.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									padder.getAttribute(Padder.SPECTATOR_ROW_HEADING));

					((LinearLayout) findViewById(R.id.llTimetaken)).setPadding(
							0, padder
									.getAttribute(Padder.HEADER_TEXT_TOP_PADDING),
							0, padder
									.getAttribute(Padder.HEADER_TEXT_TOP_PADDING));
					((LinearLayout) findViewById(R.id.llDistancecovered))
							.setPadding(
									0,
									padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING),
									0,
									padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING));
					((LinearLayout) findViewById(R.id.llPace)).setPadding(0,
							padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING),
							0,
							padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING));
					((LinearLayout) findViewById(R.id.llCaloriesburned))
							.setPadding(
									0,
									padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING),
									0,
									padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING));
					txtsave.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_LATEST));
				}

				if (Util.notEmpty(distance)) {
					txtdistanceCovered.setText(distance);
				} else {
					txtdistanceCovered.setText(context.getResources()
							.getString(R.string.not_available));
				}
				if (Util.notEmpty(pace)) {
					txtpace.setText(pace);
				} else {
					txtpace.setText(context.getResources().getString(
							R.string.not_available));
				}
				if (Util.notEmpty(calories)) {
					txtcaloriesburned.setText(calories);
				} else {
					txtcaloriesburned.setText(context.getResources().getString(
							R.string.not_available));
				}
				// The elapsed milliseconds are split into fields, for example 3,725,000 ms gives
				// 3725 s, 62 min and 1 h, then 5 s and 2 min after the modulo steps, shown as
				// "01:02:05". Hours are not wrapped, so 100 hours or more shows three digits.
				int seconds = (int) (timetaken / 1000);
				int minutes = seconds / 60;
				int hours = minutes / 60;
				seconds = seconds % 60;
				minutes = minutes % 60;
				txttimetaken.setText(String.format("%02d", hours) + ":"
						+ String.format("%02d", minutes) + ":"
						+ String.format("%02d", seconds));

				// The date comes from the clock when the screen is built, not from the workout,
				// and month names follow the device's default locale.
				SimpleDateFormat currentDate = new SimpleDateFormat(
						"dd MMM yyyy");
				Date d = new Date();

				if (Util.notEmpty(currentDate.format(d))) {
					txtDate.setText(currentDate.format(d));
				} else {
					txtDate.setText(context.getResources().getString(
							R.string.not_available));
				}

				txtsave.setText(context.getResources().getString(
						R.string.txt_save));
				rlSave.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Checks are repeated inside the click because the activity may be
						// finishing by the time the user taps.
						if (Util.isAlive(context)) {
							// track save button click.
							Util.trackEvent(context, EventUtil.SaveButton);
							// When offline only a toast is shown; nothing is posted and no screen
							// is opened.
							if (Util.isOnline(context)) {
								try {
									if (Util.isAlive(context)) {

										if (activitySession != null
												&& activitySession.isOpened()) {
											// The user id and name become params[0] and params[1]
											// of doInBackground.
											new PostTrainignDataOnServer()
													.execute(userId, userName);
										} else {
											// Without an open session the user is sent to log in;
											// the user id and name it stores are picked up by
											// onResume, so a second tap can post.
											Intent saveIntent = new Intent(
													context,
													SocialMainActivity.class);
											startActivity(saveIntent);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {
								Toast.makeText(
										context,
										context.getResources()
												.getString(
														R.string.no_internet_connection_error),
										Toast.LENGTH_SHORT).show();
							}

						}
					}
				});
				// Must run after the findViewById calls above, because setTextTypeFace uses the
				// fields they assign.
				setTextTypeFace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// This menu supplies the menu_share item that onOptionsItemSelected checks for.
		getMenuInflater().inflate(R.menu.trainning_search, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Any item other than menu_share, including the home/up button enabled in setupUI, is treated
	 * as a request to leave. Returning true always marks the item as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			if (Util.isAlive(context)) {
				if (item.getItemId() == R.id.menu_share) {
					try {
						// The screenshot is written to a file before the bitmap is recycled;
						// recycling it first would leave saveImage nothing to write. The file is
						// then shared through a file Uri.
						Bitmap ss = Util.takeScreenShot(context);
						File f = Util.saveImage(ss, null, context);
						ss.recycle();
						Intent shareIntent = new Intent();
						shareIntent.setAction(Intent.ACTION_SEND);
						shareIntent.putExtra(Intent.EXTRA_STREAM,
								Uri.fromFile(f));
						shareIntent.setType("image/*");
						startActivity(Intent.createChooser(shareIntent,
								"Share Runner Statistics :"));
					} catch (Exception e) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.screenshot_failed),
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				} else {
					// Once the data has been posted the screen closes at once; otherwise the same
					// confirmation used for the back key is shown.
					if (saved) {
						finish();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						// setCancelable(false) stops a back press or outside tap from closing the
						// dialog, so the user has to pick Yes, which finishes, or No, which stays.
						builder.setMessage(
								"Are you sure you want to exit without saving this data ?")
								.setCancelable(false)
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												finish();
											}
										})
								.setNegativeButton("No",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			}
		} catch (Exception e) {
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// get session open from cache, to check whether user already loged
			// in through facebook.
			activitySession = Session.openActiveSessionFromCache(context);

			// Starts page tracking; onPause stops it, so each visible period is tracked
			// separately.
			if (Util.isAlive(context)) {
				Util.startTracker(context,
						Page.Fitness_SaveDataDetail_activity);
			}

			// Preferences are read again because a login in SocialMainActivity may have stored
			// them after onCreate. A value is replaced only when the new one is non-empty, so a
			// cleared preference keeps the old value.
			if (Util.notEmpty(Util.getSavedStringDataFromPref(context,
					"Facebook_User_id"))) {
				userId = Util.getSavedStringDataFromPref(context,
						"Facebook_User_id");
			}

			if (Util.notEmpty(Util.getSavedStringDataFromPref(context,
					"Facebook_User_name"))) {
				userName = Util.getSavedStringDataFromPref(context,
						"Facebook_User_name");
			}

			if (Util.isAlive(context)) {
				// Hides any soft keyboard left open when returning from another screen; the lookup
				// is null-checked because the layout may lack this view.
				RelativeLayout rlSaveFitness = (RelativeLayout) findViewById(R.id.rlSaveFitness);
				if (rlSaveFitness != null) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Service.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(rlSaveFitness.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with Util.startTracker in onResume.
		if (Util.isAlive(context)) {
			Util.stopTracker(context);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// Only the back key is handled here. Every other key goes to the superclass, so the
			// system still gets volume and menu keys.
			if ((keyCode == KeyEvent.KEYCODE_BACK)) {
				if (Util.isAlive(context)) {
					// After a successful save the keyboard is hidden and the activity finishes
					// without asking.
					if (saved) {
						RelativeLayout rlSaveFitness = (RelativeLayout) findViewById(R.id.rlSaveFitness);
						if (rlSaveFitness != null) {
							InputMethodManager imm = (InputMethodManager) context
									.getSystemService(Service.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									rlSaveFitness.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
						finish();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setMessage(
								"Are you sure you want to exit without saving this data ?")
								.setCancelable(false)
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												finish();
											}
										})
								.setNegativeButton("No",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning true for the back key stops the default back handling, which would otherwise
		// close the activity behind the confirmation dialog.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Apply type faces to all text views
	 */
	private void setTextTypeFace() {
		// Typefaces are applied only while the activity is alive; the TextView fields must already
		// be assigned by setupUI.
		if (Util.isAlive(context)) {
			txtDate.setTypeface(Util.getMediumTypeFace(context));
			txtsave.setTypeface(Util.getRegularTypeFace(context));
			txtdistanceCovered.setTypeface(Util.getMediumTypeFace(context));
			txtpace.setTypeface(Util.getMediumTypeFace(context));
			txtcaloriesburned.setTypeface(Util.getMediumTypeFace(context));
			txttimetaken.setTypeface(Util.getMediumTypeFace(context));
			((TextView) findViewById(R.id.labelTxtPace))
					.setTypeface(Util.getRegularTypeFace(context));
			((TextView) findViewById(R.id.labelTxtCaloriesBurned))
					.setTypeface(Util.getRegularTypeFace(context));
			((TextView) findViewById(R.id.labelTxtDistance))
					.setTypeface(Util.getRegularTypeFace(context));
			((TextView) findViewById(R.id.labelTxtTimeTaken))
					.setTypeface(Util.getRegularTypeFace(context));

		}
	}

	/**
	 * This async task is to post data on server.
	 */
	private class PostTrainignDataOnServer extends
			AsyncTask<String, Void, Integer> {
		/**
		 * The progress dialog from onPreExecute and the server's message; a new task is created
		 * for each tap, so msg starts null each time.
		 */
		Dialog d;
		String msg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Util.isAlive(context)) {
				d = Util.progressDialog(context);
				if (d != null && !d.isShowing()) {
					d.show();
				}
			}
		}

		/**
		 * Result codes: -1 means the server returned code "0" (saved), 0 means offline, 1 means an
		 * exception while sending or parsing, and 2 means a missing user id or name, an empty body
		 * or any other server code. It returns null when the activity is no longer alive, and
		 * onPostExecute then does nothing more than close the dialog.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			if (Util.isAlive(context)) {
				if (Util.isOnline(context)) {
					// Both the id and the name are required; if either is empty no request is
					// made.
					if (Util.notEmpty(params[0]) && Util.notEmpty(params[1])) {
						try {
							String fb_id = "";
							String fb_name = "";
							// get facebook user id
							if (Util.notEmpty(params[0])) {
								fb_id = params[0];
							}
							// get facebook user name
							if (Util.notEmpty(params[1])) {
								fb_name = params[1];
							}

							// fall back to "0.0" when no distance was received
							String finalDistance;
							if (Util.notEmpty(distance)) {
								finalDistance = distance;
							} else {
								finalDistance = "0.0";
							}

							String finalCalories;
							// fall back to "0.0" when no calories were received
							if (Util.notEmpty(calories)) {
								finalCalories = calories;
							} else {
								finalCalories = "0.0";
							}

							// form request to send it ona server.
							final String jsonRequest = "{\"fbid\":"
									+ JSONObject.quote(fb_id)
									+ ",\"distance\":\"" + finalDistance
									+ "\",\"calories\":\"" + finalCalories
									+ "\",\"timetaken\":\""
									+ timetaken / 1000 + "\",\""
									+ "name" + "\":"
									+ JSONObject.quote(fb_name) + "}";
							// A new client is created for each post, and the URL comes from the
							// post_trainning_data_url string resource.
							HttpClient client = new DefaultHttpClient();
							HttpPost post = new HttpPost(
									context.getResources().getString(
											R.string.post_trainning_data_url));
							post.setHeader("Content-type", "application/json");
							HttpEntity entity = new ByteArrayEntity(
									jsonRequest.getBytes("UTF-8"));
							post.setEntity(entity);
							// The body is read whatever the HTTP status is, so the outcome is
							// decided only by the JSON "code" field.
							HttpResponse response = client.execute(post);
							String result = EntityUtils.toString(response
									.getEntity());

							if (Util.notEmpty(result)) {
								// A body that is not a JSON object throws a JSONException or
								// ClassCastException, which the catch turns into 1.
								JSONObject jsonObject = (JSONObject) new JSONTokener(
										result).nextValue();
								String code = "";

								// read result code and message from the
								// server response.
								if (jsonObject.has("code")
										&& Util.notEmpty(jsonObject
												.getString("code"))) {
									code = jsonObject.getString("code");
								}

								// The server message is kept whatever the code is, but only the
								// failure branches in onPostExecute show it.
								if (jsonObject.has("message")
										&& Util.notEmpty(jsonObject
												.getString("message"))) {
									msg = jsonObject.getString("message");
								}
								// server code "0" means the data was saved
								if (Util.notEmpty(code)
										&& code.equalsIgnoreCase("0")) {
									return -1;
								}
								return 2;
							} else {
								return 2;
							}
						} catch (Exception e) {
							e.printStackTrace();
							return 1;
						}
					} else {
						return 2;

					}
				} else {
					return 0;
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Integer _codes) {
			if (Util.isAlive(context)) {
				try {
					// The progress dialog is closed before the result is handled, for every code
					// including null.
					if (d != null && d.isShowing()) {
						d.cancel();
					}
					if (_codes != null) {
						switch (_codes) {
						case -1:
							// Setting saved before finish records that the data reached the
							// server; the exit prompts check this flag.
							saved = true;
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.save_data_success_msg),
									Toast.LENGTH_SHORT).show();
							finish();
							break;
						// Reached when the device went offline between the click and the
						// background check.
						case 0:
							saved = false;
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.no_internet_connection_error),
									Toast.LENGTH_SHORT).show();
							break;
						// Failures and exceptions are handled the same way: the server's message
						// is shown when there is one, otherwise a generic failure text.
						case 2:
						case 1:
							saved = false;
							if (Util.notEmpty(msg)) {
								Toast.makeText(context, msg, Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.save_data_failure_msg),
										Toast.LENGTH_SHORT).show();
							}
							break;
						// doInBackground returns no other value, so this branch only guards
						// against future codes.
						default:
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
}
