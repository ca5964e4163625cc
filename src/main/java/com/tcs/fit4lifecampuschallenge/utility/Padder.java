/*
 * Maps the device's screen density to one of five buckets, then looks up per-bucket integers from
 * fixed tables. The constructor reads the display metrics of the given Activity once and stores
 * the bucket name in screenType. Each later getAttribute call turns that name into a column index
 * from 0 to 4 and returns that table entry. All tables are public static and shared by every
 * instance, while the bucket belongs to each instance, so a Padder must be constructed before any
 * lookup and keeps the density it read at construction.
 */
package com.tcs.fit4lifecampuschallenge.utility;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

//This is the class containing dynamic padding and other attributes pre fetching according to screen densities.
public class Padder {

	/**
	 * Filled in place by getMetrics in the constructor; only densityDpi is read afterwards.
	 */
	private DisplayMetrics metrics = new DisplayMetrics();

	/**
	 * Set only in the constructor, to one of ldpi, mdpi, hdpi, xhdpi or xxhdpi; every path through
	 * the switch assigns it, so getAttribute always finds one of its five names.
	 */
	private String screenType;

	/**
	 * Holds the result of the most recent getAttribute call; each call overwrites it before
	 * returning it.
	 */
	private int selectDimension;

	/**
	 * Every table below holds one value per density bucket, from highest to lowest: index 0 xxhdpi
	 * (also any density above xhdpi), 1 xhdpi, 2 hdpi, 3 mdpi, 4 ldpi. Values are returned as
	 * written, with no further scaling, so a larger bucket needs its own larger number. Each table
	 * needs at least five entries; only indices 0 to 4 are ever read.
	 */
	public static final int[] ROW_HORIZONTAL_PADDING = { 15, 10, 10, 2, 2 };

	/**
	 * Paired with ROW_HORIZONTAL_PADDING: on a 320 dpi screen both read column 1, giving 10
	 * horizontally and 5 vertically.
	 */
	public static final int[] ROW_VERTICAL_PADDING = { 8, 5, 5, 2, 2 };

	public static final int[] HEADING_TEXT_SIZE = { 64, 46, 30, 22, 13 };

	public static final int[] SUB_HEADING_TEXT_SIZE = { 60, 42, 29, 22, 14 };

	public static final int[] BODY_TEXT_SIZE = { 47, 32, 23, 14, 9 };

	public static final int[] WEATHER_TEMP_TITLE = { 10, 10, 10, 8, 8 };

	public static final int[] WEATHER_TEMP_VALUE = { 13, 11, 11, 10, 10 };

	public static final int[] WEATHER_CONDITION = { 15, 12, 11, 10, 10 };

	public static final int[] WEATHER_H_W = { 13, 11, 11, 10, 10 };

	public static final int[] DATE_TEXT_SIZE = { 52, 34, 25, 14, 12 };

	public static final int[] WEATHER_DAYOFWEEK = { 54, 36, 25, 14, 12 };

	public static final int[] DATE_TEXT_SIZE_NEW = { 48, 36, 23, 19, 14 };

	public static final int[] WEATHER_NEW_CURRENTDESCRIPTION = { 50, 40, 30,
			10, 10 };

	public static final int[] TEXT_VIEW_BUTTONS_SIZE = { 39, 26, 20, 13, 7 };

	public static final int[] RADIOBUTTON_TEXT_SIZE = { 28, 19, 14, 11, 7 };

	public static final int[] EDIT_TEXTVIEW_TEXT_SIZE = { 39, 26, 19, 15, 12 };

	public static final int[] METRO_INTER_SUBHEADER_TEXT_SIZE = { 30, 20, 15,
			10, 7 };

	public static final int[] HEADING_TEXT_SIZE_2 = { 66, 44, 33, 22, 11 };

	public static final int[] BULLET_PADDING_LEFT = { 24, 22, 20, 18, 16 };

	/**
	 * Negative entries are returned unchanged because getAttribute neither clamps nor scales; on a
	 * 160 dpi screen this gives -15.
	 */
	public static final int[] BULLET_PADDING_TOP = { -25, -22, -20, -15, -10 };

	public static final int[] DOWNLOAD_NOW_TEXT = { 28, 19, 15, 10, 8 };

	public static final int[] TEXT_VIEW_BUTTONS_SIZE_2 = { 27, 18, 14, 9, 7 };

	public static final int[] MAP_STROKE = { 8, 8, 8, 6, 4 };

	public static final int[] HEADER_BUTTON_BOTTOM_PADDING = { 10, 8, 6, 4, 2 };

	public static final int[] HEADER_TEXT_BOTTOM_PADDING = { 32, 21, 13, 10, 8 };

	public static final int[] HEADER_TEXT_TOP_PADDING = { 28, 18, 12, 10, 8 };

	public static final int[] HEADER_AREA_RIGHT_PADDING = { 18, 12, 8, 6, 5 };

	public static final int[] HEADER_AREA_LEFT_PADDING = { 18, 12, 8, 6, 5 };

	public static final int[] TIMER_LABLE_TOP_PADDING = { 21, 15, 12, 6, 5 };

	/**
	 * On the same 240 dpi screen this gives 30 while MAP_PADDING below gives 20.
	 */
	public static final int[] WEATHER_PADDING = { 65, 50, 30, 15, 10 };

	public static final int[] MAP_PADDING = { 68, 50, 20, 12, 8 };

	public static final int[] SOCIAL_PADDING = { 145, 115, 100, 60, 40 };

	public static final int[] LINE_ABOVE_PADDING = { 32, 21, 13, 10, 8 };

	public static final int[] LINE_BELOW_PADDING = { 32, 21, 13, 10, 8 };

	public static final int[] SPECTATOR_LINE_ABOVE_PADDING = { 45, 30, 20, 12,
			9, 7 };

	public static final int[] PROFILE_HEADER_AREA_LEFT_PADDING = { 15, 10, 8,
			8, 8 };

	public static final int[] BODY_TEXT_RIGHT_PADDING = { 90, 60, 45, 30, 23 };

	public static final int[] BODY_TEXT_LEFT_PADDING = { 90, 60, 45, 30, 23 };

	public static final int[] PROFILE_BODY_TEXT_LEFT_PADDING = { 60, 40, 25,
			18, 12 };

	public static final int[] BOTTOM_PADDING = { 55, 35, 25, 17, 12 };

	public static final int[] BODY_TEXT_BOTTOM_PADDING = { 35, 23, 15, 10, 5 };

	public static final int[] EXPO_BODY_TEXT_RIGHT_PADDING = { 75, 52, 36, 22,
			14 };

	public static final int[] EXPO_BODY_TEXT_LEFT_PADDING = { 75, 52, 38, 24,
			16 };

	public static final int[] EXPO_BODY_TEXT_TOP_PADDING = { 36, 27, 17, 9, 2 };

	public static final int[] EXPO_BODY_TEXT_BOTTOM_PADDING = { 36, 28, 16, 19,
			2 };

	public static final int[] LANDING_MODULENAME_TEXT = { 48, 32, 22, 18, 18 };

	public static final int[] HEADER_RIGHT_INFO_TEXT_SIZE = { 27, 18, 14, 9, 7 };

	public static final int[] TEXT_VIEW_BUTTONS_TOP_PADDING = { 36, 28, 20, 15,
			12 };

	/**
	 * Every column holds 5, so the result is 5 whatever the bucket.
	 */
	public static final int[] DEFAULT_PADDING = { 5, 5, 5, 5, 5 };

	public static final int[] LIST_DIVIDER_HEIGHT_PADDING = { 5, 4, 3, 3, 3 };

	public static final int[] DEFAULT_PADDING_WEATHER = { 2, 2, 2, 2, 2 };

	public static final int[] ROW_BUTTON_RIGHT_MARGIN = { 20, 10, 7, 5, 3 };

	/**
	 * A 213 dpi screen falls into the hdpi bucket and gets 21 here.
	 */
	public static final int[] ROW_HEADER_TEXT_SIZE = { 45, 30, 21, 14, 8 };

	public static final int[] ROW_BODY_TEXT_SIZE = { 35, 22, 15, 10, 7 };

	public static final int[] TOGGLE_BUTTON_RIGHT_PADDING = { 15, 15, 15, 15,
			15 };

	public static final int[] LIST_TOGGLE_LEFT_PADDING = { 10, 10, 10, 10, 10 };

	public static final int[] BIG_BUTTONS_SPACING_FROM_TEXT = { 60, 40, 30, 20,
			15 };

	public static final int[] BIG_BUTTONS_SPACING_FROM_TEXT_2 = { 75, 50, 30,
			20, 15 };

	public static final int[] TAB_FROM_LINE_MAP_PADDING = { 32, 21, 13, 8, 3 };

	public static final int[] BODY_TWITTER_PADDING1 = { 54, 36, 27, 18, 11 };

	public static final int[] BODY_TWITTER_PADDING2 = { 42, 28, 21, 14, 9 };

	public static final int[] BODY_TWITTER_HASHTAG = { 36, 24, 18, 12, 7 };

	public static final int[] SPECTATOR_BAND_NAME = { 48, 32, 27, 16, 9 };

	public static final int[] SPECTATOR_BAND_DESC = { 39, 26, 20, 14, 9 };

	public static final int[] SPECTATOR_BAND_LOCATION = { 30, 20, 16, 11, 9 };

	public static final int[] SPECTATOR_SUB_HEADING = { 50, 38, 29, 18, 10 };

	public static final int[] SPECTATOR_ROW_HEADING = { 39, 26, 20, 12, 11 };

	public static final int[] SPECTATOR_ROW_DESCRIPTION = { 30, 20, 15, 10, 7 };

	public static final int[] SPECTATOR_BODY_DATA = { 48, 32, 23, 14, 7 };

	public static final int[] BODY_NEWS_SUBHEADING = { 7, 7, 7, 7, 7 };

	public static final int[] BODY_NEWS_TWITTER_PADDING = { 25, 15, 10, 7, 3 };

	public static final int[] LIST_BOTTOM_PADDING = { 15, 10, 8, 5, 4 };

	/**
	 * Holds 10 in every column; LIST_DATA_RIGHT_PADDING2 and LIST_DATA_RIGHT_PADDING_NEW are the
	 * variants that change with density.
	 */
	public static final int[] LIST_DATA_RIGHT_PADDING = { 10, 10, 10, 10, 10 };

	public static final int[] LIST_DATA_RIGHT_PADDING2 = { 20, 13, 12, 10, 10 };

	public static final int[] LIST_DIVIDER_HEIGHT = { 8, 4, 3, 2, 1 };

	public static final int[] GRID_MARGIN_WITH_BUTTON = { 140, 110, 70, 55, 45 };

	public static final int[] GRID_MARGIN_WITHOUT_BUTTON = { 30, 25, 20, 15, 12 };

	public static final int[] GRID_MARGIN_BOTTOM = { 40, 30, 22, 20, 15 };

	public static final int[] HEADER_TEXT_SIZE_NEW = {39, 32, 24, 16, 10};

	public static final int[] SUB_HEADER_TEXT_SIZE_NEW = {45, 30, 25, 20, 18};

	public static final int[] LANDING_PAGE_HORIZONTAL = {0, 6, 2, 1, 1};

	public static final int[] COUNTDOWN_NEW = {38, 25, 17, 12, 10};

	public static final int[] DAYLABEL_NEW = {35, 22, 13, 10, 8};

	public static final int[] ROW_SUB_TEXTSIZE_NEW = {43, 30, 21, 17, 14};

	public static final int[] ROW_DATE_TEXT_SIZE = {26, 22, 19, 10, 10};

	public static final int[] BODY_TEXT_TOP_PADDING = {35, 22, 17, 12, 8};

	public static final int[] BUTTON_MARGIN_TOP_NEW = {150, 130, 110, 100, 90};

	public static final int[] BUTTON_MARGIN_BOTTOM_NEW = {75, 65, 55, 50, 45};

	public static final int[] BUTTON_MARGIN_SIDES_NEW = {150, 130, 110, 100, 90};

	public static final int[] MARGIN_LEFT_NEW = {60, 50, 35, 30, 30};

	public static final int[] TIME_NEW = {52, 35, 25, 16, 10};

	/**
	 * Also negative, like BULLET_PADDING_TOP; a 480 dpi screen reaches the default branch, becomes
	 * xxhdpi and gets -60.
	 */
	public static final int[] BULLET_PADDING_TOP_NEW = {-60 , -40, -30, -22, -15};

	public static final int[] LIST_SUBITEM_SUBDESCRIPTION_NEW = {38, 25, 17, 14, 11};

	public static final int[] LIST_SUBITEM_RANK_NEW = {110, 65, 50, 35, 25};

	public static final int[] LIST_DATA_RIGHT_PADDING_NEW = {15, 8, 4, 3, 3};

	public static final int[] PROFILE_HEADER_AREA_LEFT_PADDING2 = {15, 10, 6, 6, 5};

	public static final int[] EDITTEXT_PADDING = {7, 7, 3, 3, 3};

	public static final int[] TIME_LATEST = {65, 45, 35, 25, 25};

	public static final int[] PROFILE_ROW_PADDING = {20, 14, 10, 8, 8};

	public static final int[] DRAWER_LEFT_PADDING = {35, 30, 25, 19, 15};

	public static final int[] DRAWER_RIGHT_PADDING = {16, 16, 12, 8, 6};

	public static final int[] DRAWER_FONT_SIZE = {20, 18, 14, 10, 10};

	public static final int[] DRAWER_FONT_SECTION_SIZE = {13, 12, 11, 10, 9};

	public static final int[] DRAWER_HEIGHT = {100, 85, 65, 40, 40};

	public static final int[] DRAWER_SECTION_HEIGHT = {96, 96, 60, 48, 36};

	public static final int[] MARGIN_RIGHT_LIST_NEW = {60, 42, 32, 30, 30};

	public static final int[] LANDING_MODULES_TEXT_SIZE = {35, 28, 22, 20, 20};

	/**
	 * The hdpi, mdpi and ldpi columns all hold 100, so only the two highest buckets differ: 135 at
	 * 320 dpi and 180 at 480 dpi.
	 */
	public static final int[] WEATHER_CURTEMP_TEXT_SIZE = {180, 135, 100, 100, 100};

	public static final int[] HORIZONTAL_STRIPMARGIN_SIZE = {40, 8, 8, 8, 8};

	public static final int[] GRAPH_TITLE_NEW = {24, 18, 13, 10, 10};

	public static final int[] SAVE_DATA_DATE_NEW = {75, 60, 45, 40, 40};

	public static final int[] NEW_LANDING_MODULES_PADDING = {15, 10, 8, 5, 5};

	public static final int[] NEW_LANDING_MODULES_TEXT_SIZE = {35, 24, 18, 18, 18};

	public static final int[] STATS_TEXT_SIZE = {40, 25, 22, 20, 15};

	public static final int[] RACE_INFO_TITLE_SIZE = {42, 25, 18, 15, 15};

	public static final int[] SUB_HEADER_TEXT_SIZE_LATEST = {48, 35, 25, 20, 18};

	public static final int[] SUB_HEADER_LEADERBOARD_TEXT_SIZE_NEW = {65, 43, 32, 26, 20};

	public static final int[] GRAPH_NAMES_LATEST = {48, 33, 28, 22, 18};

	/**
	 * Drops from 36 on xxhdpi to 3 on ldpi, the widest relative spread among the about-screen
	 * tables.
	 */
	public static final int[] ABOUT_TEXT_SIZE = {36, 20, 12, 7, 3};

	public static final int[] ABOUT_TEXT_PADDING = {34, 16, 11, 7, 3};

	public static final int[] ABOUT_TEXT_MARGIN_LEFT = {36, 20, 12, 7, 3};

	public static final int[] ABOUT_TEXT_MARGIN_RIGHT = {29, 13, 5, 3, 3};

	public static final int[] ABOUT_TEXT_MARGIN1 = {31, 15, 7, 5, 3};

	public static final int[] ABOUT_TEXT_MARGIN_TOP = {35, 18, 10, 7, 3};

	public static final int[] ABOUT_URL_SIZE = {38, 23, 14, 7, 3};

	/**
	 * Every column is zero, so a lookup gives 0 on any screen.
	 */
	public static final int[] ABOUT_ZERO = {0, 0, 0, 0, 0};

	public static final int[] ABOUT_MARGIN1 = {40, 27, 19, 12, 10};

	public static final int[] MARQUEE_TEXT_SIZE = {32, 18, 13, 11, 11};

	public static final int[] SMALL = {36, 26, 15, 12, 9};

	public static final int[] REGULAR = {45, 33, 22, 15, 12};

	public static final int[] LARGE = {55, 43, 33, 25, 22};

	public static final int[] XLARGE = {80, 55, 40, 35, 32};

	public static final int[] XXLARGE = {100, 70, 50, 40, 42};

	public static final int[] HELP_SCREEN_PART_FIRST = {230, 180, 80, 60, 40};

	public static final int[] HELP_SCREEN_PART_SECOND = {30, 20, 0, 60, 40};

	public static final int[] HELP_SCREEN_PART_THIRD = {30, 20, 0, 60, 40};

	public static final int[] HELP_SCREEN_PART_FOURTH = {30, 20, 0, 60, 40};

	public static final int[] ABOUT_TCS_LOGO_SIZE = {27, 11, 3, 3, 3};

	/**
	 * Only the xxhdpi column differs; every bucket from xhdpi down gets 150.
	 */
	public static final int[] BUTTON_WIDTH = {160, 150, 150, 150, 150};

	/**
	 * As with BUTTON_WIDTH, only the xxhdpi column (45) differs from the shared 40.
	 */
	public static final int[] BUTTON_HEIGHT = {45, 40, 40, 40, 40};

	/**
	 * On a 160 dpi screen this reads column 3 and gives 8; on a 120 dpi screen, column 4 gives 6.
	 */
	public static final int[] CARD_MARGIN = {10, 10, 10, 8, 6};

	/**
	 * The context must be an Activity, because it is cast to one to reach the window manager; any
	 * other Context type throws ClassCastException here. Density is read only here, never on later
	 * lookups.
	 */
	public Padder(Context context) {

		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		// The four standard constants pick their own bucket. Every other value gets the smallest
		// bucket at or above it, as Android's own resource choice mostly does: DENSITY_TV (213)
		// gets hdpi, 280 xhdpi, and densities such as 420, 480 or 640 the xxhdpi column.
		switch (metrics.densityDpi) {

		// Exactly 120 dpi; lookups read column 4.
		case DisplayMetrics.DENSITY_LOW:
			screenType = "ldpi";
			break;

		// Exactly 160 dpi; lookups read column 3.
		case DisplayMetrics.DENSITY_MEDIUM:
			screenType = "mdpi";
			break;

		// Exactly 240 dpi; lookups read column 2.
		case DisplayMetrics.DENSITY_HIGH:
			screenType = "hdpi";
			break;

		// Exactly 320 dpi; lookups read column 1. DENSITY_XXHIGH has no case of its own and
		// reaches the default branch.
		case DisplayMetrics.DENSITY_XHIGH:
			screenType = "xhdpi";
			break;

		// Non-standard densities, sorted into the bucket at or above them.
		default:
			// Tests run in ascending order and the first threshold above densityDpi wins: 100
			// becomes ldpi, 300 fails the three lower tests and becomes xhdpi, and 360 passes none
			// and becomes xxhdpi. Exact standard values never reach here, since the cases above
			// catch them.
			if (metrics.densityDpi < DisplayMetrics.DENSITY_LOW)
				screenType = "ldpi";
			else if (metrics.densityDpi < DisplayMetrics.DENSITY_MEDIUM)
				screenType = "mdpi";
			else if (metrics.densityDpi < DisplayMetrics.DENSITY_HIGH)
				screenType = "hdpi";
			else if (metrics.densityDpi < DisplayMetrics.DENSITY_XHIGH)
				screenType = "xhdpi";
			else
				screenType = "xxhdpi";
			// Every path through the switch, including densities below 120, assigns screenType, so
			// it is never null after construction.
			break;
		}

	}

	/**
	 * Returns the entry for this device's bucket. For example, HEADING_TEXT_SIZE {64, 46, 30, 22,
	 * 13} gives 30 on a 240 dpi (hdpi) screen, 30 on 213 dpi (tvdpi), 13 on 120 dpi (ldpi) and 64
	 * on 420 dpi. A null array throws NullPointerException, and an array shorter than five entries
	 * can throw ArrayIndexOutOfBoundsException depending on the bucket.
	 */
	public int getAttribute(int[] dimension) {

		// The five names are distinct, so exactly one branch matches and the order of the tests
		// does not change the result.
		if (screenType.equalsIgnoreCase("ldpi")) {

			// The lowest bucket reads the last column, index 4.
			selectDimension = dimension[4];

		} else if (screenType.equalsIgnoreCase("mdpi")) {

			// mdpi reads index 3, one column in from the end.
			selectDimension = dimension[3];

		} else if (screenType.equalsIgnoreCase("hdpi")) {

			// hdpi, which also covers 213 dpi, reads index 2.
			selectDimension = dimension[2];

		} else if (screenType.equalsIgnoreCase("xhdpi")) {

			// xhdpi reads index 1, which also serves densities from 241 up to 319.
			selectDimension = dimension[1];

		} else if (screenType.equalsIgnoreCase("xxhdpi")) {

			// xxhdpi reads the first column, which also serves every density above xhdpi.
			selectDimension = dimension[0];
		}

		// Because one branch always assigns, the value returned always comes from this call's
		// table and never from an earlier lookup.
		return selectDimension;

	}

}
