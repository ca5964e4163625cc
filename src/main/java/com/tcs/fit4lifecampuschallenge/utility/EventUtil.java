package com.tcs.fit4lifecampuschallenge.utility;

/**
 * Ordinals follow declaration order, so inserting or reordering constants changes ordinal()
 * values. Renaming a constant changes name().
 */
public enum EventUtil {

	Search_runner_search ,

	// Analytics for Widget clicks and page views
	Result_Search,
	Notification_Button,

	// Events on slider Page(LeaderBoard)
	CurrentResultsToggle,
	PastResultsToggle,
	RecordsToggle,
	LeaderboardToggle,

	Events_dropdown_open,

	// analytics for map view button clicks
		StandardView,
		SatteliteView,

	RaceInfo_MapClick,

	Feedback,
	RateAndReview,
	About_share_app,

	// analytics for training plan dropdown.
	Training_dropdown_open,

	StartButton,
	StopButton,
	PauseButton,
	SaveButton,
	ResumeButton,
	// analytics for social page widgets
	Tweet_Race_Story,

	Share_Photo,

	// analytics for fetching photo
	Got_pics_gallery,
	Got_pics_camera,

	View_Feeds_Fb,
	View_Feeds_Tw,

	Scribble_on_marathon_wall,

	View_Photos_Instagram,

	Fb_choose_photo,
	Fb_upload_photo,

	Tw_choose_photo,
	Tw_upload_photo,

	Retweet,

	Facebook_Share,
	Post_on_marathon_wall,
	Tweet,
	
	Leaderboard2014Menu,
	Leaderboard2013Menu,
	
	//Interactive Map English
	Map_City_Select,
	Map_skip;
	
}
