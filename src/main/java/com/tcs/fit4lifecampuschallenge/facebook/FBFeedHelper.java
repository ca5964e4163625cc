/*
 * Fetches up to 40 posts from one Graph API path through the Facebook SDK, keeps the raw JSON text
 * in a static field, then parses it into FBStatus objects. getandParseFBFeed blocks on
 * executeAndWait, whose callback stores the response through setGraphResponse before parsing reads
 * it back through getGraphResponse. The field is static and is overwritten only by non-empty
 * responses, so a call whose response is empty, or whose context is gone, parses whatever an
 * earlier call stored.
 */
package com.tcs.fit4lifecampuschallenge.facebook;

import android.app.Activity;
import android.content.Context;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.tcs.fit4lifecampuschallenge.bean.FBStatus;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBFeedHelper {

	private static String graphResponse = "";

	public static String getGraphResponse() {
		return graphResponse;
	}

	public static void setGraphResponse(String _graphResponse) {
		graphResponse = _graphResponse;
	}

	public static List<FBStatus> getandParseFBFeed(final Context context, Session ses) throws Exception {
		
		List<FBStatus> statuslist = null;

		// context must be an Activity because it is cast here; a finishing activity makes the
		// method return null without sending a request.
		if (!((Activity) context).isFinishing()) {
			String graphRequest = "195410527172530/posts?limit=40&fields=message,type,status_type,id,created_time,link,from,picture,object_id";

			Request.newGraphPathRequest(ses, graphRequest, new Request.Callback() {
				
				@Override
				public void onCompleted(Response response) {

						if (Util.isAlive(context)) {
							if (Util.notEmpty(response.getRawResponse())) {

								setGraphResponse(response.getRawResponse());
							}
						}
					
				}
			}).executeAndWait();
			if (Util.notEmpty(getGraphResponse())) {

				String jsonString = getGraphResponse();

				JSONObject feed = new JSONObject(jsonString);

				// A response carrying an error object leaves statuslist null, so callers get null
				// in that case but an empty list when data holds no matching posts.
				if (!feed.has("error")) {


				if (jsonString != null) {

					feed = new JSONObject(jsonString);
				}

				statuslist = new ArrayList<FBStatus>();
				if (feed.has("data")) {
					JSONArray feedlist = feed.getJSONArray("data");

					for (int i = 0; i < feedlist.length(); i++) {

						JSONObject feedObject = feedlist.getJSONObject(i);

						// Keeps only status, link and photo posts that also have a non-empty
						// status_type; for example, a photo post without status_type is skipped.
						if ((getValue(feedObject, "type").equals("status") || 
								getValue(feedObject, "type").equals("link") || getValue
                                (feedObject, "type").equals("photo")) && !getValue(feedObject, "status_type").equals("")) {

							FBStatus fbst = new FBStatus();

							fbst.setCreatedDate(getValue(feedObject, "created_time"));
							fbst.setId(getValue(feedObject, "id"));
							fbst.setMessage(getValue(feedObject, "message"));
							fbst.setStatusType(getValue(feedObject, "type"));
							fbst.setObject_id(getValue(feedObject, "object_id"));

							
							if ((getValue(feedObject, "type").equals("link") || getValue(feedObject, "type").equals("photo")) && getValue(feedObject, "link") != null) {
								fbst.setLink(getValue(feedObject, "link"));
							}

							if (getValue(feedObject, "type").equals("photo") && getValue(feedObject, "picture") != null) {
								String picUrl = getValue(feedObject, "picture");
								fbst.setThumbnail(picUrl);
							}

							// A kept post with no from object makes getJSONObject throw
							// JSONException, which ends the method without returning a list.
							fbst.setName(getValue(feedObject.getJSONObject("from"), "name"));

							statuslist.add(fbst);
						}
					}

				}
				}
			}

		}

		return statuslist;

	}

	/**
	 * Returns an empty string for a missing key, so the type and status_type comparisons above
	 * never see null.
	 */
	public static String getValue(JSONObject jsObj, String key) throws JSONException{
		return jsObj.has(key)&&jsObj.get(key)!=null?jsObj.getString(key):"";
	};

}
