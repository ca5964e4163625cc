/*
 * Lists the user's saved fitness sessions, fetched from a server. The list is shown only when a
 * cached Facebook Session is open. On each resume the fragment reopens the session, starts the
 * page tracker, cancels any pending or running GetSavedSessionData and calls startTask. startTask
 * either shows the Facebook login layout or, when online and a stored user id exists, runs a new
 * task. The task downloads and parses the data in the background and returns a status code.
 * onPostExecute maps that code onto the progress, error, list and compare panels.
 */
package com.tcs.fit4lifecampuschallenge.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.tcs.fit4lifecampuschallenge.FitnessFriendListActivity;
import com.tcs.fit4lifecampuschallenge.R;
import com.tcs.fit4lifecampuschallenge.SocialMainActivity;
import com.tcs.fit4lifecampuschallenge.adapter.FitnessMyStatsAdapter;
import com.tcs.fit4lifecampuschallenge.bean.FitnessBean;
import com.tcs.fit4lifecampuschallenge.bean.FitnessRunnerBean;
import com.tcs.fit4lifecampuschallenge.fitness.FitnessParser;
import com.tcs.fit4lifecampuschallenge.utility.CustomException;
import com.tcs.fit4lifecampuschallenge.utility.Padder;
import com.tcs.fit4lifecampuschallenge.utility.Page;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;

public class SavedFitnessData extends Fragment {
	private Activity context;
	private View view;
	private RelativeLayout rlerror,rlprog,rlStatsContainer;
	private ListView lvStats;
	private LinearLayout llCompareStats,llfacebookloginlayout;
	private TextView txtloginTitle,txtCompare;
	private Session fragSession;
	/**
	 * Replaced in the background by whatever FitnessParser returns.
	 */
	private FitnessRunnerBean ftbList = new FitnessRunnerBean();
	/**
	 * Created up front so that stopTask can query a status before any fetch has started. An
	 * AsyncTask can execute only once, so startTask builds a fresh instance for every run.
	 */
	private GetSavedSessionData gssdTask = new GetSavedSessionData();
	/**
	 * Filled from the "Facebook_User_id" preference in startTask before the task executes, then
	 * read by doInBackground.
	 */
	private String userId="";
	private Padder padder;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// May be null when no session is cached. Every use checks for null and isOpened first.
		fragSession = Session.openActiveSessionFromCache(context);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a parent container the fragment provides no view.
		if (container == null)
			return null;
		try {
			view = inflater.inflate(R.layout.layout_fitness_savedsessiondata, container, false);	
			setupUI(view);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return view;
	}

	private void setupUI(View _view) {
		if (Util.isAlive(context)) {
			rlerror = (RelativeLayout) _view.findViewById(R.id.rlerror);
			rlprog = (RelativeLayout) _view.findViewById(R.id.rlprogressbar);
			rlStatsContainer = (RelativeLayout) _view.findViewById(R.id.rlStatsContainer);
			llCompareStats = (LinearLayout) _view.findViewById(R.id.llcomparestatsLayout);
			llfacebookloginlayout = (LinearLayout) _view.findViewById(R.id.llfacebookloginlayout);
			lvStats = (ListView) _view.findViewById(R.id.lvstats);
			txtloginTitle = (TextView) _view.findViewById(R.id.txtloginTitle);
			txtCompare = (TextView) _view.findViewById(R.id.txtCompareStats);
			TextView loading = (TextView) rlprog.findViewById(R.id.txtLabelOne);
			loading.setTextColor(context.getResources().getColor(R.color.RoyalBlue));
			ProgressBar pb = (ProgressBar) rlprog.findViewById(R.id.pb);
			// Tints the spinner's indeterminate drawable royal blue with MULTIPLY.
			pb.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.RoyalBlue), android.graphics.PorterDuff.Mode.MULTIPLY);
			TextView tv = (TextView) rlerror.findViewById(R.id.txtLabelOne);
			tv.setTextColor(getResources().getColor(R.color.RoyalBlue));
			padder = new Padder(context);
		    if(padder!=null){
		    	RelativeLayout rltopcompare=(RelativeLayout)_view.findViewById(R.id.rllabelcompare);
		    	// Padder values are used as pixel sizes: paddings here, and COMPLEX_UNIT_PX text
		    	// sizes below.
		    	rltopcompare.setPadding(0, padder.getAttribute(Padder.LIST_BOTTOM_PADDING), 0, padder.getAttribute(Padder.LIST_BOTTOM_PADDING));
		    	tv =(TextView)_view.findViewById(R.id.txtTitle);
		    	tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,padder.getAttribute(Padder.GRID_MARGIN_BOTTOM));
		    	txtloginTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,padder.getAttribute(Padder.HEADER_TEXT_SIZE_NEW));
		    	txtCompare.setTextSize(TypedValue.COMPLEX_UNIT_PX,padder.getAttribute(Padder.GRID_MARGIN_BOTTOM));
		    	
		    }
			// When online, tapping the login title opens SocialMainActivity. Offline, it shows the
			// server_unavailable toast.
			txtloginTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (Util.isAlive(context)) {
							if (Util.isOnline(context)) {
								Intent saveIntent=new Intent(context, SocialMainActivity.class);
							    startActivity(saveIntent);
							}
							else {
								Toast.makeText(context,
										context.getResources().getString(R.string.server_unavailable),Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			// With an open session the compare row opens the friend list. Without one it sends the
			// user to SocialMainActivity. Offline, it shows a toast.
			llCompareStats.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Util.isAlive(context)) {
						if (Util.isOnline(context)) {
							try {
								if (fragSession != null&&fragSession.isOpened()) {
									Intent friendsIntent=new Intent(context,FitnessFriendListActivity.class);
								      startActivity(friendsIntent);	
								}
								else{
									Intent saveIntent=new Intent(context, SocialMainActivity.class);
								    startActivity(saveIntent);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(context,
									context.getResources().getString(R.string.server_unavailable),Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			setTextTypeface();	
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (Util.isAlive(context)) {
			try {
				Util.stopTracker(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {			
			// Reread on every resume, so a session opened while the fragment was paused is seen by
			// startTask.
			fragSession=Session.openActiveSessionFromCache(context);
			if (Util.isAlive(context)) {
				Util.startTracker(context, Page.Fitness_SavedFitnessData_Fragment);
			}
			// Cancels the previous fetch before starting a new one, so repeated resumes do not
			// stack up requests.
			stopTask();
			startTask();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	public void startTask() {		
		if (Util.isAlive(context)) {
			try {
				// No open session: the stats container is replaced by the Facebook login layout
				// and no fetch runs.
				if(fragSession!=null && fragSession.isOpened()){
					llfacebookloginlayout.setVisibility(View.GONE);
					rlStatsContainer.setVisibility(View.VISIBLE);
					if (Util.isAlive(context)) {
						if (Util.isOnline(context)) {
							// If the stored user id is empty, nothing happens and the panels keep
							// their current visibility.
							if(Util.notEmpty(Util.getSavedStringDataFromPref(context, "Facebook_User_id"))){
								userId=Util.getSavedStringDataFromPref(context, "Facebook_User_id");
								gssdTask = new GetSavedSessionData();
								gssdTask.execute();
							}
						} else {	
							rlprog.setVisibility(View.GONE);
							rlerror.setVisibility(View.VISIBLE);
							llCompareStats.setVisibility(View.GONE);
							lvStats.setVisibility(View.GONE);
							((TextView) rlerror.findViewById(R.id.txtLabelOne)).setText(context.getResources().getString(R.string.server_unavailable));
							((TextView) rlerror.findViewById(R.id.txtLabelOne)).setTypeface(Util.getRegularTypeFace(context));
						}
					}
				}else{
					llfacebookloginlayout.setVisibility(View.VISIBLE);
					rlStatsContainer.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void stopTask() {
		try {
			// A task that has already FINISHED is left alone. cancel(true) also asks for the
			// worker thread to be interrupted.
			if (Util.isAlive(context) && ( gssdTask.getStatus() == AsyncTask.Status.RUNNING || gssdTask.getStatus() == AsyncTask.Status.PENDING ))
				gssdTask.cancel(true);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void setTextTypeface(){
		 if(Util.isAlive(context)){
			 txtloginTitle.setTypeface(Util.getRegularTypeFace(context));
			 txtCompare.setTypeface(Util.getRegularTypeFace(context));
			 TextView tv=(TextView)view.findViewById(R.id.txtTitle);
			 tv.setTypeface(Util.getRegularTypeFace(context));
		 }
	 }
	
	private class GetSavedSessionData extends AsyncTask<String, Void, Integer> { 
	    
		/**
		 * flist and message are written by doInBackground and read by onPostExecute to fill the
		 * list or the error text.
		 */
		ArrayList<FitnessBean> flist = new ArrayList<FitnessBean>();
		String message = "";
		
		@Override
	    protected void onPreExecute() {
			if (Util.isAlive(context)) {
				try {
					rlprog.setVisibility(View.VISIBLE);
					((TextView) rlprog.findViewById(R.id.txtLabelOne)).setTypeface(Util.getRegularTypeFace(context));
					ProgressBar pb = (ProgressBar) rlprog.findViewById(R.id.pb);
					pb.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.RoyalBlue), android.graphics.PorterDuff.Mode.MULTIPLY);
					rlerror.setVisibility(View.GONE);
					llCompareStats.setVisibility(View.GONE);
					lvStats.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	    }
	    
		@Override
		protected void onPostExecute(Integer result) {
			boolean isAlive = Util.isAlive(context);
			try {
				
				// A null result, which comes from a dead activity, leaves every panel untouched.
				if (isAlive && result != null) {
					
					// -1 means records were found, 0 means offline, 1 means a parse or other
					// failure, and 2 means no records or a CustomException.
					switch (result) {
					
						case -1:
							rlprog.setVisibility(View.GONE);
							rlerror.setVisibility(View.GONE);
							if (flist != null && flist.size() > 0) {
								FitnessMyStatsAdapter fmsadapter = new FitnessMyStatsAdapter(context, flist);
								// Only reached with a non-empty list, since -1 is returned only
								// when the parsed array has items. The compare row is shown in
								// this case too.
								fmsadapter.notifyDataSetChanged();
								lvStats.setAdapter(fmsadapter);
								lvStats.setVisibility(View.VISIBLE);
							}
							llCompareStats.setVisibility(View.VISIBLE);
							break;
						case 0:
							rlprog.setVisibility(View.GONE);
							rlerror.setVisibility(View.VISIBLE);
							llCompareStats.setVisibility(View.GONE);
							lvStats.setVisibility(View.GONE);
							((TextView) rlerror.findViewById(R.id.txtLabelOne)).setText(context.getResources().getString(R.string.server_unavailable));
							((TextView) rlerror.findViewById(R.id.txtLabelOne)).setTypeface(Util.getRegularTypeFace(context));
							break;
						case 1:
							rlprog.setVisibility(View.GONE);
							rlerror.setVisibility(View.VISIBLE);
							llCompareStats.setVisibility(View.GONE);
							lvStats.setVisibility(View.GONE);
							// message holds the JSONException text. When it is empty, the generic
							// error_message is shown.
							if(Util.notEmpty(message)){
								((TextView) rlerror.findViewById(R.id.txtLabelOne)).setText(message);
							}else{
								((TextView) rlerror.findViewById(R.id.txtLabelOne)).setText(context.getResources().getString(R.string.error_message));
							}
							((TextView) rlerror.findViewById(R.id.txtLabelOne)).setTypeface(Util.getRegularTypeFace(context));
							break;	
						case 2:
							rlprog.setVisibility(View.GONE);
							rlerror.setVisibility(View.VISIBLE);
							llCompareStats.setVisibility(View.GONE);
							lvStats.setVisibility(View.GONE);
							// message holds the CustomException text. When it is empty, NoRecords
							// is shown.
							if(Util.notEmpty(message)){
								((TextView) rlerror.findViewById(R.id.txtLabelOne)).setText(message);
							}else{
								((TextView) rlerror.findViewById(R.id.txtLabelOne)).setText(context.getResources().getString(R.string.NoRecords));
							}
							((TextView) rlerror.findViewById(R.id.txtLabelOne)).setTypeface(Util.getRegularTypeFace(context));
							break;	
						default:
							break;
					}
				}	
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
			
			@Override
			protected Integer doInBackground(String... params) {
				if (Util.isAlive(context)) {
					if (Util.isOnline(context)) {
						if (Util.notEmpty(userId)) {
								try {
									// The user id is appended directly to the path from the string
									// resource.
									String url = context.getResources().getString(R.string.get_fitness_savedsession_path)+userId;
									URL urlsearch = new URL(url);
									InputStream inputStreamSearch = urlsearch.openConnection().getInputStream();
									String response = new Util().streamToString(inputStreamSearch);
									if (Util.notEmpty(response)) {
										// The raw response is cached in preferences before it is
										// parsed, so it is stored even when parsing later fails.
										Util.saveStringDataInPref(context, "FITNESS_CACHED_DATA", response);
										ftbList = FitnessParser.getMySavedList(response);
										if (ftbList != null) {
											// A null parse result, a null array or an empty array
											// all end as 2.
											if (ftbList.getArray_ftb() != null && ftbList.getArray_ftb().size() > 0) {
												flist = ftbList.getArray_ftb();
												return -1;
											} else {
												return 2;
											}
										} else {
											return 2;
										}
									} else {
										return 2;
									}
								} catch (CustomException ce) {
									ce.printStackTrace();
									message = ce.getMessage();
									return 2;
								} catch (JSONException jse) {
									jse.printStackTrace();
									message = jse.getMessage();
									return 1;
								} catch (Exception ex) {
									ex.printStackTrace();
									return 1;
								}
							
						} else {
							return 2;
						}
					} else {
						return 0;
					}
				}
				// Reached only when the activity is not alive. onPostExecute then ignores the
				// result.
				return null;
			}

	}
}
