/*
 * Turns a JSON results response into one entry per city, each holding that city's top runners
 * split into a men's list and a women's list. A "status" object whose code is not "0" stops
 * parsing with a CustomException that carries the server's code and message. Failures while
 * walking the "result" array are printed, and the entries built so far are returned. When
 * Util.notEmpty rejects the response, an empty list comes back.
 */
package com.tcs.fit4lifecampuschallenge.parser;

import com.tcs.fit4lifecampuschallenge.bean.ResultsCityCombinedData;
import com.tcs.fit4lifecampuschallenge.bean.ResultsCombinedBean;
import com.tcs.fit4lifecampuschallenge.bean.ResultsDataBean;
import com.tcs.fit4lifecampuschallenge.bean.StatusBean;
import com.tcs.fit4lifecampuschallenge.utility.CustomException;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ResultsParser {

	public static ArrayList<ResultsCityCombinedData> parseCombinedCityResults2015(String response) throws JSONException, CustomException {

		ArrayList<ResultsCityCombinedData> rCityResultsList = new ArrayList<>();
		if (Util.notEmpty(response)) {
			// The top level is parsed outside the try below, so malformed JSON throws
			// JSONException to the caller, and a top-level array fails the cast instead of giving
			// a list.
			JSONObject jsonObject = (JSONObject) new JSONTokener(response).nextValue();

			if (jsonObject.has("status")) {
				StatusBean status = new StatusBean();
				JSONObject statusObject = jsonObject.getJSONObject("status");
				if (statusObject.has("code"))
					status.setStatusCode(statusObject.getString("code"));
				if (statusObject.has("message"))
					status.setStatusMessage(statusObject.getString("message"));

				// The comparison ignores case. A response without a "status" key skips this check
				// and goes straight to the results.
				if (!status.getStatusCode().equalsIgnoreCase("0")) {
					throw new CustomException(status.getStatusCode(), status.getStatusMessage(), "");
				}
			}

			try {
				if (jsonObject != null && jsonObject.has("result")) {
					JSONArray resultArray = jsonObject.getJSONArray("result");
					if (resultArray != null && resultArray.length() > 0) {
						for (int x=0; x< resultArray.length(); x++) {
							JSONObject resultObject = resultArray.getJSONObject(x);
							if (resultObject != null) {
								// Every non-null result object becomes one city entry, even when
								// it has no city name or no "TopRunner" array.
								ResultsCityCombinedData rccData = new ResultsCityCombinedData();

								if (resultObject.has("city"))
									rccData.setCityName(resultObject.getString("city"));

								if (resultObject.has("TopRunner")) {

									JSONArray topRunnerArray = resultObject.getJSONArray("TopRunner");
									if (topRunnerArray != null && topRunnerArray.length() > 0) {

										ResultsCombinedBean rcbBean = new ResultsCombinedBean();

										ArrayList<ResultsDataBean> mensList = new ArrayList<>();
										ArrayList<ResultsDataBean> womensList = new ArrayList<>();
										for (int y = 0; y < topRunnerArray.length(); y++) {
											JSONObject topRunnerObject = topRunnerArray.getJSONObject(y);
											if (topRunnerObject != null) {
												ResultsDataBean rdBean = new ResultsDataBean();

												if (topRunnerObject.has("rank"))
													rdBean.setRank(topRunnerObject.getString("rank"));

												if (topRunnerObject.has("name"))
													rdBean.setName(topRunnerObject.getString("name"));

												if (topRunnerObject.has("college"))
													rdBean.setClub(topRunnerObject.getString("college"));

												if (topRunnerObject.has("gender")) {
													rdBean.setGender(topRunnerObject.getString("gender"));

													// Matching ignores case: "M", "male" or "men" go to
													// the men's list, and "F", "female" or "women" go to
													// the women's list. Any other value, or a missing
													// gender, leaves the runner in neither list.
													if (topRunnerObject.getString("gender").equalsIgnoreCase("male") ||
															topRunnerObject.getString("gender").equalsIgnoreCase("m") ||
															topRunnerObject.getString("gender").equalsIgnoreCase("men")) {

														mensList.add(rdBean);

													} else if (topRunnerObject.getString("gender").equalsIgnoreCase("female") ||
															topRunnerObject.getString("gender").equalsIgnoreCase("f") ||
															topRunnerObject.getString("gender").equalsIgnoreCase("women")) {

														womensList.add(rdBean);
													}
												}
											}
										}
										// The men's list is attached only when it is non-empty,
										// but the women's list is attached even when empty. A city
										// with only women therefore has no men's list, and a city
										// with only men has an empty women's list.
										if (mensList !=null && mensList.size() >0)
											rcbBean.setMensBean(mensList);
										if (womensList!=null)
											rcbBean.setWomensBean(womensList);
										if (rcbBean != null)
											rccData.setCombinedData(rcbBean);
									}
								}
								rCityResultsList.add(rccData);
							}
						}
						return rCityResultsList;
					}
				}
			} catch (Exception e) {
				// The exception is printed and swallowed, and the final return hands back the
				// cities added before the failure.
				e.printStackTrace();
			}
		}
		return rCityResultsList;
	}
}
