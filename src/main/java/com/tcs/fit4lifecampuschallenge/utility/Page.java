/*
 * Names the app's pages as plain enum constants with no fields, constructors or methods, so each
 * value carries only its name and its ordinal.
 */
package com.tcs.fit4lifecampuschallenge.utility;

/**
 * Enum identifying the pages of the app.
 */

public enum Page {

	/**
	 * Declaration order sets ordinal(): inserting or reordering constants changes the ordinal of
	 * every later one, and renaming one changes what name() returns and valueOf() accepts.
	 */
	Home_Page, Home_Map, Tracking_LeaderboardMainActivity, Search_Runner, Track_Runner, My_Tracked_Runner_Profile,

	Estimation, Current_Results, Search_Results, Past_results, Records, View_Results, LeaderBoard_Activity,

	Results, Events, RouteMap, Transportation, Race_Info, Stats_Top10, Stats_AllTime, Stats_Records, Nutrition,

	Motivation, Causes_of_injuries, Info_Cultuaral_Highlights, Info_Charity, Info_About, Instagram1, Social_Main_Screen, Facebook_Upload_Photo,

	Twitter_Upload_Photo, Facebook_View_Feeds, Twitter_View_Feeds, Facebook_Feed_Detail,

	Gallery_Full_Imageview, Gallery_2013, Gallery_2014,

	News, Weather, Fitness_main_activity, Fitness_friendlist_activity, Fitness_SaveDataDetail_activity, Fitness_SocialMain_activity,

	Fitness_OnMapTracking_Fragment, Fitness_MusicPlayer_Fragment, Fitness_SavedFitnessData_Fragment,

	Leaderboard2014, Leaderboard2013, TopGermanRecords, WorldRecords,

	Statistics,

	ExpoInfo, Faqs, Training,

	Facebook, Twitter, Gallery, About,

	InstagramImageDetail,
	Instagram;

}
