/*
 * Shows a grid of gallery images for one year, fetched as JSON from a URL built from a string
 * resource and the year argument. onCreateView calls setupUI to bind the loading, error and grid
 * layouts; then yearSelected builds the URL, cancels any running GetImageDataTask and starts a new
 * one. The task returns a code (-1 success, 0 offline, 1 server error, 2 server-reported failure)
 * that onPostExecute turns into the grid or the error overlay. For year 2013 the last good
 * response is cached in preferences as a fallback. Tapping an image opens a full-screen viewer.
 */
package com.tcs.fit4lifecampuschallenge.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tcs.fit4lifecampuschallenge.FullScreenViewActivity;
import com.tcs.fit4lifecampuschallenge.R;
import com.tcs.fit4lifecampuschallenge.adapter.GalleryGridAdapter;
import com.tcs.fit4lifecampuschallenge.bean.GalleryBean;
import com.tcs.fit4lifecampuschallenge.parser.Parser;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;
import org.json.JSONTokener;

public class GalleryFragment extends Fragment {

	private View view;
	private RelativeLayout progloading;
	private RelativeLayout errorpage;
	private GridView gvImages;
	/**
	 * Request URL set by yearSelected; doInBackground opens this field rather than its params
	 * argument.
	 */
	private URL url = null;
	/**
	 * Parsed gallery items, written on the background thread and read by onPostExecute and by the
	 * grid click listener.
	 */
	private ArrayList<GalleryBean> gList;
	private GalleryGridAdapter ggAdapter;
	/**
	 * Created up front so stopTask can query its status before any request has been made; a fresh
	 * instance replaces it before each execution.
	 */
	private GetImageDataTask imageTask = new GetImageDataTask();
	/**
	 * Keeps a second tap from launching the full-screen viewer again: it is cleared when a tap
	 * starts the viewer and set again in onResume.
	 */
	private boolean isDone = true;
	private Activity contextGallery;
	private String year;
	private RelativeLayout rlGallery;

	/**
	 * Passes the year through the arguments Bundle so it survives fragment re-creation; onCreate
	 * reads it back.
	 */
	public static GalleryFragment newInstance(String _year) {
		GalleryFragment galleryFragment = new GalleryFragment();

		Bundle args = new Bundle();
		args.putString("year", _year);
		galleryFragment.setArguments(args);
		return galleryFragment;
	}

	public GalleryFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			contextGallery = getActivity();
			// A missing arguments Bundle leaves year null, and string concatenation in
			// yearSelected then appends the text "null".
			year = getArguments() != null ? getArguments().getString("year")
					: null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			if (container == null) {
				// No containing frame, so no view hierarchy is created
				return null;
			}
			// Inflate the gallery layout.
			if (isAliveGallery()) {
				view = inflater.inflate(R.layout.gallery_fragment_layout,
						container, false);
				setupUI(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// view stays null when the container is null or the activity is finishing, so in those
		// cases the fragment shows nothing.
		return view;
	}

	/**
	 * Binds the three layouts that the task's onPreExecute and onPostExecute toggle, then starts
	 * the first request.
	 */
	private void setupUI(View _view) {
		if (isAliveGallery()) {
			rlGallery = (RelativeLayout) _view.findViewById(R.id.rl_gallery);
			progloading = (RelativeLayout) _view
					.findViewById(R.id.rl_loading_overlay_layout_loading);
			errorpage = (RelativeLayout) _view
					.findViewById(R.id.rl_loading_overlay_layout_error);
			gvImages = (GridView) _view.findViewById(R.id.gv_images);
			TextView loadingText;
			ProgressBar pb;
			loadingText = (TextView) progloading
					.findViewById(R.id.tv_loading_overlay_loading_msg);
			loadingText
					.setTextColor(contextGallery.getResources().getColor(R.color.FIT4LIFE_RED));
			pb = (ProgressBar) progloading
					.findViewById(R.id.pb_loading_overlay_loading);

			// change color of indeterminate circle
			pb.getIndeterminateDrawable().setColorFilter(
					contextGallery.getResources().getColor(R.color.FIT4LIFE_RED),
					PorterDuff.Mode.MULTIPLY);

			TextView sub_error_message;
			sub_error_message = (TextView) errorpage
					.findViewById(R.id.tv_loading_overlay_error_sub_msg);
			sub_error_message.setTextColor(getResources().getColor(
					R.color.FIT4LIFE_RED));
			// Called last so the layouts are bound before the task's onPreExecute shows the
			// loading overlay.
			yearSelected(year);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-arms the grid click handler after returning from the full-screen viewer.
		if (Util.isAlive(contextGallery)) {
			isDone = true;
		}
	}

	private void yearSelected(String year_selected) {
		if (isAliveGallery()) {
			try {
				// The 2013 checks in doInBackground search this string for "year=2013", so they
				// match only when the resource text ends right before the year with "year=". The
				// trailing time value, the current milliseconds, makes each request URL different.
				url = new URL(
						contextGallery.getResources().getString(
								R.string.GALLERY_SERVER_URL)
								+ year_selected
								+ "&marathonName=campuschallenge&Platform=android&lang=en&time="
								+ new Date().getTime());
				// A cancelled AsyncTask delivers onCancelled instead of onPostExecute, so an older
				// request cannot overwrite the new result's UI.
				stopTask();
				startAlternateTask(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Treats the fragment as usable only while its activity reference is set and not finishing;
	 * every UI step checks this first.
	 */
	private boolean isAliveGallery() {
		try {
			if (contextGallery != null && contextGallery.isFinishing() != true) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * This Method is used for initiating the Image Data Async Task
	 * 
	 * @param _url
	 *            the gallery URL to load
	 */
	private void startAlternateTask(URL _url) {
		try {
			if (isAliveGallery()) {
				// All three branches end by executing a new task; only the running case cancels
				// the old one first.
				if (imageTask != null) {
					if (imageTask.getStatus() != AsyncTask.Status.RUNNING) {
						imageTask = new GetImageDataTask(); // an AsyncTask
															// object can be
															// executed only
															// once
						imageTask.execute(_url);
					} else {
						imageTask.cancel(true);
						imageTask = new GetImageDataTask(); // an AsyncTask
															// object can be
															// executed only
															// once
						imageTask.execute(_url);
					}
				} else {
					imageTask = new GetImageDataTask(); // an AsyncTask object
														// can be executed
														// only once
					imageTask.execute(_url);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This Method is used for stopping the Image Data Async Task
	 * 
	 * @return void
	 */
	public void stopTask() {
		try {
			if (isAliveGallery()) {
				// Only a pending or running task is cancelled; a finished one is left as it is.
				if (imageTask.getStatus() == AsyncTask.Status.RUNNING
						|| imageTask.getStatus() == AsyncTask.Status.PENDING) {
					imageTask.cancel(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * AsyncTask Class for loading the gallery images
	 * 
	 */
	private class GetImageDataTask extends AsyncTask<URL, Void, Integer> {

		/**
		 * Failure text taken from the server's status object and shown for code 2.
		 */
		private String response;
		private String message;

		@Override
		protected void onPreExecute() {
			if (isAliveGallery()) {
				progloading.setVisibility(View.VISIBLE);
				errorpage.setVisibility(View.GONE);
				rlGallery.setVisibility(View.GONE);
			}

		}

		/**
		 * Returns null when the fragment is no longer alive, which onPostExecute treats as no
		 * result at all.
		 */
		@Override
		protected Integer doInBackground(URL... params) {

			try {
				if (isAliveGallery()) {
					// Year 2013 proceeds even offline so the cached response can serve as a
					// fallback; any other year needs a connection or returns 0.
					if (params[0].toString().contains("year=2013")
							|| Util.isOnline(contextGallery)) {
						InputStream is = null;
						try {
							is = url.openConnection()
									.getInputStream();
						} catch (Exception e) {
							// When the connection fails for 2013 and a cached response exists, the
							// cached text takes the place of the network result. Otherwise the
							// result is 0 when offline and 1 when online.
							if (params[0].toString().contains("year=2013")
									&& Util
											.getSavedStringDataFromPref(
													contextGallery,
													"GalleryPreviousYearResponse") != null) {
								response = Util
										.getSavedStringDataFromPref(
												contextGallery,
												"GalleryPreviousYearResponse");
								if (response == null) {
									if (!Util.isOnline(contextGallery)) {
										return 0;

									} else {
										return 1;
									}
								}
							} else {
								if (!Util.isOnline(contextGallery)) {
									return 0;

								} else {
									e.printStackTrace();
									return 1;

								}
							}

						}

						// is stays null on the cached-fallback path, so response keeps the cached
						// text.
						if (is != null) {
							response = streamGalleryResponseToString(is);
						}
						if (response == null && response == "") {
							return 1; // Server is not responding
						} else {
							// A body that is not a JSON object, or that lacks a status object,
							// throws here and ends as code 1 in the outer catch.
							JSONObject jsonObject = (JSONObject) new JSONTokener(
									response).nextValue();
							JSONObject status = jsonObject
									.getJSONObject("status");
							if (status.length() > 0) {
								// Success needs code "0" and message "successful" in any letter
								// case; for example {"status":{"code":"0","message":"Successful"}}
								// is accepted and parsed.
								if (status.getString("code").equals("0")
										&& status.getString("message")
												.equalsIgnoreCase("successful")) {
									gList = Parser.parseGallery(response);
									if (params[0].toString().contains(
											"year=2013")) {
										// Caching happens only after the success check, so failed
										// responses never enter the 2013 fallback.
										Util.saveStringDataInPref(
												contextGallery,
												"GalleryPreviousYearResponse",
												response);
									}
									return -1;
								} else {
									// message is stored only when the status carries one;
									// otherwise case 2 shows the NO_MORE_MSG text.
									boolean isError = false;
									isError = status != null ? true : false;
									isError = isError & status.has("message") ? true
											: false;
									if (isError) {
										message = status.getString("message");
									}
									return 2; // No Results found
								}
							} else {
								return 1; // Server Error
							}
						}
					} else {
						return 0; // No Internet connection
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return 1; // Server Error
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer codes) {
			// Checked once up front; a dead fragment or a null code leaves the overlays as they
			// are, including the loading overlay.
			boolean isAlive = isAliveGallery();
			try {
				if (isAlive) {
					if (codes != null) {
						switch (codes) {
						case 0:
							// No network connection
							((TextView) view
									.findViewById(R.id.tv_loading_overlay_error_msg))
									.setText(contextGallery
											.getString(R.string.OOPS_MSG));
							((TextView) view
									.findViewById(R.id.tv_loading_overlay_error_sub_msg))
									.setText(contextGallery
											.getString(R.string.CHECK_YOUR_INTERNET_MSG));
							((TextView) view
									.findViewById(R.id.tv_loading_overlay_error_msg))
									.setTypeface(Util
											.getRegularTypeFace(contextGallery));
							((TextView) view
									.findViewById(R.id.tv_loading_overlay_error_sub_msg))
									.setTypeface(Util
											.getRegularTypeFace(contextGallery));
							progloading.setVisibility(View.GONE);
							rlGallery.setVisibility(View.GONE);
							errorpage.setVisibility(View.VISIBLE);
							break;
						case 1:
							// Server Error
							((TextView) view
									.findViewById(R.id.tv_loading_overlay_error_msg))
									.setText(contextGallery
											.getString(R.string.OOPS_MSG));
							((TextView) view
									.findViewById(R.id.tv_loading_overlay_error_sub_msg))
									.setText(contextGallery
											.getString(R.string.PROBLEM_CONNECTING_SERVER_MSG));
							((TextView) view
									.findViewById(R.id.tv_loading_overlay_error_msg))
									.setTypeface(Util
											.getRegularTypeFace(contextGallery));
							((TextView) view
									.findViewById(R.id.tv_loading_overlay_error_sub_msg))
									.setTypeface(Util
											.getRegularTypeFace(contextGallery));
							progloading.setVisibility(View.GONE);
							rlGallery.setVisibility(View.GONE);
							errorpage.setVisibility(View.VISIBLE);

							break;
						case 2:
							// No results found
							((TextView) view
									.findViewById(R.id.tv_loading_overlay_error_msg))
									.setText(contextGallery
											.getString(R.string.OOPS_MSG));
							if (message != null) {
								((TextView) view
										.findViewById(R.id.tv_loading_overlay_error_sub_msg))
										.setText(message);
							} else {
								((TextView) view
										.findViewById(R.id.tv_loading_overlay_error_sub_msg))
										.setText(contextGallery
												.getString(R.string.NO_MORE_MSG));
							}
							((TextView) view
									.findViewById(R.id.tv_loading_overlay_error_msg))
									.setTypeface(Util
											.getRegularTypeFace(contextGallery));
							((TextView) view
									.findViewById(R.id.tv_loading_overlay_error_sub_msg))
									.setTypeface(Util
											.getRegularTypeFace(contextGallery));
							progloading.setVisibility(View.GONE);
							rlGallery.setVisibility(View.GONE);
							errorpage.setVisibility(View.VISIBLE);
							break;
						case -1:

							progloading.setVisibility(View.GONE);
							errorpage.setVisibility(View.GONE);
							// A new adapter is built on each successful load, so the grid shows
							// the latest gList.
							try {
								if (gList != null) {
									ggAdapter = new GalleryGridAdapter(
											contextGallery, gList);
									ggAdapter.notifyDataSetChanged();
									gvImages.setAdapter(ggAdapter);
									gvImages.setVisibility(View.VISIBLE);
									rlGallery.setVisibility(View.VISIBLE);

									// The listener reads the gList field at click time, so after a
									// later load a tap opens an item from the new list.
									gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View clickedView, int position,
												long id) {
											if (Util.isAlive(contextGallery)) {
												// isDone blocks repeat taps until onResume sets it
												// again; an offline tap only shows a toast and
												// leaves isDone set.
												if (gList != null
														&& gList.size() > 0
														&& isDone) {
													if (Util
															.isOnline(contextGallery)) {
														isDone = false;
														try {
															Intent imageDetailIntent = new Intent(
																	contextGallery,
																	FullScreenViewActivity.class);
															Bundle gBundle = new Bundle();
															// The whole list and the tapped item go in a Bundle
															// under galleryBundle, with the position as a
															// separate extra, for FullScreenViewActivity.
															gBundle.putParcelableArrayList(
																	"galleryImages",
																	gList);
															gBundle.putParcelable(
																	"selectedImage",
																	gList.get(position));
															imageDetailIntent
																	.putExtra(
																			"galleryBundle",
																			gBundle);
															imageDetailIntent
																	.putExtra(
																			"imagePosition",
																			position);
															contextGallery
																	.startActivity(imageDetailIntent);
														} catch (Exception e) {
															e.printStackTrace();
														}
													} else {
														Toast
																.makeText(
																		contextGallery,
																		contextGallery
																				.getResources()
																				.getString(
																						R.string.CHECK_YOUR_INTERNET_MSG),
																		Toast.LENGTH_SHORT)
																.show();
													}
												}
											}

										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Joins lines without any separator, so line breaks in the body are dropped, and returns an
	 * empty string for a null stream. The finally block closes the stream even when reading fails.
	 */
	public String streamGalleryResponseToString(final InputStream is)
			throws IOException {
		String string = "";
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			String line;

			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
			} finally {
				is.close();
			}
			string = sb.toString();
		}
		return string;
	}

}
