package com.tcs.fit4lifecampuschallenge.parser;

import android.content.Context;

import com.tcs.fit4lifecampuschallenge.bean.Event;
import com.tcs.fit4lifecampuschallenge.utility.CustomException;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**   
 * class that performs json parsing on routemap data  
 */
public class CMS_UrlListParser {
	/**
	 * Returns null for empty input, and an empty list when the status code is not "0" (or the
	 * status, its code or its message is missing) or "eventList" is absent. For each event the
	 * version is saved under "VER_NEW_ROUTEMAP" plus keyword; keyword "5k" with version 3 stores
	 * 3 under "VER_NEW_ROUTEMAP5k".
	 */
	public static ArrayList<Event> routemapParser(Context context, String jsonData) throws JSONException, CustomException {
		
		Event bean = null;
		ArrayList<Event> eventsList = new ArrayList<Event>();
		String response_code = null;
		// Declared outside the loop, so an event lacking "version" or "keyword" is saved with the
		// values left by the previous event; before any event sets them they are 0 and null.
		int version = 0;
		String keyword = null;
		JSONObject jsonObject = null ;
		
		if(Util.notEmpty(jsonData)){
			jsonObject = new JSONObject(jsonData);
			if(jsonObject.has("status") && jsonObject.getJSONObject("status").has("code") && jsonObject.getJSONObject("status").has("message")){
				response_code = jsonObject.getJSONObject("status").getString("code");
            	jsonObject.getJSONObject("status").getString("message");
			}
	
			if("0".equals(response_code)){
				if(jsonObject.has("eventList")){
					JSONArray jsonArraydatalist = jsonObject.getJSONArray("eventList");

					for(int k = 0; k < jsonArraydatalist.length(); k++ ){
						JSONObject dataObject = jsonArraydatalist.getJSONObject(k);
						
						bean = new Event();
						
						if(dataObject.has("title")){
							if(dataObject.getString("title") != null){
								bean.setTitle(dataObject.getString("title"));
							}
						}
						if(dataObject.has("link")){
							if(dataObject.getString("link") != null){
								bean.setLink(dataObject.getString("link"));
							}
						}
						if(dataObject.has("version")){
							if (dataObject.getString("version")!=null) {
								// Parsed from the string for the bean, while the saved pref value
								// uses getInt, which also accepts numeric strings such as "3".
								bean.setVersion(Integer.parseInt(dataObject.getString("version")));
							}
							version = dataObject.getInt("version");
						}
						if(dataObject.has("keyword")){
							if(dataObject.getString("keyword") != null){
								bean.setKeyCode(dataObject.getString("keyword"));
							}
							keyword = dataObject.getString("keyword");
						}
						if(dataObject.has("eventKey")){
							if(dataObject.getString("eventKey") != null){
								bean.setEvent_key(dataObject.getString("eventKey"));
							}
						}
						
						/*Saving Version Value in Shared Preference*/
						Util.saveIntDataInPref(context, "VER_NEW_ROUTEMAP"+keyword, version);
						
						eventsList.add(bean);
					}	
				}
				
			}
		}else{
			eventsList = null;
		}
		return eventsList;
	}
	
}
