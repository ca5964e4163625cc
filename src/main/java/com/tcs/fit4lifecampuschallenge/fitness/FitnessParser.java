/*
 * Turns two JSON response formats into beans: one runner's saved daily fitness entries, and a list
 * of titled groups that each hold several runners with their own daily entries. Both methods walk
 * the nested objects by hand, set a bean field only when its key is present, and attach a list
 * only when it is non-empty. getMySavedList turns a non-zero status code into a CustomException,
 * while getComaprisonData swallows JSON errors and returns what it has built so far.
 */
package com.tcs.fit4lifecampuschallenge.fitness;

import com.tcs.fit4lifecampuschallenge.bean.FitnessBean;
import com.tcs.fit4lifecampuschallenge.bean.FitnessCompareBean;
import com.tcs.fit4lifecampuschallenge.bean.FitnessRunnerBean;
import com.tcs.fit4lifecampuschallenge.bean.StatusBean;
import com.tcs.fit4lifecampuschallenge.utility.CustomException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FitnessParser {
	
public  static FitnessRunnerBean getMySavedList(String response) throws JSONException, CustomException {
	    
		FitnessRunnerBean frBean = new FitnessRunnerBean();
		
		// A top-level JSON array makes this cast throw ClassCastException, and malformed text
		// throws JSONException; both escape the method, unlike errors in the data section below.
		JSONObject jsonObject = (JSONObject)new JSONTokener(response).nextValue();
		
		
		
		if (jsonObject.has("status")) {
		    StatusBean status  = new StatusBean(); 
		    JSONObject statusObject = jsonObject.getJSONObject("status");
		    if (statusObject.has("code"))
			status.setStatusCode(statusObject.getString("code"));
		    if (statusObject.has("message"))
			status.setStatusMessage(statusObject.getString("message"));
		    // Any code other than "0", compared ignoring case, stops parsing with a
		    // CustomException carrying the code and message; a response with no status object
		    // skips this check.
		    if (!status.getStatusCode().equalsIgnoreCase(
			    "0")) {
			CustomException ex = new CustomException(
				status.getStatusCode(), status.getStatusMessage(),"");
			throw ex;
		    }
		}
		
		// Errors while reading data are printed and swallowed, so the caller gets the bean with
		// whatever fields were set before the failure.
		try{
			
			
			// Example: data {"fbid":"7","name":"A","datelist":[{"date":"d1","distance":"5"}]}
			// yields a bean with id 7, name A and one FitnessBean whose pace, calories and time
			// taken stay unset.
			if(jsonObject.has("data")){
			
					
				
				JSONObject jObj = jsonObject.getJSONObject("data");
				if(jObj!=null){
					
					if(jObj.has("fbid")) frBean.setFb_id(jObj.getString("fbid"));
					
					if(jObj.has("name")) frBean.setFb_name(jObj.getString("name"));
					
					
					ArrayList<FitnessBean> fbBeanList = new ArrayList<FitnessBean>();
					if(jObj.has("datelist")){
						
						JSONArray dayArray = jObj.getJSONArray("datelist");
						
						if(dayArray!=null && dayArray.length()>0){
							
							for(int j = 0;j<dayArray.length();j++){
								
									JSONObject dayObject = dayArray.getJSONObject(j);
									if(dayObject!=null){
										
										FitnessBean ftb = new FitnessBean();
										
										
										if(dayObject.has("distance"))
											ftb.setDistance(dayObject.getString("distance"));
										
										if(dayObject.has("date"))
											ftb.setDate(dayObject.getString("date"));
										
										if(dayObject.has("pace"))
											ftb.setPace(dayObject.getString("pace"));
										
										if(dayObject.has("calories"))
											ftb.setCalories(dayObject.getString("calories"));
										
										if(dayObject.has("timetaken"))
											ftb.setTimeTaken(dayObject.getString("timetaken"));
										
										
										if(ftb!=null) fbBeanList.add(ftb);
									}
									
							}
						}
						
						
					}
					
					// An empty or missing datelist leaves the bean's list untouched rather than
					// setting an empty one.
					if(fbBeanList!=null && fbBeanList.size()>0)frBean.setArray_ftb(fbBeanList);
					
				}
				
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		return frBean;
		
	}


public static ArrayList<FitnessCompareBean> getComaprisonData(String response){
	ArrayList<FitnessCompareBean> fcBeanlist = new ArrayList<FitnessCompareBean>();
	
	
	try{
		// Only JSONException is caught below, so a top-level array still throws ClassCastException
		// out of this method.
		JSONObject jsonObject = (JSONObject)new JSONTokener(response).nextValue();
		
	
		if(jsonObject.has("data") && jsonObject.getJSONArray("data")!=null){
			
			JSONArray jArray = jsonObject.getJSONArray("data");
			
			if(jArray!=null && jArray.length()>0){
				
				for(int x = 0;x<jArray.length();x++){
					
					FitnessCompareBean fcBean = new FitnessCompareBean();
					
					JSONObject fcbeanObj = jArray.getJSONObject(x);
					
					if(fcbeanObj!=null){
						
						
						if(fcbeanObj.has("title"))
							fcBean.setMonth(fcbeanObj.getString("title"));
						
						
						if(fcbeanObj.has("user") && fcbeanObj.getJSONArray("user")!=null ){
							
							ArrayList<FitnessRunnerBean> frbeanList = new ArrayList<FitnessRunnerBean>();
							
							JSONArray runnerArray = fcbeanObj.getJSONArray("user");
							
							if(runnerArray!=null && runnerArray.length()>0 ){
								
								for(int y = 0;y<runnerArray.length();y++){
									
									FitnessRunnerBean frBean = new FitnessRunnerBean();
									
									JSONObject runnerObj = runnerArray.getJSONObject(y);
									
									if(runnerObj!=null){
										
										
										
										if(runnerObj.has("fbid"))
											frBean.setFb_id(runnerObj.getString("fbid"));
										
										if(runnerObj.has("name"))
											frBean.setFb_name(runnerObj.getString("name"));
										
										// getJSONArray throws when datelist is not an array, which
										// jumps to the catch and drops the group being built;
										// groups added before it are still returned.
										if(runnerObj.has("datelist") && runnerObj.getJSONArray("datelist")!=null){
											
											JSONArray array = runnerObj.getJSONArray("datelist");
											
											ArrayList<FitnessBean> fbeanList = new ArrayList<FitnessBean>();
											
											if(array!=null && array.length()>0){
												
												for(int z = 0;z<array.length();z++){
													
													JSONObject jObj = array.getJSONObject(z);
													
													FitnessBean fBean = new FitnessBean();
													
													
													if(jObj.has("date"))
														fBean.setDate(jObj.getString("date"));

													if(jObj.has("distance"))
														fBean.setDistance(jObj.getString("distance"));
													
													if(jObj.has("calories"))
														fBean.setCalories(jObj.getString("calories"));
													
													if(jObj.has("timetaken"))
														fBean.setTimeTaken(jObj.getString("timetaken"));
													
													if(jObj.has("pace"))
														fBean.setPace(jObj.getString("pace"));
													
													fbeanList.add(fBean);
													
												}
												
												if(fbeanList!=null && fbeanList.size()>0) frBean.setArray_ftb(fbeanList);
											}
											
											
											
										}
										
									}
							
									// A runner is added even when it has no fbid, name or
									// datelist, so the runner count matches the length of the user
									// array.
									frbeanList.add(frBean);
								}
								if(frbeanList!=null &&  frbeanList.size()>0) fcBean.setFrbean(frbeanList);
								
							}
							
							
						}
						
					}
					
					// Every group is added, with its title as the month and a runner list set only
					// when users exist.
					fcBeanlist.add(fcBean);
					
				}
				
				
				// Both returns hand back the same list; it is empty when data is missing or empty,
				// or when parsing fails before the first group is complete.
				return fcBeanlist;
				
			}
			
		}
		
	}catch(JSONException e){
		e.printStackTrace();
	}
	
	
	
	
	return fcBeanlist;
	
}

}
