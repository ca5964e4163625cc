/*
 * Turns JSON responses from the content server into bean objects: gallery image lists, an event
 * map of checkpoints, hotspots and routes, and per-city race details. Each method builds its beans
 * from nested arrays, setting only the fields whose keys are present, and returns the collected
 * list or bean. parseMapJson and parseRaceInfoDetails first check a status object and throw
 * CustomException for a non-zero code. parseGallery and the body of parseRaceInfoDetails catch
 * parse errors and return whatever was collected before the failure. The methods share no state.
 */
package com.tcs.fit4lifecampuschallenge.parser;

import com.tcs.fit4lifecampuschallenge.bean.Checkpoint;
import com.tcs.fit4lifecampuschallenge.bean.ChildHotSpot;
import com.tcs.fit4lifecampuschallenge.bean.Event;
import com.tcs.fit4lifecampuschallenge.bean.GalleryBean;
import com.tcs.fit4lifecampuschallenge.bean.Hotspot;
import com.tcs.fit4lifecampuschallenge.bean.RaceInfoDetailBean;
import com.tcs.fit4lifecampuschallenge.bean.RoutePoint;
import com.tcs.fit4lifecampuschallenge.bean.RouteType;
import com.tcs.fit4lifecampuschallenge.bean.StatusBean;
import com.tcs.fit4lifecampuschallenge.bean.VersionBeanNew;
import com.tcs.fit4lifecampuschallenge.utility.CustomException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Parser {

	/**
	 * Reads "imageList" from the root object; each entry yields one GalleryBean with the full
	 * image path, the icon path and the name, spaces in both paths encoded as %20 for use in URLs.
	 */
	public static ArrayList<GalleryBean> parseGallery(String result){
		ArrayList<GalleryBean> galleryList = new ArrayList<GalleryBean>();
		GalleryBean gBean ;
		try {
			JSONObject root = (JSONObject) new JSONTokener(result).nextValue();
			JSONArray entry = root.getJSONArray("imageList");
			if(entry.length()>0){
				for(int i=0;i<entry.length();i++){
					gBean = new GalleryBean();
					JSONObject image = (JSONObject) entry.get(i);
					String imagePath = null;
					
					// getString throws JSONException when the key is absent or null, which ends
					// the loop through the catch below, so entries after such an image are not
					// read.
					if( (image.getString("imagePath") != null) || (image.getString("imagePath") != "")){
						imagePath = image.getString("imagePath");
						if(imagePath.contains("")){
							// Replaces every space, e.g. "img/run day.jpg" becomes
							// "img/run%20day.jpg".
							imagePath = imagePath.replace(" ", "%20");
						}
						gBean.setStandard_image(imagePath);
					}
					
					if( (image.getString("iconPath") != null) || (image.getString("iconPath") != "")){
						String imageThumbnail = image.getString("iconPath");
						if(imageThumbnail.contains("")){
							imageThumbnail = imageThumbnail.replace(" ", "%20");
						}
						gBean.setImage_thumbnail(imageThumbnail);
					}
					
					if( (image.getString("imageName") != null) || (image.getString("imageName") != "")){
						String imageName = image.getString("imageName");
						gBean.setImage_name(imageName);
					}
					
					galleryList.add(gBean);
				}
			}
		}
		catch (JSONException e) {
            // Logged only; the caller gets the entries parsed before the failure, or an empty
            // list.
            e.printStackTrace();
        }
		return galleryList;
	}
	

	/**
	 * Builds one Event from a map response: category.checkpoints become Checkpoint beans,
	 * category.hotspots become Hotspot beans each holding ChildHotSpot points from its childList,
	 * and routeList becomes RouteType beans each holding RoutePoint coordinates. An absent section
	 * leaves the matching Event field unset; an empty hotspots or routeList array also leaves it
	 * unset, while an empty checkpoints array sets an empty list.
	 */
	public Event parseMapJson(String stringJSON) throws JSONException, CustomException {

		// Reused as the loop index for checkpoints, hotspots and routes in turn.
		int count = 0;
		/* Initializing Object of Event Bean*/
		Event eventBean = new Event();
		/* Parsing JSON String to JSON Object*/
		JSONObject jsonObject = new JSONObject(stringJSON);
		// A non-zero code throws even when "message" is missing (the message is then empty). Any
		// other JSONException here is only logged, and parsing goes on.
		try{
		/* Checking for Error Object exists or not in JSON */
		 if (jsonObject.has("status"))
		 {
			 JSONObject jErrorObject = jsonObject.getJSONObject("status");
			 if (jErrorObject.has("code")) 
			 {
				 // The code is a string parsed as an int, so "0" and "00" both pass; a non-numeric
				 // code throws NumberFormatException, which this catch does not take, so it
				 // reaches the caller.
				 if (Integer.parseInt(jErrorObject.getString("code"))!= 0) 
				 {
					 throw new CustomException(2,jErrorObject.optString("message"),
							 						jErrorObject.getString("code"));
					}
				}
			}
		}catch(JSONException exception){
			exception.printStackTrace();
		}
		
		/* parsing Event json*/
		if(jsonObject != null){
		
		/* Checking for List of Categories in JSON*/
		 if(jsonObject.has("category")){
			 	// Outside the status try block, so a "category" that is not an object throws
			 	// JSONException to the caller.
			 	JSONObject jsonCategoryObject = jsonObject.getJSONObject("category");
			 	if(jsonCategoryObject.has("checkpoints")){
				 	ArrayList<Checkpoint> checkpointArray = new ArrayList<Checkpoint>();
					
				 	/* Checking for list of CheckPoint in JSON*/
					JSONArray jsonCheckPointList = jsonCategoryObject.getJSONArray("checkpoints");
					
					for(count = 0; count< jsonCheckPointList.length(); count++){
						
						/* Initializing Object of Checkpoint Bean*/
						Checkpoint checkpoint = new Checkpoint();
						/* Creating JSON of Checkpoint and parse the value in the object*/
	 					JSONObject checkListObject = jsonCheckPointList.getJSONObject(count);
	 					
	 					// getDouble also accepts numeric strings such as "12.97"; any other value
	 					// throws to the caller.
	 					if(checkListObject.has("lat")){
	 						checkpoint.setLatitude(checkListObject.getDouble("lat"));
	 					}
	 					
	 					if(checkListObject.has("lon")){
	 						checkpoint.setLongitude(checkListObject.getDouble("lon"));
	 					}
	 					
	 					if(checkListObject.has("name")){
	 						checkpoint.setCheckpoint_name(checkListObject.getString("name"));
	 					}
	 					
	 					if(checkListObject.has("desc")){
	 						checkpoint.setDescription(checkListObject.getString("desc"));
	 					}
	 					
	 					// The JSON "key_word" becomes the checkpoint key.
	 					if(checkListObject.has("key_word")){
	 						checkpoint.setCheckpoint_key(checkListObject.getString("key_word"));
	 					}
	 					
	 					
	 					checkpointArray.add(checkpoint);
					}
					
					/* Assigning checkpoints to the event bean*/ 
					checkpointArray.size();
					eventBean.setCheckpoints(checkpointArray);
					checkpointArray = null;
			 	}

			 	/* Checking for list of Hotspots in JSON*/
			 	if(jsonObject != null && jsonCategoryObject.has("hotspots")){
			 		
				 	ArrayList<Hotspot> hotspotArray = new ArrayList<Hotspot>();
					
					JSONArray jsonhotspotArray = null;
					jsonhotspotArray = jsonCategoryObject.getJSONArray("hotspots");
					
					if(jsonhotspotArray.length()> 0){
					  for(count = 0; count< jsonhotspotArray.length(); count++){
						
						/* Initializing Object of Hotspot Bean*/
						Hotspot hotspot = new Hotspot();
						/* Creating JSON of Hotspot and parse the value in the object*/
						
	 					JSONObject hotspotObject = jsonhotspotArray.getJSONObject(count);
	 					if(hotspotObject.has("type")){
	 						hotspot.setName(hotspotObject.getString("type"));
	 					}
	 					// A hotspot without childList gets no child list; its "type" string serves
	 					// as its name.
	 					if(hotspotObject.has("childList")){
	 						JSONArray hotspotChildArray = hotspotObject.getJSONArray("childList");
	 						ArrayList<ChildHotSpot> childHotspotArray = new ArrayList<ChildHotSpot>();
	 						
	 						// Child points keep their JSON order; an element that is not an object
	 						// makes getJSONObject throw to the caller.
	 						for(int childCount = 0; childCount< hotspotChildArray.length(); childCount++){
	 							
		 						/* Initializing Object of ChildHotSpot Bean*/
		 						ChildHotSpot childHotSpot = new ChildHotSpot();
		 						/* Creating JSON of ChildHotSpot and parse the value in the object*/
		 						JSONObject jsonChildObject = hotspotChildArray.getJSONObject(childCount);
		 						if(jsonChildObject.has("lat")){
		 							childHotSpot.setLatitude(jsonChildObject.getDouble("lat"));
		 						}
		 						
		 						if(jsonChildObject.has("lon")){
		 							childHotSpot.setLongitude(jsonChildObject.getDouble("lon"));
		 						}
		 						
		 						if(jsonChildObject.has("name")){
		 							childHotSpot.setName(jsonChildObject.getString("name"));
		 						}
		 						if(jsonChildObject.has("desc")){
		 							childHotSpot.setDescription(jsonChildObject.getString("desc"));
		 						}
		 						
		 						childHotspotArray.add(childHotSpot);
	 						}
	 						hotspot.setChildHotSpotLists(childHotspotArray);
	 					}
	 			
	 					hotspotArray.add(hotspot);
					  }
					
					/* Assigning hotspots to the event bean*/ 
					  eventBean.setHotSpotList(hotspotArray);
				 	}
			 	}
		 	}
		 
		 	/* Checking for List of Routes in JSON*/
		 	if(jsonObject != null && jsonObject.has("routeList")){
			 	JSONArray jsonRouteArray = jsonObject.getJSONArray("routeList");
	
			 	if(jsonRouteArray != null && jsonRouteArray.length() > 0){
			 		ArrayList<RouteType> routeTypeArray = new ArrayList<RouteType>();
			 		
			 		for(count = 0; jsonRouteArray.length()>count; count++){
			 			/* Initializing Object of RouteType Bean*/
				 		RouteType routeType = new RouteType();
				 		JSONObject jsonRouteObject = jsonRouteArray.getJSONObject(count);
				 		
				 		// "course" names the route type; "color" is stored as the raw string, not
				 		// parsed.
				 		if(jsonRouteObject.has("course")){
		 					routeType.setType(jsonRouteObject.getString("course"));
		 				}
		 				if(jsonRouteObject.has("color")){
		 					routeType.setColor(jsonRouteObject.getString("color"));
		 				}
		 			
		 				/* Checking for List of RoutePoints in JSON*/
		 				if(jsonRouteObject.has("childList")){
		 				
		 					JSONArray jsonchildListArray = jsonRouteObject.getJSONArray("childList");
		 					ArrayList<RoutePoint> routePointArray = new ArrayList<RoutePoint>();
		 				
		 					// Route points keep their JSON order; a point missing lat or lon keeps
		 					// that coordinate's default.
		 					for(int route = 0; route< jsonchildListArray.length(); route++){
		 					
		 						/* Initializing Object of RoutePoint Bean*/
		 						RoutePoint routePoint = new RoutePoint();
		 						JSONObject jsonRoutePointObject = jsonchildListArray.getJSONObject(route);
		 						if(jsonRoutePointObject.has("lat")){
		 							routePoint.setLatitude(jsonRoutePointObject.getDouble("lat"));
		 						}
		 					
		 						if(jsonRoutePointObject.has("lon")){
		 							routePoint.setLongitude(jsonRoutePointObject.getDouble("lon"));
		 						}
		 					
		 						routePointArray.add(routePoint);
		 					}
		 					routeType.setRouteList(routePointArray);
		 				}
		 				// Added even when it has no childList, so the route list holds one entry
		 				// per routeList element.
		 				routeTypeArray.add(routeType);
		 				routeType = null;
			 		}
			 		/* Assigning routes to the event bean*/
			 		if(routeTypeArray != null){
			 			eventBean.setRouteTypeArray(routeTypeArray);
			 		}
		 	    } 
		 	}	
		}
		return eventBean;
	}
	
	/**
	  * Method to parse race events from CMS
	  * @param result
	  * @return fetchedDataList
	 */

	public static ArrayList<RaceInfoDetailBean> parseRaceInfoDetails(String result) throws JSONException, CustomException {

		// Gives one RaceInfoDetailBean per non-null raceWeekEvent element, named by its city;
		// every non-empty "event" array inside that city's eventList adds its tag name, value and
		// sequence triples to the bean's event details, in order. For example, a city with two
		// eventList entries holding 3 and 2 events ends up with 5 details.
		ArrayList<RaceInfoDetailBean> fetchedDataList = new ArrayList<RaceInfoDetailBean>();
		
		JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
		/* Check for error code and message*/
		if (jsonObject.has("status")) {
			StatusBean status = new StatusBean();
			JSONObject statusObject = jsonObject.getJSONObject("status");

			if (statusObject.has("code")) {
				status.setStatusCode(statusObject.getString("code"));
			}

			if (statusObject.has("message")) {
				status.setStatusMessage(statusObject.getString("message"));
			}

			// Checked before any data is read, so a non-zero status yields no partial list; JSON
			// errors while reading the status block are not caught here and reach the caller.
			if (!status.getStatusCode().equalsIgnoreCase("0")) {// Check for
																// status code
				throw new CustomException(status.getStatusCode(),
						status.getStatusMessage(), "");
			}
		}
		
		// From here any exception, not just JSONException, is logged and the cities collected so
		// far are returned.
		try{
		 
			if(jsonObject != null && jsonObject.has("raceWeekEvent")){
				
				JSONArray jRaceWeekArray = jsonObject.getJSONArray("raceWeekEvent");
				
				if(jRaceWeekArray!= null && jRaceWeekArray.length()>0){
					
					for(int x = 0; x < jRaceWeekArray.length(); x++){
						
						JSONObject raceWeekObject = jRaceWeekArray.getJSONObject(x);
						
						if(raceWeekObject != null){
							/* Initializing Object of <code>RaceInfoDetails</code>
							 * class*/
							RaceInfoDetailBean rdBean = new RaceInfoDetailBean();
							/* Setting City_Name to the <code>RaceInfoDetails</code>
							 *  class.*/
							if(raceWeekObject.has("city")){
								rdBean.setCity_Name(raceWeekObject.getString("city"));
							}
							
							if(raceWeekObject.has("eventList")){
								JSONArray eventlistArray = raceWeekObject.getJSONArray("eventList");
								
								if(eventlistArray != null && eventlistArray.length()>0){
									for(int y = 0; y < eventlistArray.length(); y++){
										
										JSONObject eventObject = eventlistArray.getJSONObject(y);
										
										if(eventObject != null && eventObject.has("event")){
											
											JSONArray jEventArray = eventObject.getJSONArray("event");
											
											if(jEventArray != null && jEventArray.length() > 0){
												
												// Rebuilt for each "eventList" entry and added to
												// the bean's details once per non-empty entry.
												ArrayList<VersionBeanNew> vbList = new ArrayList<VersionBeanNew>();
												
												for(int z = 0; z < jEventArray.length(); z++){
													
													JSONObject jEventObject = jEventArray.getJSONObject(z);
													
													if(jEventObject!=null){
														
														VersionBeanNew vbn = new VersionBeanNew();
														
														if(jEventObject.has("tag_name")){
															vbn.setTagName(jEventObject.getString("tag_name"));
														}
														
														if(jEventObject.has("value")){
															vbn.setTagValue(jEventObject.getString("value"));
													
														}
														
														if(jEventObject.has("sequence")){
															// getInt accepts a numeric string too; a non-numeric
															// sequence throws, is caught below and ends parsing
															// before this city is added, so it and all later
															// cities are missing.
															vbn.setSequence(jEventObject.getInt("sequence"));
														}
														vbList.add(vbn);
														
													}
												}
												
												if(vbList!=null && vbList.size()>0){
													
													/* Adding event details to
													 *  the <code>RaceInfoDetails
													 *   </code>class. */
													rdBean.getEventDetailsList().addAll(vbList);	
												}
											}
										}
									}
								}
							}
							// Added even when no events were found, so a city with an empty or
							// missing eventList still appears in the result.
							fetchedDataList.add(rdBean);
						}
					}	
				}
			}
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}	
		return fetchedDataList;
	}
	
}
