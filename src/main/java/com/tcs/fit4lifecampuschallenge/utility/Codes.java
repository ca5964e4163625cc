/*
 * Holds the app's shared constants as public static fields: module titles, file suffixes, a
 * timeout value, key strings for cached lists and per-language content versions, result and record
 * category codes, and timing settings. Nothing is computed here, and callers read the fields
 * directly. Every field except the title array is non-final, so an assignment made anywhere
 * changes the value every other reader sees.
 */
package com.tcs.fit4lifecampuschallenge.utility;

public class Codes {

	/**
	 * Ten titles, from index 0 ("Home") to 9 ("About"). The array reference is final, but its
	 * elements can still be replaced, and any code that maps positions to titles depends on this
	 * order.
	 */
	public static final String[] mModuleNames = { "Home", "Tracking & Results",
			"Running Tips", "Fitness", "Race Info", "Expo Info", "Social",
			"Weather", "Finish Notification", "About" };

	/**
	 * Both suffixes include the leading dot, so they are appended directly to a base name; for
	 * example, "route" + file_format gives "route.xml".
	 */
	public static String file_format = ".xml";
	public static String image_format = ".jpg";

	public static int URL_TIMEOUT = 15000;

	/**
	 * Unlike the other three entries in this group, PLAYERS_LIST_FILE is a file name rather than a
	 * key string.
	 */
	public static String PLAYERS_LIST_FILE = "player_list.txt";
	public static String PLAYERS_LIST_VERSION = "players_list_version";
	public static String NEW_PLAYERS_LIST_VERSION = "new_players_list_version";
	public static String PLAYER_LIST_CACHED = "player_list_cached";

	/**
	 * The records keys follow the same pattern as the player-list keys: a current version, a new
	 * version and a cached flag.
	 */
	public static String RECORDS_LIST_VERSION = "records_list_version";
	public static String NEW_RECORDS_LIST_VERSION = "new_records_list_version";
	public static String RECORDS_LIST_CACHED = "records_list_cached";

	// Shared Preferences to keep count of number of runners tracked by user
	public static String MY_TRACKED_RUNNER_COUNT = "runner_count";

	// Shared Preferences to fetch device token and google play service status
	public static String DEVICE_TOKEN_2015 = "DEVICE_TOKEN_2015";
	public static String GOOGLE_PLAY_SERVICES_INSTALLATION_STATE = "GOOGLE_PLAY_SERVICES_INSTALLATION_STATE";
	public static String GMS_LAST_UPDATED = "GMS_LAST_UPDATED";

	public static String URL_COMMON = "http://10.137.243.80:8080/MumbaiMarathonWebServices/resources/Details/";

	// Shared Preference to get version of English Lang. data/calls
	public static String EVENT_VERSION = "event_version";
	public static String ROUTE_VERSION = "route_version";
	public static String FAQ_VERSION = "faq_version";
	public static String TRAINING_VERSION = "training_version";
	public static String EXPO_VERSION = "expo_version";

	/**
	 * Each of the five content types has three keys: the stored version, the NEW_ version and a
	 * NEW_..._AVAILABLE flag. The German block repeats all of them with a _german suffix, so
	 * adding a content type means adding entries to all six groups.
	 */
	public static String NEW_EVENT_VERSION = "new_event_version";
	public static String NEW_ROUTE_VERSION = "new_route_version";
	public static String NEW_FAQ_VERSION = "new_faq_version";
	public static String NEW_TRAINING_VERSION = "new_training_version";
	public static String NEW_EXPO_VERSION = "new_expo_version";

	public static String NEW_EVENT_VERSION_AVAILABLE = "new_event_version_available";
	public static String NEW_ROUTE_VERSION_AVAILABLE = "new_route_version_available";
	public static String NEW_FAQ_VERSION_AVAILABLE = "new_faq_version_available";
	public static String NEW_TRAINING_VERSION_AVAILABLE = "new_training_version_available";
	public static String NEW_EXPO_VERSION_AVAILABLE = "new_expo_version_available";

	// Shared Preference to get version of German Lang. data/calls
	public static String EVENT_VERSION_GERMAN = "event_version_german";
	public static String ROUTE_VERSION_GERMAN = "route_version_german";
	public static String FAQ_VERSION_GERMAN = "faq_version_german";
	public static String TRAINING_VERSION_GERMAN = "training_version_german";
	public static String EXPO_VERSION_GERMAN = "expo_version_german";

	public static String NEW_EVENT_VERSION_GERMAN = "new_event_version_german";
	public static String NEW_ROUTE_VERSION_GERMAN = "new_route_version_german";
	public static String NEW_FAQ_VERSION_GERMAN = "new_faq_version_german";
	public static String NEW_TRAINING_VERSION_GERMAN = "new_training_version_german";
	public static String NEW_EXPO_VERSION_GERMAN = "new_expo_version_german";

	public static String NEW_EVENT_VERSION_AVAILABLE_GERMAN = "new_event_version_available_german";
	public static String NEW_ROUTE_VERSION_AVAILABLE_GERMAN = "new_route_version_available_german";
	public static String NEW_FAQ_VERSION_AVAILABLE_GERMAN = "new_faq_version_available_german";
	public static String NEW_TRAINING_VERSION_AVAILABLE_GERMAN = "new_training_version_available_german";
	public static String NEW_EXPO_VERSION_AVAILABLE_GERMAN = "new_expo_version_available_german";

	/**
	 * Success and failure are the strings "0" and "1", not ints, so they must be compared with
	 * equals against string fields.
	 */
	public static String JSON_SUCCESS = "0";
	public static String JSON_FAILURE = "1";

	public static String NEW_TIMER_VERSION = "newTimerVersion";

	public static String MARATHON_RESULTS = "marathon";
	public static String HALF_MARATHON_RESULTS = "halfmarathon";
	public static String LUDWIGSHAFEN_MARATHON_RESULTS = "ludwigshafen";
	public static String HANDBIKE_RESULTS = "handbike";
	public static String INLINE_RESULTS = "inline";

	// Constants for records
	public static String BAMBINI = "BR";
	public static String DUO = "DM";
	public static String HANDBIKE = "HM"; // Handbike
	public static String INLINE = "IM"; // Inline skates
	public static String KIDS = "KR";
	public static String LUDWIGSHAFEN_HALF = "LHM"; // Ludwigshafen half
													// marathon
	public static String MANNHEIM_HALF = "MHM"; // Mannheim half marathon
	public static String MINI = "MM"; // Mini marathon
	public static String TEAM = "TM";

	public static String BACKPRESSED_DETAILPAGE = "BACKPRESSED_DETAILPAGE";
	public static String NETWORK_STATE = "NETWORK_STATE";

	public static String RESULTSKEYWORD = "keyword";
	public static String RESULTSIDENTIFIER = "identifier";
	public static String RESULTSCATEGORY = "category";
	public static String RESULTSLOCALE = "locale";

	/**
	 * The local and production constants in each pair hold identical strings, so choosing either
	 * one of a pair gives the same value.
	 */
	public static String TIMING_API_KEY_LOCAL = "YOUR_TIMING_API_KEY";
	public static String TIMING_API_KEY_PRODUCTION = "YOUR_TIMING_API_KEY";
	public static String TIMING_API_MEETING_ID_LOCAL = "99999918055DEE0000000015";
	public static String TIMING_API_MEETING_ID_PRODUCTION = "99999918055DEE0000000015";

}
