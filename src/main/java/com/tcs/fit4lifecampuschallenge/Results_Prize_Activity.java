/*
 * Shows race results per city as a horizontal strip of city circles above a men's and a women's
 * ranked list. setupUI binds and styles the views, then starts GetAllCitiesResultsTask. That task
 * downloads one results document for all cities, builds the fixed city list through initialize
 * (preselecting a saved city) and parses the response into finalResults. On success, startTask
 * redraws the strip with displayCheckpoints and runs GetSelectedCityResult, which picks the chosen
 * city's entry, copies its rows into mensList and womensList, and returns a status code that
 * onPostExecute turns into the lists, an error panel or the prize panel. Tapping a circle repeats
 * startTask without auto-scroll, and selectedCity, curr_checkpoint_index, sum and
 * ll_width_to_be_scroll are shared across these steps.
 */
package com.tcs.fit4lifecampuschallenge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tcs.fit4lifecampuschallenge.bean.Checkpoint;
import com.tcs.fit4lifecampuschallenge.bean.ResultsCityCombinedData;
import com.tcs.fit4lifecampuschallenge.bean.ResultsCombinedBean;
import com.tcs.fit4lifecampuschallenge.bean.ResultsDataBean;
import com.tcs.fit4lifecampuschallenge.parser.ResultsParser;
import com.tcs.fit4lifecampuschallenge.utility.CircularImageView;
import com.tcs.fit4lifecampuschallenge.utility.CustomException;
import com.tcs.fit4lifecampuschallenge.utility.Padder;
import com.tcs.fit4lifecampuschallenge.utility.Page;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

public class Results_Prize_Activity extends ActionBarActivity {
	private ActionBar actionbar;
	/**
	 * Holds this same activity instance, set in onCreate; nearly every UI step first checks
	 * Util.isAlive(context) and does nothing when it fails.
	 */
	private Activity context;
	/**
	 * Length in ms of one auto-scroll run. scrollStep is the horizontal px step per tick.
	 */
	final long totalScrollTime = 5000;
	final int scrollPeriod = 20; // ms
	final int scrollStep = 10;
	/**
	 * Display width in px, read once in setupUI; the auto-scroll compares it with
	 * ll_width_to_be_scroll to decide how far to move.
	 */
	private int widthScreen;
	private TextView txtSliderTitle, txtTap, txtTapLink, txtPrizeTitle,
			txtPrizeDisclaimer;
	private FrameLayout sliding_drawer;
	private HorizontalScrollView horizontal_SV;
	private LinearLayout ll_metro, lvWomensResults;
	/**
	 * The initial values are overwritten on every displayCheckpoints call from the screen type, so
	 * they only matter before the first redraw.
	 */
	private int framesize, circlesize, circle_width = 100, line_width = 30;
	private int circle_stroke = 5;
	private boolean animate = true;
	/**
	 * Filled by initialize in a fixed order; a city's position in this list is the index used for
	 * highlighting, for click listeners and as the fallback lookup key into finalResults.
	 */
	private ArrayList<Checkpoint> cityPoints = new ArrayList<Checkpoint>();
	/**
	 * sum is the px already scrolled in the current auto-scroll run; ll_width_to_be_scroll is the
	 * target offset computed by displayCheckpoints, and both are reset to 0 on each redraw.
	 */
	private int sum = 0, ll_width_to_be_scroll;
	/**
	 * Created with the activity on the main thread, so myrunnable and the timer it starts run on
	 * the UI thread.
	 */
	private Handler handler = new Handler();
	private CountDownTimer scrollTimer;
	private Padder padder;
	/**
	 * Defaults of index 0 and an empty name stay in effect when no saved city matches, so the
	 * first city (Mumbai) is highlighted and looked up by index.
	 */
	private int curr_checkpoint_index = 0;
	private String selectedCity = "";
	/**
	 * Starts as an unexecuted task in PENDING state, so stopTask can read its status before any
	 * lookup has run.
	 */
	private GetSelectedCityResult gcData = new GetSelectedCityResult();
	private View prizesLayout;
	private RelativeLayout rlMensListOrText, rlWomensListOrText;
	private LinearLayout llresults2015, lvMensResults;
	private LinearLayout llresultsMens, llresultsWomens;
	private TextView tvErrorTextMen, tvErrorTextWomen, tvMensTitle,
			tvWomensTitle;
	/**
	 * Replaced by the parser on the all-cities worker thread and then only read by
	 * GetSelectedCityResult.
	 */
	private ArrayList<ResultsCityCombinedData> finalResults = new ArrayList<ResultsCityCombinedData>();
	/**
	 * Both lists are cleared and refilled in GetSelectedCityResult.doInBackground and rendered in
	 * its onPostExecute through inflateListView.
	 */
	private ArrayList<ResultsDataBean> mensList = new ArrayList<ResultsDataBean>();
	private ArrayList<ResultsDataBean> womensList = new ArrayList<ResultsDataBean>();
	private View progLayout, errorLayout;
	private RelativeLayout rlResultsContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cityresult);
		context = Results_Prize_Activity.this;
		// Any exception while building the UI is only printed, leaving the layout as inflated from
		// activity_cityresult.
		try {
			setupUI();	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupUI() {
		if (Util.isAlive(context)) {
			actionbar = getSupportActionBar();
			actionbar
					.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.actionbar_bg));
			actionbar.setTitle(Util
					.getBoldSpannableString(
							context,
							context.getResources().getString(
									R.string.cityresults)));

			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setHomeButtonEnabled(true);
			padder = new Padder(context);
			horizontal_SV = (HorizontalScrollView) findViewById(R.id.horizontal_SV);
			ll_metro = (LinearLayout) findViewById(R.id.ll_metro);
			// Raw pixel width of the current orientation; it is not updated if the screen size
			// changes later.
			widthScreen = context.getResources().getDisplayMetrics().widthPixels;
			progLayout = findViewById(R.id.progressLayout);
			prizesLayout = findViewById(R.id.prizesAvailableLayout);
			errorLayout = findViewById(R.id.error_layout);
			rlResultsContent = (RelativeLayout) findViewById(R.id.rlResultsContent);
			rlMensListOrText = (RelativeLayout) findViewById(R.id.rlMensListOrText);
			rlWomensListOrText = (RelativeLayout) findViewById(R.id.rlWomensListOrText);
			llresults2015 = (LinearLayout) findViewById(R.id.llresults2015);
			llresultsMens = (LinearLayout) findViewById(R.id.llresultsMens);
			llresultsWomens = (LinearLayout) findViewById(R.id.llresultsWomens);
			lvMensResults = (LinearLayout) findViewById(R.id.lvMensResults);
			lvWomensResults = (LinearLayout) findViewById(R.id.lvWomensResults);
			tvErrorTextMen = (TextView) findViewById(R.id.tvErrorTextMen);
			tvErrorTextWomen = (TextView) findViewById(R.id.tvErrorTextWomen);
			tvMensTitle = (TextView) findViewById(R.id.tvMensTitle);
			tvWomensTitle = (TextView) findViewById(R.id.tvWomensTitle);
			sliding_drawer = (FrameLayout) findViewById(R.id.sliding_drawer);
			txtSliderTitle = (TextView) findViewById(R.id.txtSliderTitle);
			txtPrizeDisclaimer = (TextView) findViewById(R.id.txtPrizeDisclaimer);
			txtPrizeTitle = (TextView) findViewById(R.id.txtPrizeTitle);
			txtTap = (TextView) findViewById(R.id.txtTap);
			txtTapLink = (TextView) findViewById(R.id.txtTapLink);
			// The loading text and the indeterminate spinner are tinted with loading_text_color;
			// MULTIPLY blends the color into the spinner drawable.
			TextView loading = (TextView) progLayout
					.findViewById(R.id.tvLoading);
			loading.setTextColor(context.getResources().getColor(
					R.color.loading_text_color));
			ProgressBar pb = (ProgressBar) progLayout
					.findViewById(R.id.progressBar);
			pb.getIndeterminateDrawable().setColorFilter(
					context.getResources().getColor(R.color.loading_text_color),
					PorterDuff.Mode.MULTIPLY);
			TextView tvErrorText = (TextView) errorLayout
					.findViewById(R.id.tv_error_text);
			tvErrorText.setTextColor(getResources().getColor(
					R.color.loading_text_color));
			// Padder returns pixel values, which is why every text size below is set with
			// COMPLEX_UNIT_PX.
			if (padder != null) {
				// setPadding takes left, top, right, bottom, so left gets
				// HEADER_AREA_LEFT_PADDING, top and right get HEADER_AREA_RIGHT_PADDING, and
				// bottom gets HEADER_AREA_LEFT_PADDING again.
				rlResultsContent.setPadding(
						padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
						padder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING),
						padder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING),
						padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING));
				tvMensTitle
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								padder.getAttribute(Padder.DATE_TEXT_SIZE));
				tvWomensTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.DATE_TEXT_SIZE));
				// Left and right padding come from HEADER_AREA_RIGHT_PADDING, while top and bottom
				// come from LIST_TOGGLE_LEFT_PADDING; the women's title below uses the same
				// values.
				tvMensTitle
						.setPadding(
								padder
										.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING),
								padder
										.getAttribute(Padder.LIST_TOGGLE_LEFT_PADDING),
								padder
										.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING),
								padder
										.getAttribute(Padder.LIST_TOGGLE_LEFT_PADDING));
				tvWomensTitle
						.setPadding(
								padder
										.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING),
								padder
										.getAttribute(Padder.LIST_TOGGLE_LEFT_PADDING),
								padder
										.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING),
								padder
										.getAttribute(Padder.LIST_TOGGLE_LEFT_PADDING));

				txtPrizeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.HEADING_TEXT_SIZE_2));
				txtSliderTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.HEADING_TEXT_SIZE_2));

				txtPrizeDisclaimer.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
				txtTap.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.HEADER_TEXT_SIZE_NEW));
				txtTapLink.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.HEADER_TEXT_SIZE_NEW));

			}
			// The two-argument setTypeface applies the italic style on top of the regular face
			// from Util.
			txtPrizeDisclaimer.setTypeface(
					Util.getRegularTypeFace(context), Typeface.ITALIC);
			txtSliderTitle.setTypeface(Util.getBoldTypeFace(context));
			txtPrizeTitle.setTypeface(Util.getBoldTypeFace(context));
			txtTap.setTypeface(Util.getRegularTypeFace(context));
			txtTapLink.setTypeface(Util.getRegularTypeFace(context));

			// The tap link opens a web page in the default browser only while Util.isOnline
			// reports a connection; otherwise it shows the internet-unreachable toast.
			txtTapLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (Util.isAlive(context)) {
							if (Util.isOnline(context)) {
								Intent i = new Intent(Intent.ACTION_VIEW, Uri
										.parse("https://portal.example/"));
								context.startActivity(i);
							} else {
								Toast.makeText(
										context,
										context.getResources()
												.getString(
														R.string.exception_internet_notreachable),
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			// Every later step of the screen, including the city strip and the per-city lookup, is
			// started from this task's onPostExecute.
			new GetAllCitiesResultsTask().execute();
		}
	}

	/**
	 * Called from GetAllCitiesResultsTask.doInBackground on a worker thread. It appends nine
	 * cities and then tries to preselect one from the saved preference.
	 */
	public void initialize() {
		try {
			if (Util.isAlive(context)) {
				// The add order sets each city's index: Mumbai 0, Pune 1, Hyderabad 2, Bangalore
				// 3, Trivandrum 4, Chennai 5, Kolkata 6, Delhi 7, Ahmedabad 8, whatever the
				// variable names say.
				Checkpoint c1 = new Checkpoint();
				c1.setCheckpoint_name("Mumbai");
				cityPoints.add(c1);

				Checkpoint c2 = new Checkpoint();
				c2.setCheckpoint_name("Pune");
				cityPoints.add(c2);

				Checkpoint c3 = new Checkpoint();
				c3.setCheckpoint_name("Hyderabad");
				cityPoints.add(c3);

				Checkpoint c4 = new Checkpoint();
				c4.setCheckpoint_name("Bangalore");
				cityPoints.add(c4);

				Checkpoint c6 = new Checkpoint();
				c6.setCheckpoint_name("Trivandrum");
				cityPoints.add(c6);

				Checkpoint c5 = new Checkpoint();
				c5.setCheckpoint_name("Chennai");
				cityPoints.add(c5);

				Checkpoint c7 = new Checkpoint();
				c7.setCheckpoint_name("Kolkata");
				cityPoints.add(c7);

				Checkpoint c8 = new Checkpoint();
				c8.setCheckpoint_name("Delhi");
				cityPoints.add(c8);

				Checkpoint c9 = new Checkpoint();
				c9.setCheckpoint_name("Ahmedabad");
				cityPoints.add(c9);

				// The saved city is lowercased and tested for containing each city name, and the
				// first hit wins. For example, a saved value "Pune Campus" contains "pune", so
				// selectedCity becomes "Pune" and the index becomes 1.
				if (cityPoints != null
						&& cityPoints.size() > 0
						&& Util.notEmpty(Util.getSavedStringDataFromPref(
								context, "Saved_City"))) {

					for (int y = 0; y < cityPoints.size(); y++) {
						if (Util.getSavedStringDataFromPref(context,
								"Saved_City").toLowerCase(Locale.UK)
								.contains(
										cityPoints.get(y).getCheckpoint_name()
												.toLowerCase(Locale.UK))) {
							selectedCity = cityPoints.get(y)
									.getCheckpoint_name();
							curr_checkpoint_index = y;
							// Returning stops the scan at the first match, so a saved value that
							// contains two city names picks the one that comes earlier in the
							// list.
							return;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Populates the list based on the list received from the server.
	private void inflateListView(LinearLayout parentView,
			ArrayList<ResultsDataBean> runnerList) {
		boolean isalive = Util.isAlive(context);
		try {
			if (isalive) {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				parentView.removeAllViews();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// A single params object gives every row the same bottom margin of
				// LIST_DIVIDER_HEIGHT_PADDING.
				params.setMargins(0, 0, 0, padder
						.getAttribute(Padder.LIST_DIVIDER_HEIGHT_PADDING));

				// The display density read here decides the rank padding for short ranks further
				// down.
				DisplayMetrics metricsresults = new DisplayMetrics();
				context.getWindowManager().getDefaultDisplay()
						.getMetrics(metricsresults);

				for (ResultsDataBean currentRunnerResult : runnerList) {

					View childView = inflater.inflate(
							R.layout.results_item_view, null);
					TextView tRank = (TextView) childView
							.findViewById(R.id.tResultsRowRank);
					TextView tRunnerName = (TextView) childView
							.findViewById(R.id.tResultsRowName);
					TextView tRunnerDetails = (TextView) childView
							.findViewById(R.id.tResultsRowDetails);

					if (padder != null) {
						tRank.setPadding(
								padder
										.getAttribute(Padder.ROW_DATE_TEXT_SIZE),

								0, padder
										.getAttribute(Padder.ROW_DATE_TEXT_SIZE),
								0);
						tRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
								.getAttribute(Padder.LIST_SUBITEM_RANK_NEW));
						tRank.setTypeface(Util.getRegularTypeFace(context));
						tRunnerName
								.setTextSize(
										TypedValue.COMPLEX_UNIT_PX,
										padder
												.getAttribute(Padder.SUB_HEADING_TEXT_SIZE));
						tRunnerName.setTextColor(context.getResources().getColor(R.color.black));
						tRunnerName.setTypeface(Util.getRegularTypeFace(context));
						tRunnerDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								padder
										.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
						tRunnerDetails.setTextColor(context.getResources().getColor(R.color.header_line_color));
						tRunnerDetails.setTypeface(Util.getRegularTypeFace(context));
					}
					// A null entry still gets a row and a divider, but its text views keep
					// whatever the layout defines.
					if (currentRunnerResult != null) {

						if (Util.notEmpty(currentRunnerResult.getRank())) {
							tRank.setText(currentRunnerResult.getRank());
							// The rank's text length picks the padding. A rank longer than two
							// characters, such as "100", gets ROW_DATE_TEXT_SIZE on both sides. A
							// shorter rank, such as "7", gets LIST_TOGGLE_LEFT_PADDING at hdpi
							// density or lower, and ROW_DATE_TEXT_SIZE above that.
							if (tRank.length() > 2) {
								tRank
										.setPadding(
												padder
														.getAttribute(Padder.ROW_DATE_TEXT_SIZE),
												0,
												padder
														.getAttribute(Padder.ROW_DATE_TEXT_SIZE),
												0);
								tRank.setGravity(Gravity.CENTER_HORIZONTAL);
							} else {
								if (metricsresults.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
									tRank
											.setPadding(
													padder
															.getAttribute(Padder.LIST_TOGGLE_LEFT_PADDING),
													0,
													padder
															.getAttribute(Padder.LIST_TOGGLE_LEFT_PADDING),
													0);
								} else {
									tRank.setPadding(
											padder
													.getAttribute(Padder.ROW_DATE_TEXT_SIZE),
											0,
											padder
													.getAttribute(Padder.ROW_DATE_TEXT_SIZE),
											0);
								}
								tRank.setGravity(Gravity.CENTER_HORIZONTAL);
							}
							tRank.setVisibility(View.VISIBLE);
						} else {
							// A missing or empty rank shows the notavailable string instead of
							// leaving the column blank.
							tRank.setText(context.getResources().getString(
									R.string.notavailable));
							tRank.setVisibility(View.VISIBLE);
						}

						if (Util.notEmpty(currentRunnerResult.getName())) {
							// The name goes through Util.toDisplayCase and then Html.fromHtml, so
							// any HTML markup in it is rendered rather than shown as text.
							tRunnerName
									.setText(Html.fromHtml(Util.toDisplayCase(
											currentRunnerResult.getName()
													.toString(), context)));
							tRunnerName.setVisibility(View.VISIBLE);
						} else {
							tRunnerName.setText(context.getResources()
									.getString(R.string.notavailable));
							tRunnerName.setVisibility(View.VISIBLE);
						}

						if (Util.notEmpty(currentRunnerResult.getClub())) {
							// The club text goes through the same display-case and HTML conversion
							// as the name and falls back to notavailable when empty.
							tRunnerDetails.setText(Html.fromHtml(Util
									.toDisplayCase(currentRunnerResult.getClub()
											.toString(), context)));
							tRunnerName.setVisibility(View.VISIBLE);
						} else {
							tRunnerDetails.setText(context.getResources()
									.getString(R.string.notavailable));
							tRunnerName.setVisibility(View.VISIBLE);
						}

					}

					childView.setLayoutParams(params);
					// Each row is followed by a full-width divider 1 px high, with
					// HEADER_AREA_RIGHT_PADDING above and below it, in listview_divider_color.
					View v = new View(context);
					RelativeLayout.LayoutParams viewLp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, 1);
					viewLp.setMargins(0, padder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING), 0, padder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING));
					v.setLayoutParams(viewLp);
					v.setBackgroundColor(context.getResources().getColor(R.color.listview_divider_color));
					parentView.addView(childView);
					parentView.addView(v);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return;
	}

	@SuppressLint("DefaultLocale")
	public void displayCheckpoints(final int current_checkpoint_index,
			boolean ISANIMATE) {
		if (Util.isAlive(context)) {
			
			horizontal_SV.setVisibility(View.VISIBLE);
			ll_metro.removeAllViews(); // Clearing the linear layout before
										// adding
			// check points.
			// A running auto-scroll is stopped, so it cannot go on with the reset sum toward the
			// new target.
			if (scrollTimer != null)
				scrollTimer.cancel();
			// The scroll counters are reset before the new target is computed, so a later
			// auto-scroll run measures from zero.
			sum = 0;

			ll_width_to_be_scroll = 0;
			// Only animated redraws jump back to the left edge; a redraw after a tap keeps the
			// user's current scroll position.
			if (ISANIMATE) {
				horizontal_SV.scrollTo(0, 0);
			}

			if (Util.getScreenType(context) == "xxhdpi") {
				circle_width = 240;
				line_width = 60;
				circle_stroke = 7;
				framesize = 20;
				circlesize = 10;
			} else if (Util.getScreenType(context) == "xhdpi") {
				circle_width = 180;
				line_width = 50;
				circle_stroke = 5;
				framesize = 15;
				circlesize = 8;
			} else {
				circle_width = 120;
				line_width = 40;
				circle_stroke = 4;
				framesize = 10;
				circlesize = 6;
			}
			// One params object is shared by every row: left, top and right margins of line_width
			// / 3 (integer division, so 40 gives 13) and a bottom margin of circle_stroke.
			final LinearLayout.LayoutParams circle_margins = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			circle_margins.setMargins(line_width / 3, line_width / 3,
					line_width / 3, circle_stroke);

			// The selected frame is framesize larger than an unselected one. On xxhdpi that is 260
			// against 240, and the circle inside is 250 against 230.
			final LinearLayout.LayoutParams selected_circle_frame_params = new LinearLayout.LayoutParams(
					circle_width + framesize, circle_width + framesize);
			final LinearLayout.LayoutParams unselected_circle_frame_params = new LinearLayout.LayoutParams(
					circle_width, circle_width);

			final RelativeLayout.LayoutParams unselected_circle_params = new RelativeLayout.LayoutParams(
					circle_width - circlesize, circle_width - circlesize);
			final RelativeLayout.LayoutParams selected_circle_params = new RelativeLayout.LayoutParams(
					circle_width + circlesize, circle_width + circlesize);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// One cityresult_row is inflated per city in list order, so the child index in
			// ll_metro equals the city's index in cityPoints.
			for (int i = 0; i < (cityPoints.size()); i++) {
				String cp = cityPoints.get(i).getCheckpoint_name();

				View cityItem = inflater
						.inflate(R.layout.cityresult_row, null);
				LinearLayout llCityItem = (LinearLayout) cityItem
						.findViewById(R.id.llCityResultRow);
				FrameLayout fm_cp_circle = (FrameLayout) cityItem
						.findViewById(R.id.fm_cp_circle);
				CircularImageView cp_circle = (CircularImageView) cityItem
						.findViewById(R.id.cp_circle);
				TextView tv_cityName = (TextView) cityItem
						.findViewById(R.id.tv_name);
				View horizontalLine = cityItem.findViewById(R.id.horizontal_line);
				tv_cityName.setTextColor(context.getResources().getColor(R.color.loading_text_color));
				tv_cityName.setTypeface(Util.getBoldTypeFace(context));
				
				// The image is chosen by a case-insensitive substring match on the name, and names
				// that match none of the cities get the Mumbai image. An empty name leaves both
				// the image and the label as the layout defines them.
				if (Util.notEmpty(cityPoints.get(i).getCheckpoint_name())) {
					if (cityPoints.get(i).getCheckpoint_name()
							.toLowerCase(Locale.UK).contains("mumbai")) {
						cp_circle.setImageResource(R.drawable.city_mumbai);
					} else if (cityPoints.get(i).getCheckpoint_name()
							.toLowerCase(Locale.UK).contains("pune")) {
						cp_circle.setImageResource(R.drawable.city_pune);
					} else if (cityPoints.get(i).getCheckpoint_name()
							.toLowerCase(Locale.UK).contains("bangalore")) {
						cp_circle.setImageResource(R.drawable.city_bangalore);
					} else if (cityPoints.get(i).getCheckpoint_name()
							.toLowerCase(Locale.UK).contains("chennai")) {
						cp_circle.setImageResource(R.drawable.city_chennai);
					} else if (cityPoints.get(i).getCheckpoint_name()
							.toLowerCase(Locale.UK).contains("hyderabad")) {
						cp_circle.setImageResource(R.drawable.city_hydrabad);
					} else if (cityPoints.get(i).getCheckpoint_name()
							.toLowerCase(Locale.UK).contains("kolkata")) {
						cp_circle.setImageResource(R.drawable.city_kolkata);
					} else if (cityPoints.get(i).getCheckpoint_name()
							.toLowerCase(Locale.UK).contains("delhi")) {
						cp_circle.setImageResource(R.drawable.city_delhi);
					} else if (cityPoints.get(i).getCheckpoint_name()
							.toLowerCase(Locale.UK).contains("trivandrum")) {
						cp_circle.setImageResource(R.drawable.city_trivandrum);
					} else if (cityPoints.get(i).getCheckpoint_name()
							.toLowerCase(Locale.UK).contains("ahmedabad")) {
						cp_circle.setImageResource(R.drawable.city_ahmedabad);
					} else {
						cp_circle.setImageResource(R.drawable.city_mumbai);
					}
					tv_cityName.setText(cityPoints.get(i).getCheckpoint_name()
							.toUpperCase(Locale.UK));
				}

				// Only the current index shows its name and connector line and gets the highlight
				// border. Other rows use INVISIBLE rather than GONE, so the hidden label and line
				// still take up space and each unselected row keeps the same width.
				if (i == current_checkpoint_index) {
					tv_cityName.setVisibility(View.VISIBLE);
					horizontalLine.setVisibility(View.VISIBLE);
					fm_cp_circle.setLayoutParams(selected_circle_frame_params);
					cp_circle.setLayoutParams(selected_circle_params);
					cp_circle.addShadow();
					cp_circle.setBorderColor(getResources().getColor(
							R.color.loading_text_color));
					cp_circle.setBorderWidth(circle_stroke);
					horizontalLine.setBackgroundColor(context.getResources().getColor(R.color.loading_text_color));
				} else {

					tv_cityName.setVisibility(View.INVISIBLE);
					horizontalLine.setVisibility(View.INVISIBLE);
					fm_cp_circle
							.setLayoutParams(unselected_circle_frame_params);
					cp_circle.setLayoutParams(unselected_circle_params);
					cp_circle.addShadow();
					cp_circle.setBorderColor(getResources().getColor(
							R.color.grey_color));
					cp_circle.setBorderWidth(circle_stroke);
				}
				// Each listener captures the city name and index at build time; a tap feeds both
				// back into startTask.
				cp_circle.setOnClickListener(new City_CircleClickListener(cp,
						i));
				llCityItem.setLayoutParams(circle_margins);

				ll_metro.addView(cityItem);
			}

			// For index 2 and up, the target is (index - 1) item widths plus one more item width
			// plus 20, where one item width is 2 * line_width / 3 + circle_width. On the default
			// sizes, an item is 146.67 px, so index 4 gives 3 * 146.67 + 166.67 = 606. Indexes 0
			// and 1 keep a target of 0, so nothing scrolls.
			if (current_checkpoint_index > 1) {
				float x = (((float) line_width * 2) / 3f)
						+ ((float) circle_width);
				ll_width_to_be_scroll = (int) (((float) (current_checkpoint_index - 1) * x) + ((((float) line_width * 2) / 3f) + ((float) circle_width + (float) 20)));
			}
			// myrunnable stores the new CountDownTimer in scrollTimer, which lets the next
			// displayCheckpoints call cancel a run still in progress.
			if (ISANIMATE) {
				handler.postDelayed(myrunnable, 100); // start auto-scrolling after a short delay
			}
			return;
		}
	}

	/**
	 * Click handler for one city circle; it switches the selection and reloads results for that
	 * city.
	 */
	private class City_CircleClickListener implements View.OnClickListener {
		private int position;
		private String city;

		public City_CircleClickListener(String city, int position) {
			this.position = position;
			this.city = city;
		}

		@Override
		public void onClick(View v) {
			selectedCity = city;
			curr_checkpoint_index = position;
			// Any pending or running lookup is cancelled before a new one starts. Passing false
			// redraws the strip without rewinding or auto-scrolling.
			stopTask();
			startTask(selectedCity, curr_checkpoint_index, false);
		}
	}

	/**
	 * Redraws the strip and then runs a fresh GetSelectedCityResult, because an AsyncTask instance
	 * can be executed only once; a lookup still running is cancelled first.
	 */
	private void startTask(String city, int position, boolean animate) {
		if (Util.isAlive(context)) {
			displayCheckpoints(position, animate);
			// Look up the selected city's results.
			if (gcData != null) {
				if (gcData.getStatus() != AsyncTask.Status.RUNNING) {
					gcData = new GetSelectedCityResult();
					// The index is passed as a string in params[1], but doInBackground uses it
					// only when the city name in params[0] is empty.
					gcData.execute(city, position + "");
				} else {
					gcData.cancel(true);
					gcData = new GetSelectedCityResult();
					gcData.execute(city, position + "");
				}
			} else {
				gcData = new GetSelectedCityResult();
				gcData.execute(city, position + "");
			}
		}
	}

	/**
	 * Cancels the current lookup if it is still queued or running, interrupting its thread;
	 * exceptions are printed and ignored.
	 */
	private void stopTask() {
		try {
			if (Util.isAlive(context)) {
				if (gcData.getStatus() == AsyncTask.Status.RUNNING
						|| gcData.getStatus() == AsyncTask.Status.PENDING) {
					gcData.cancel(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Runnable myrunnable = new Runnable() {
		public void run() {

			scrollTimer = new CountDownTimer(totalScrollTime, scrollPeriod) {
				public void onTick(long millisUntilFinished) {
					// Each tick scrolls the strip scrollStep px (10) every scrollPeriod ms
					// (20), so the 5000 ms timer gives at most about 250 ticks, roughly 2500 px.
					// sum counts the px already scrolled and is the only stop condition. Calling
					// onFinish here just runs its empty body; ticks keep arriving until the time
					// runs out.
					if ((widthScreen / 2) > ll_width_to_be_scroll) {
						onFinish();
					} else if (((widthScreen / 2) < ll_width_to_be_scroll)
							&& (ll_width_to_be_scroll <= widthScreen)) {

						// Middle case, where the target lies between half and the full screen
						// width: scrolling continues while sum <= target - widthScreen / 2. With
						// widthScreen 1080 and target 606, the limit is 66, so steps run at sums 0
						// through 60 and stop after 7 steps, or 70 px.
						if (sum <= ll_width_to_be_scroll - (widthScreen / 2)) {
							horizontal_SV.scrollBy(scrollStep, 0);
							sum = sum + scrollStep;

						}
					} else if ((widthScreen < ll_width_to_be_scroll)
							&& (sum <= (widthScreen / 2) + Math
									.abs(widthScreen - ll_width_to_be_scroll))) {

						// Far case, where the target lies beyond the screen width: the limit is
						// widthScreen / 2 plus the overshoot. With widthScreen 1080 and target
						// 1320, the limit is 540 + 240 = 780, giving 79 steps, or 790 px, well
						// inside the tick budget. A target of exactly half the width matches no
						// branch and does not scroll.
						horizontal_SV.scrollBy(scrollStep, 0);
						sum = sum + scrollStep;
					}
				}

				public void onFinish() {
				}
			}.start();
		}

	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflates general_menu; the items themselves are not handled here, since any selection
		// finishes the activity.
		getMenuInflater().inflate(R.menu.general_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			// Every menu item, including the home-as-up button, closes this screen.
			finish();
		} catch (Exception e) {

		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {

			// Detaches drawable callbacks across the city strip's view tree and empties it, then
			// asks the VM to collect garbage.
			unbindDrawables(findViewById(R.id.ll_metro));

			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks the tree depth-first, clearing each background drawable's callback before each group's
	 * children are removed. The view passed in must not be null.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Util.isAlive(context)) {
			// Tracking starts on resume and stops on pause, so only the time this screen spends in
			// the foreground is recorded as Page.Results.
			Util.startTracker(context, Page.Results);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Util.isAlive(context)) {
			Util.stopTracker(context);
		}
	}

	/**
	 * Looks up one city in finalResults and fills mensList and womensList. It returns -1 to show
	 * the lists, 0 when offline, and 2 or 10 for "no results yet".
	 */
	private class GetSelectedCityResult extends
			AsyncTask<String, Void, Integer> {
		private ResultsCombinedBean combinedBean = new ResultsCombinedBean();
		/**
		 * Set on the worker thread and read in onPostExecute to choose, for each gender, between
		 * the list and the results_none text.
		 */
		private boolean nodatafoundMen = false;
		private boolean nodatafoundWomen = false;

		@Override
		protected void onPreExecute() {
			try {
				if (Util.isAlive(context)) {
					progLayout.setVisibility(View.VISIBLE);
					prizesLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.GONE);
					rlResultsContent.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				// A null result, returned when the activity is no longer alive, changes nothing,
				// so the progress panel stays as it is.
				if (Util.isAlive(context) && result != null) {

					switch (result) {
					case -1:

						progLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.GONE);
						prizesLayout.setVisibility(View.GONE);
						rlResultsContent.setVisibility(View.VISIBLE);
						rlMensListOrText.setVisibility(View.VISIBLE);
						rlWomensListOrText.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.tvMensTitle))
								.setText(context.getResources().getString(
										R.string.men));
						((TextView) findViewById(R.id.tvWomensTitle))
								.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.tvWomensTitle))
								.setText(context.getResources().getString(
										R.string.women));
						// Each new city's results start scrolled to the top.
						ScrollView sv_results = (ScrollView) findViewById(R.id.svResultsAll);
						sv_results.scrollTo(0, 0);
						// Men and women are handled separately, so one gender can show a list
						// while the other shows results_none.
						if (!nodatafoundMen) {
							inflateListView(lvMensResults, mensList);
							lvMensResults.setVisibility(View.VISIBLE);
							tvErrorTextMen.setVisibility(View.GONE);
						} else {
							lvMensResults.setVisibility(View.GONE);
							tvErrorTextMen.setText(context
									.getString(R.string.results_none));
							tvErrorTextMen.setVisibility(View.VISIBLE);
						}
						if (!nodatafoundWomen) {

							inflateListView(lvWomensResults, womensList);
							lvWomensResults.setVisibility(View.VISIBLE);
							tvErrorTextWomen.setVisibility(View.GONE);
						} else {
							lvWomensResults.setVisibility(View.GONE);
							tvErrorTextWomen.setText(context
									.getString(R.string.results_none));
							tvErrorTextWomen.setVisibility(View.VISIBLE);
						}
						break;

					// Offline with no matching city: the error panel shows the
					// internet-unreachable text.
					case 0:
						progLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
						prizesLayout.setVisibility(View.GONE);
						rlResultsContent.setVisibility(View.GONE);
						((TextView) findViewById(R.id.tv_error_text))
								.setText(context.getResources().getString(
										R.string.exception_internet_notreachable));
						((TextView) findViewById(R.id.tv_error_text))
								.setTypeface(Util.getRegularTypeFace(context));
						break;

					case 2:
						progLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
						prizesLayout.setVisibility(View.GONE);
						rlResultsContent.setVisibility(View.GONE);
						((TextView) findViewById(R.id.tv_error_text))
								.setText(context.getResources().getString(
										R.string.noresultsyet));
						((TextView) findViewById(R.id.tv_error_text))
								.setTypeface(Util.getRegularTypeFace(context));
						break;

					// Codes 2 and 10 both end in the same noresultsyet message.
					case 10:
						progLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
						prizesLayout.setVisibility(View.GONE);
						rlResultsContent.setVisibility(View.GONE);
						((TextView) findViewById(R.id.tv_error_text))
								.setText(context.getResources().getString(
										R.string.noresultsyet));
						((TextView) findViewById(R.id.tv_error_text))
								.setTypeface(Util.getRegularTypeFace(context));
						break;

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Integer doInBackground(String... params) {

			if (Util.isAlive(context)) {
				Integer responseStatus;
				// Starting from null lets a missing city be told apart from a found one below.
				combinedBean = null;
				if (finalResults != null && finalResults.size() > 0) {
					for (int x = 0; x < finalResults.size(); x++) {

						if (Util.notEmpty(params[0])) {

							if (finalResults
									.get(x)
									.getCityName()
									.toLowerCase(Locale.UK)
									.contains(params[0].toLowerCase(Locale.UK))) {
								combinedBean = new ResultsCombinedBean();
								combinedBean = finalResults.get(x)
										.getCombinedData();
								break;
							}
						} else if (Util.notEmpty(params[1])) {

							combinedBean = new ResultsCombinedBean();
							combinedBean = finalResults.get(
									Integer.parseInt(params[1]))
									.getCombinedData();

						} else {

							combinedBean = new ResultsCombinedBean();
							combinedBean = finalResults.get(
									curr_checkpoint_index).getCombinedData();
						}
					}
				}
				if (combinedBean != null) {
					// Code 10 covers two cases: both lists are null, or both are present and
					// empty. A mixed case, such as men null and women empty, falls to the else
					// branch and ends as 2, because both copied lists stay empty.
					if (((combinedBean.getMensBean() == null) && (combinedBean
							.getWomensBean() == null))
							|| ((combinedBean.getMensBean() != null)
									&& (combinedBean.getMensBean().size() == 0)
									&& (combinedBean.getWomensBean() != null) && (combinedBean
									.getWomensBean().size() == 0))) {
						responseStatus = 10;
					} else {
						// The shared lists are cleared and refilled here on the worker thread, and
						// onPostExecute then renders them.
						mensList.clear();
						if (combinedBean.getMensBean() != null
								&& combinedBean.getMensBean().size() > 0) {
							for (ResultsDataBean rBean : combinedBean
									.getMensBean()) {
								mensList.add(rBean);
							}
							nodatafoundMen = false;
						} else {
							nodatafoundMen = true;
						}
						womensList.clear();
						if (combinedBean.getWomensBean() != null
								&& combinedBean.getWomensBean().size() > 0) {
							for (ResultsDataBean rBean : combinedBean
									.getWomensBean()) {
								womensList.add(rBean);
							}
							nodatafoundWomen = false;
						} else {
							nodatafoundWomen = true;
						}
						// -1 means at least one gender has rows to show.
						if (((mensList == null) || (mensList.size() == 0))
								&& ((womensList == null) || (womensList.size() == 0))) {
							responseStatus = 2;
						} else {
							responseStatus = -1;
						}
					}
				} else {
					// No matching entry means 2 (no results yet) when online, or 0 when there is
					// no connection.
					if (Util.isOnline(context)) {
						responseStatus = 2;
					} else {
						responseStatus = 0;
					}
				}
				return responseStatus;

			}
			// Returning null when the activity is gone makes onPostExecute skip all UI work.
			return null;
		}

	}

	/**
	 * Downloads and parses results for all cities. It returns -1 when data was parsed, 0 when
	 * offline, 1 on an unexpected exception, 2 when the response or the parse is empty, and 6 on a
	 * JSON or CustomException with its message kept in msg.
	 */
	private class GetAllCitiesResultsTask extends
			AsyncTask<Void, Void, Integer> {
		/**
		 * Shown as a toast only for code 6, and only when the caught exception's message is not
		 * empty.
		 */
		private String msg = "";

		@Override
		protected void onPreExecute() {
			if (Util.isAlive(context)) {
				try {
					progLayout.setVisibility(View.VISIBLE);
					prizesLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.GONE);
					// The city strip stays hidden until data is ready, and only code -1 makes it
					// visible again.
					sliding_drawer.setVisibility(View.GONE);
					rlResultsContent.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				if (Util.isAlive(context) && result != null) {

					// The progress panel is hidden for every non-null result before the cases run.
					progLayout.setVisibility(View.GONE);

					switch (result) {
					case -1:

						prizesLayout.setVisibility(View.GONE);
						rlResultsContent.setVisibility(View.GONE);
						errorLayout.setVisibility(View.GONE);
						sliding_drawer.setVisibility(View.VISIBLE);
						// On success, the strip is shown and the first lookup runs with
						// auto-scroll, using the city and index chosen by initialize.
						startTask(selectedCity, curr_checkpoint_index, true);
						break;

					case 0:
						// Each failure code shows the prize panel in place of results, plus a
						// toast for the reason.
						prizesLayout.setVisibility(View.VISIBLE);
						rlResultsContent.setVisibility(View.GONE);
						errorLayout.setVisibility(View.GONE);
						sliding_drawer.setVisibility(View.GONE);
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.exception_internet_notreachable),
								Toast.LENGTH_SHORT).show();
						break;

					case 1:
						prizesLayout.setVisibility(View.VISIBLE);
						rlResultsContent.setVisibility(View.GONE);
						errorLayout.setVisibility(View.GONE);
						sliding_drawer.setVisibility(View.GONE);
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.exception_error),
								Toast.LENGTH_SHORT).show();
						break;

					case 2:
						prizesLayout.setVisibility(View.VISIBLE);
						rlResultsContent.setVisibility(View.GONE);
						errorLayout.setVisibility(View.GONE);
						sliding_drawer.setVisibility(View.GONE);
						Toast.makeText(context, context.getResources()
								.getString(R.string.results_none),
								Toast.LENGTH_SHORT).show();
						break;

					case 6:
						prizesLayout.setVisibility(View.VISIBLE);
						rlResultsContent.setVisibility(View.GONE);
						errorLayout.setVisibility(View.GONE);
						sliding_drawer.setVisibility(View.GONE);
						if (Util.notEmpty(msg)) {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT)
									.show();
						}
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {

			if (Util.isAlive(context)) {

				Integer responseStatus;
				// The catch order matters: JSONException and CustomException map to 6 with their
				// message, and any other exception maps to 1.
				try {
					if (Util.isOnline(context)) {
						// The current time in ms is appended to the base URL from resources, so
						// each request uses a different URL.
						URL url = new URL(
								context.getResources()
										.getString(
												R.string.gcdataallcities_results_1074_url)
										+ new Date().getTime());
						InputStream inputStream = url.openConnection()
								.getInputStream();
						// The whole response body is read into one string before parsing.
						String response = new Util().streamToString(inputStream);
						// The city list is built only after the download succeeds, so if opening
						// or reading the stream throws, cityPoints stays empty and no city is
						// preselected.
						initialize();
						if (Util.notEmpty(response)) {
							// The parsed list replaces finalResults; GetSelectedCityResult later
							// matches its entries by name or by index against cityPoints.
							finalResults = ResultsParser.parseCombinedCityResults2015(response);
							if (finalResults != null
									&& finalResults.size() > 0) {
								responseStatus = -1;
							} else {
								responseStatus = 2;
							}
						} else {
							responseStatus = 2;
						}
					} else {
						responseStatus = 0;
					}
				} catch (JSONException je) {
					je.printStackTrace();
					msg = je.getMessage();
					responseStatus = 6;
				} catch (CustomException ce) {
					ce.printStackTrace();
					msg = ce.getMessage();
					responseStatus = 6;
				} catch (Exception e) {
					e.printStackTrace();
					responseStatus = 1;
				}
				return responseStatus;
			}

			return null;
		}
	}
}
