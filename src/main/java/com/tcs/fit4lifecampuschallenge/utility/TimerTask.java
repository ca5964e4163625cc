/*
 * Turns a server JSON status response into a VersionBean, writes its values into preferences, and
 * refreshes the cached event and route-map content when the stored content version falls behind.
 * timerParser fills the bean, and saveVersions writes its start times and VER_NEW_* numbers
 * through Util. saveEventData and saveRouteData then compare each VER_NEW_* number with the
 * matching VER_OLD_* number and download only when the content is out of date. saveVersions must
 * run before the two refresh methods, because they read the versions it stores. All state is
 * shared through preferences, and there are no fields.
 */
package com.tcs.fit4lifecampuschallenge.utility;

import android.content.Context;

import com.tcs.fit4lifecampuschallenge.R;
import com.tcs.fit4lifecampuschallenge.bean.VersionBean;
import com.tcs.fit4lifecampuschallenge.bean.VersionBeanNew;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimerTask {

	public TimerTask() {

	}

	/**
	 * Parses the raw response in one pass: the status block first, then the dataList entries. A
	 * nonzero status code throws CustomException before dataList is read. A response with no
	 * status block at all is not rejected, and its dataList is still parsed.
	 */
	public static VersionBean timerParser(String response) throws JSONException,CustomException{

		VersionBean timebean = new VersionBean();
		JSONObject jsonObject = new JSONObject(response);
		int code;
		String msg;
		// All three keys must be present. If any one is missing, the status code and message keep
		// the bean's unset values and no error is raised.
		if(jsonObject.has("status") && jsonObject.getJSONObject("status").has("code") && jsonObject.getJSONObject("status").has("message")){							
			code = jsonObject.getJSONObject("status").getInt("code");
			msg = jsonObject.getJSONObject("status").getString("message");
			timebean.setStatusCode(code);
			timebean.setStatusMsg(msg);

			if (code == 0) {	
				if(jsonObject.has("time"))
					timebean.setTime((jsonObject.getString("time")));
				if(jsonObject.has("raceTime"))
					timebean.setMarathon_start_time((jsonObject.getString("raceTime")));
			} else {
				// The message comes from the top-level display key. If that key is missing,
				// getString throws JSONException instead, so the caller sees that exception rather
				// than CustomException.
				throw new CustomException(2, jsonObject.getString("display"), null);
			}
		}

		// Reached only when the status code was 0 or no complete status block was present.
		if(jsonObject.has("dataList")){
			JSONArray jsonArraydatalist = jsonObject.getJSONArray("dataList");
			ArrayList<VersionBeanNew> vbArray = new ArrayList<VersionBeanNew>();
			int k;
			for (k = 0; k < jsonArraydatalist.length(); k++) {
				JSONObject dataObject = jsonArraydatalist.getJSONObject(k);
				// An entry missing either tag_name or value is skipped entirely: it sets no bean
				// field and is not added to the list.
				String tag_data = null, value_data = null;
				if (dataObject.has("tag_name"))
				{
					tag_data = dataObject.getString("tag_name");
				}
				if(dataObject.has("value"))
				{
					value_data = dataObject.getString("value");
				}

				if(tag_data != null && value_data != null){
					VersionBeanNew vbNew = new VersionBeanNew();
					vbNew.setTagName(tag_data);
					vbNew.setTagValue(value_data);

					// Tags match case-insensitively, so "FAQ" and "faq" both set faqs. getInt also
					// accepts a numeric string, so {"tag_name":"faq","value":"4"} stores 4. A
					// non-numeric value throws JSONException and aborts the whole parse.
					if(tag_data.equalsIgnoreCase("estimation")){
						timebean.setEstimation(dataObject.getInt("value"));
					} else if(tag_data.equalsIgnoreCase("push")){
						timebean.setPush(dataObject.getInt("value"));
					} else if(tag_data.equalsIgnoreCase("faq")){
						timebean.setFaqs(dataObject.getInt("value"));
					} else if(tag_data.equalsIgnoreCase("expo")){
						timebean.setExpo(dataObject.getInt("value"));
					} else if(tag_data.equalsIgnoreCase("raceinfo")){
						timebean.setEvent(dataObject.getInt("value"));
					} else if(tag_data.equalsIgnoreCase("route")){
						timebean.setRouteMap(dataObject.getInt("value"));
					} else if(tag_data.equalsIgnoreCase("map")){
						timebean.setPdfmap(dataObject.getInt("value"));
					} else if(tag_data.equalsIgnoreCase("android")){
						// The android tag is the one version tag kept as a string rather than
						// parsed as an int.
						timebean.setUpdateVersion((dataObject.getString("value")));
					} else if(tag_data.equalsIgnoreCase("past_result")){
						timebean.setPast_results(dataObject.getInt("value"));
					} else if(tag_data.equalsIgnoreCase("past_record")){
						timebean.setRecords(dataObject.getInt("value"));
					} else if(tag_data.equalsIgnoreCase("nutrition")){
						timebean.setNutrition(dataObject.getInt("value"));
					} else if(tag_data.equalsIgnoreCase("motivational")){
						timebean.setMotivation(dataObject.getInt("value"));
					} else if(tag_data.equalsIgnoreCase("injuries")){
						timebean.setCausesOfInjuries(dataObject.getInt("value"));
					} else if(tag_data.equalsIgnoreCase("marathon")){
						timebean.setTraining_plan_marathon(dataObject.getInt("value"));
					} else if(tag_data.equalsIgnoreCase("halfmarathon")){
						timebean.setTraining_plan_halfmarathon(dataObject.getInt("value"));
					} else if(tag_data.equalsIgnoreCase("do")){
						timebean.setTraining_plan_do(dataObject.getInt("value"));
					} else if(tag_data.equalsIgnoreCase("transportation")){
						timebean.setTransportation(dataObject.getInt("value"));
					} else if(tag_data.equalsIgnoreCase("highlights")){
						timebean.setHighlights(dataObject.getInt("value"));
					} else if(tag_data.equalsIgnoreCase("charity")){
						timebean.setCharity(dataObject.getInt("value"));
					} else if(tag_data.equalsIgnoreCase("participant")){
						timebean.setParticipants(dataObject.getInt("value"));
					} else if(tag_data.equalsIgnoreCase("stats")){
						timebean.setStats(dataObject.getInt("value"));
					} else if(tag_data.equalsIgnoreCase("10km")){
						timebean.set_10km(dataObject.getInt("value"));
					} else if(tag_data.equalsIgnoreCase("21km")){
						timebean.set_21km(dataObject.getInt("value"));
					} else if(tag_data.equalsIgnoreCase("42km")){
						timebean.set_42km(dataObject.getInt("value"));
					} 
					// for start times of marathon
					else if(tag_data.equalsIgnoreCase("Mumbai")){
						// City start times are kept as the raw string value, with no parsing or
						// validation here.
						timebean.setMumbai_marathon_start_time(dataObject.getString("value"));
					} else if(tag_data.equalsIgnoreCase("Delhi")){
						timebean.setDelhi_marathon_start_time(dataObject.getString("value"));
					} else if(tag_data.equalsIgnoreCase("Kolkata")){
						timebean.setKolkata_marathon_start_time(dataObject.getString("value"));
					} else if(tag_data.equalsIgnoreCase("Hyderabad")){
						timebean.setHyderabad_marathon_start_time(dataObject.getString("value"));
					} else if(tag_data.equalsIgnoreCase("Trivandrum")){
						timebean.setTrivandrum_marathon_start_time(dataObject.getString("value"));
					} else if(tag_data.equalsIgnoreCase("Bangalore")){
						timebean.setBangalore_marathon_start_time(dataObject.getString("value"));
					} else if(tag_data.equalsIgnoreCase("Pune")){
						timebean.setPune_marathon_start_time(dataObject.getString("value"));
					} else if(tag_data.equalsIgnoreCase("Chennai")){
						timebean.setChennai_marathon_start_time(dataObject.getString("value"));
					} else if(tag_data.equalsIgnoreCase("Ahmedabad")){
						timebean.setAhmedabad_marathon_start_time(dataObject.getString("value"));
						
					} 

					// Added whether or not the tag matched a branch, so vbArray holds every
					// complete tag/value pair, including unrecognised tags.
					vbArray.add(vbNew);
				}
			}
			// The list is set only when dataList exists. If it is absent, the bean's list keeps
			// its unset value.
			timebean.setVbarray(vbArray);
		}

		return timebean;
	}

	/**
	 * Persists a parsed bean in three steps: city start times, the chosen race start date, then
	 * the version numbers and flags. Nothing is returned. Later readers see the results only
	 * through the preference keys written here.
	 */
	public static void saveVersions(Context context, VersionBean timebean) {

		// start times of marathon for all cities
		if(Util.notEmpty(timebean.getMumbai_marathon_start_time())){
			// Each city time is written only when non-empty, so a city missing from this response
			// keeps whatever time an earlier call stored.
			Util.saveStringDataInPref(context, "MUMBAI_MARATHON_START_DATE", timebean.getMumbai_marathon_start_time());
		}
		if(Util.notEmpty(timebean.getDelhi_marathon_start_time())){
			Util.saveStringDataInPref(context, "DELHI_MARATHON_START_DATE", timebean.getDelhi_marathon_start_time());
		}
		if(Util.notEmpty(timebean.getHyderabad_marathon_start_time())){
			Util.saveStringDataInPref(context, "HYDERABAD_MARATHON_START_DATE", timebean.getHyderabad_marathon_start_time());
		}
		if(Util.notEmpty(timebean.getKolkata_marathon_start_time())){
			Util.saveStringDataInPref(context, "KOLKATA_MARATHON_START_DATE", timebean.getKolkata_marathon_start_time());
		}
		if(Util.notEmpty(timebean.getTrivandrum_marathon_start_time())){
			Util.saveStringDataInPref(context, "TRIVANDRUM_MARATHON_START_DATE", timebean.getTrivandrum_marathon_start_time());
		}
		if(Util.notEmpty(timebean.getBangalore_marathon_start_time())){
			Util.saveStringDataInPref(context, "BANGALORE_MARATHON_START_DATE", timebean.getBangalore_marathon_start_time());
		}
		if(Util.notEmpty(timebean.getPune_marathon_start_time())){
			Util.saveStringDataInPref(context, "PUNE_MARATHON_START_DATE", timebean.getPune_marathon_start_time());
		}
		if(Util.notEmpty(timebean.getChennai_marathon_start_time())){
			Util.saveStringDataInPref(context, "CHENNAI_MARATHON_START_DATE", timebean.getChennai_marathon_start_time());
		}
		if(Util.notEmpty(timebean.getAhmedabad_marathon_start_time())){
			Util.saveStringDataInPref(context, "AHMEDABAD_MARATHON_START_DATE", timebean.getAhmedabad_marathon_start_time());
		}

		// saving marathon_start_time depending upon the saved city if no city is saved Mumbai will be by default
		if (Util.notEmpty(Util.getSavedStringDataFromPref(context, "Saved_City"))){
			// The race start date is copied from the stored per-city key rather than from the
			// bean, so it reflects an earlier response when this one lacked that city.
			String city = Util.getSavedStringDataFromPref(context, "Saved_City");

			// City names match case-insensitively against the saved value.
			if(city.equalsIgnoreCase("Mumbai")) {
				Util.saveStringDataInPref(context, "Race_Start_Date", Util.getSavedStringDataFromPref(context, "MUMBAI_MARATHON_START_DATE"));
			} else if(city.equalsIgnoreCase("Delhi")){
				Util.saveStringDataInPref(context, "Race_Start_Date", Util.getSavedStringDataFromPref(context, "DELHI_MARATHON_START_DATE"));
			} else if(city.equalsIgnoreCase("Hyderabad")) {
				Util.saveStringDataInPref(context, "Race_Start_Date",Util.getSavedStringDataFromPref(context, "HYDERABAD_MARATHON_START_DATE"));
			} else if(city.equalsIgnoreCase("Kolkata")){
				Util.saveStringDataInPref(context, "Race_Start_Date", Util.getSavedStringDataFromPref(context, "KOLKATA_MARATHON_START_DATE"));
			} else if(city.equalsIgnoreCase("Trivandrum")){
				Util.saveStringDataInPref(context, "Race_Start_Date", Util.getSavedStringDataFromPref(context, "TRIVANDRUM_MARATHON_START_DATE"));
			} else if(city.equalsIgnoreCase("Bangalore")){
				Util.saveStringDataInPref(context, "Race_Start_Date", Util.getSavedStringDataFromPref(context, "BANGALORE_MARATHON_START_DATE"));
			} else if(city.equalsIgnoreCase("Pune")){
				Util.saveStringDataInPref(context, "Race_Start_Date", Util.getSavedStringDataFromPref(context, "PUNE_MARATHON_START_DATE"));
			} else if(city.equalsIgnoreCase("Chennai")){
				Util.saveStringDataInPref(context, "Race_Start_Date", Util.getSavedStringDataFromPref(context, "CHENNAI_MARATHON_START_DATE"));
			} else if(city.equalsIgnoreCase("Ahmedabad")){
				Util.saveStringDataInPref(context, "Race_Start_Date", Util.getSavedStringDataFromPref(context, "AHMEDABAD_MARATHON_START_DATE"));
			} else {
				// Any saved city not in this list uses the Mumbai start date. An empty or absent
				// saved city takes the same route in the outer else.
				Util.saveStringDataInPref(context, "Race_Start_Date", Util.getSavedStringDataFromPref(context, "MUMBAI_MARATHON_START_DATE"));
			}
		} else {
			Util.saveStringDataInPref(context, "Race_Start_Date", Util.getSavedStringDataFromPref(context, "MUMBAI_MARATHON_START_DATE"));
		}
		
		// Saving the versions
		int newVersion = timebean.getPast_results();
		// Version numbers are written unconditionally. A tag missing from the response therefore
		// overwrites the stored number with whatever the bean holds when unset.
		Util.saveIntDataInPref(context, "VER_NEW_PAST_RESULTS", newVersion);

		// saving new event version
		newVersion = timebean.getEvent();
		Util.saveIntDataInPref(context, "VER_NEW_EVENTS", newVersion);

		// saving new faq version
		newVersion = timebean.getFaqs();
		Util.saveIntDataInPref(context, "VER_NEW_FAQS", newVersion);

		// saving new expo version
		newVersion = timebean.getExpo();
		Util.saveIntDataInPref(context, "VER_NEW_EXPOINFO", newVersion);

		newVersion = timebean.getNutrition();
		Util.saveIntDataInPref(context, "VER_NEW_NUTRITION", newVersion);

		newVersion = timebean.getMotivation();
		Util.saveIntDataInPref(context, "VER_NEW_MOTIVATION", newVersion);

		newVersion = timebean.getCausesOfInjuries();
		Util.saveIntDataInPref(context, "VER_NEW_COI", newVersion);

		newVersion = timebean.getTraining_plan_marathon();
		// These three keys append the plan name in lower case directly after PLAN. Any reader must
		// use exactly the same spelling.
		Util.saveIntDataInPref(context, "VER_NEW_TRAINING_PLANmarathon", newVersion);
		newVersion = timebean.getTraining_plan_halfmarathon();
		Util.saveIntDataInPref(context, "VER_NEW_TRAINING_PLANhalfmarathon", newVersion);
		newVersion = timebean.getTraining_plan_do();
		Util.saveIntDataInPref(context, "VER_NEW_TRAINING_PLANdo", newVersion);

		newVersion = timebean.getTransportation();
		Util.saveIntDataInPref(context, "VER_NEW_TRANSPORTATION", newVersion);

		newVersion = timebean.getPast_results();
		Util.saveIntDataInPref(context, "VER_NEW_PAST_RESULTS", newVersion);

		newVersion = timebean.getRecords();
		Util.saveIntDataInPref(context, "VER_NEW_RECORDS", newVersion);

		newVersion = timebean.getHighlights();
		Util.saveIntDataInPref(context, "VER_NEW_HIGHLIGHTS", newVersion);

		newVersion = timebean.getCharity();
		Util.saveIntDataInPref(context, "VER_NEW_CHARITY", newVersion);

		newVersion = timebean.getRouteMap();
		Util.saveIntDataInPref(context, "VER_NEW_ROUTEMAP", newVersion);

		newVersion = timebean.getStats();
		Util.saveIntDataInPref(context, "VER_NEW_STATISTICS", newVersion);

		// push notification and estimation flags are stored inverted
		int flag = 1 - timebean.getPush();
		// Worked values: push 1 stores 0, and push 0 stores 1. Any other number also goes through
		// 1 - x, so 2 would store -1.
		Util.saveIntDataInPref(context, "PUSH_NOTIF_FLAG", flag);

		flag = 1 - timebean.getEstimation();
		Util.saveIntDataInPref(context, "ESTIMATION_FLAG", flag);
	}

	// version control
	public static void saveEventData(Context context){

		// Compares the version of events last downloaded (VER_OLD_EVENTS) with the latest version
		// reported by the server (VER_NEW_EVENTS).
		int cur_ver_eve = Util.getSavedIntDataFromPref(context, "VER_OLD_EVENTS");
		int new_ver_eve = Util.getSavedIntDataFromPref(context, "VER_NEW_EVENTS");

		if (new_ver_eve == 0) {
			// A missing new version reads as 0 and is raised to 1. A first run with old 0
			// therefore fetches, since 1 > 0. With old 1 and new 0, nothing is fetched, since 1 >
			// 1 is false.
			new_ver_eve = 1;
		}

		// fetch the events again only when the server version is newer than the stored one
		String eventresponse = null;
		if (Util.isOnline(context)) {
			if (new_ver_eve > cur_ver_eve) {
				Response response = new Response();
				try {

					// Appends the current epoch milliseconds to the configured URL, so each
					// request URL is different.
					eventresponse = response.getResponse(new URL(
							context.getResources().getString(R.string.url_events) + new Date().getTime()));
					// The body is stored before the version is advanced. A failed download leaves
					// VER_OLD_EVENTS unchanged, so the next call tries again.
					Util.saveStringDataInPref(context, "events_data", eventresponse);
					Util.saveIntDataInPref(context, "VER_OLD_EVENTS", new_ver_eve);

				} catch (Exception e) {
					// Any failure, including network errors, is caught here, so the method never
					// throws and the stored version stays as it was.
					if (Util.getSavedStringDataFromPref(context, "events_data") != null) {
						eventresponse = Util.getSavedStringDataFromPref(context,
								"events_data");
					}
				}
			} else {
				// The server version is not newer, so no request is made and only the stored
				// events_data is read.
				if (Util.getSavedStringDataFromPref(context, "events_data") != null) {
					eventresponse = Util.getSavedStringDataFromPref(context,
							"events_data");
				}
			}
		} else {
			// The device is offline, so only the stored copy is consulted.
			if (Util.getSavedStringDataFromPref(context, "events_data") != null) {
				eventresponse = Util.getSavedStringDataFromPref(context,
						"events_data");
			}
		}

	}

	/**
	 * Unlike saveEventData, this method does not raise a zero new version to 1. Instead, a stored
	 * old version of 0 always forces a download.
	 */
	public static void saveRouteData(Context context) {

		int cur_ver_route = Util.getSavedIntDataFromPref(context, "VER_OLD_ROUTEMAP");
		// Both versions come from preferences. VER_NEW_ROUTEMAP is the number saveVersions wrote
		// from the last parsed response.
		int new_ver_route = Util.getSavedIntDataFromPref(context, "VER_NEW_ROUTEMAP");
		

		// the route map is fetched when no version is stored yet or the server version is newer
		String routemapresponse = null;

		if (Util.isOnline(context)) {

			// Uses the cache only when a real version is stored and the server version is not
			// higher. Old 2 and new 2 reads the cache, while old 2 and new 3 downloads. Old 0 and
			// new 0 downloads and stores 0 again, so it downloads again on each call while both
			// stay 0.
			if (new_ver_route <= cur_ver_route && cur_ver_route != 0) {

				if (Util.getSavedStringDataFromPref(context, "routemap_data") != null) {
					routemapresponse = Util.getSavedStringDataFromPref(context,"routemap_data");
				}
			} else {
				URL url;
				InputStream in;
				try {
					// The same timestamp suffix as the events request makes each route-map URL
					// unique.
					url = new URL(context.getResources().getString(R.string.url_routemap) + new Date().getTime());

					in = url.openConnection().getInputStream();
					// The route map is read straight from the connection's stream with
					// Util.streamToString, rather than through the Response helper used for
					// events.
					routemapresponse = new Util().streamToString(in);
					Util.saveStringDataInPref(context, "routemap_data", routemapresponse);
					// As with events, the version advances only after the body has been read and
					// stored.
					Util.saveIntDataInPref(context, "VER_OLD_ROUTEMAP", new_ver_route);
				} catch (MalformedURLException e) {

					// Thrown only if the configured URL string plus the timestamp is not a valid
					// URL. The stack trace is printed and the stored version is left as it was.
					e.printStackTrace();
					if (Util.getSavedStringDataFromPref(context, "routemap_data") != null) {
						routemapresponse = Util.getSavedStringDataFromPref(context,"routemap_data");
					}
				} catch (Exception e) {

					// Any other failure, such as a network or read error, is caught here, so the
					// method never throws and VER_OLD_ROUTEMAP is not advanced.
					if (Util.getSavedStringDataFromPref(context, "routemap_data") != null) {
						routemapresponse = Util.getSavedStringDataFromPref(context,"routemap_data");
					}
				}

			}
		} else {
			// The device is offline, so only the stored routemap_data is consulted.
			if (Util.getSavedStringDataFromPref(context, "routemap_data") != null) {
				routemapresponse = Util.getSavedStringDataFromPref(context, "routemap_data");
			}
		}
	}
}
