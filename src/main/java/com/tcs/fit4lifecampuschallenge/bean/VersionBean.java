/*
 * Holds a flat set of values, mostly int counters plus a few strings, in mutable private fields,
 * each reached by a plain getter and setter or by a setter alone. No method reads or changes any
 * field but its own, so values can be set in any order and nothing is checked or derived. Int
 * fields start at 0, and String and list fields start at null, until a setter runs.
 */
package com.tcs.fit4lifecampuschallenge.bean;

import java.util.ArrayList;

public class VersionBean {	
		/**
		 * Like statusMsg, statusCode, marathon_start_time, participants, pdfmap, the three
		 * distance fields and vbarray, this field has a setter but no getter in this class, so
		 * code here can write it but cannot read it back through an accessor.
		 */
		private String updateVersion;
		private String time;
		/**
		 * Each int field keeps 0 until its setter is called, so a caller cannot tell an unset
		 * value from a value explicitly set to 0.
		 */
		private int records;
		private int past_results;
		private int transportation;
		private int charity;
		/**
		 * marathon_start_time is independent of the per-city start times below, and setting one
		 * does not change the others.
		 */
		private String marathon_start_time;
		private String statusMsg ;
		private int statusCode;
		private int event;
		private int expo;
		private int faqs;
		private int push;
		private int estimation;
		private int routemap;
		private int causesOfInjuries;
		/**
		 * The three training plan fields are split across the class, with
		 * training_plan_halfmarathon and training_plan_do declared below their accessors; Java
		 * lets methods use a field declared later, so this order has no effect.
		 */
		private int training_plan_marathon;
		public int getTraining_plan_marathon() {
			return training_plan_marathon;
		}
		public void setTraining_plan_marathon(int training_plan_marathon) {
			this.training_plan_marathon = training_plan_marathon;
		}
		public int getTraining_plan_halfmarathon() {
			return training_plan_halfmarathon;
		}
		public void setTraining_plan_halfmarathon(int training_plan_halfmarathon) {
			this.training_plan_halfmarathon = training_plan_halfmarathon;
		}
		public int getTraining_plan_do() {
			return training_plan_do;
		}
		public void setTraining_plan_do(int training_plan_do) {
			this.training_plan_do = training_plan_do;
		}
		private int training_plan_halfmarathon;
		private int training_plan_do;
		public int getNutrition() {
			return nutrition;
		}
		public void setNutrition(int nutrition) {
			this.nutrition = nutrition;
		}
		public int getMotivation() {
			return motivation;
		}
		public void setMotivation(int motivation) {
			this.motivation = motivation;
		}
		private int nutrition;
		private int motivation;
		public int getCausesOfInjuries() {
			return causesOfInjuries;
		}
		public void setCausesOfInjuries(int causesOfInjuries) {
			this.causesOfInjuries = causesOfInjuries;
		}
		public int getStats() {
			return stats;
		}
		public void setStats(int stats) {
			this.stats = stats;
		}
		public int getHighlights() {
			return highlights;
		}
		public void setHighlights(int highlights) {
			this.highlights = highlights;
		}
		private int stats;
		private int highlights;
		/**
		 * The leading underscore lets these names begin with digits, which a Java identifier
		 * cannot do, and their setters keep it, as in set_10km.
		 */
		private int _10km;
		private int _21km;
		private int _42km;
		private int participants;
		private int pdfmap;
		/**
		 * setVbarray stores the list reference it is given rather than a copy, so later changes
		 * the caller makes to that list show through this field.
		 */
		private ArrayList<VersionBeanNew> vbarray;

		public void set_10km(int _10km) {
			this._10km = _10km;
		}
		public void set_21km(int _21km) {
			this._21km = _21km;
		}
		public void set_42km(int _42km) {
			this._42km = _42km;
		}
		public void setVbarray(ArrayList<VersionBeanNew> vbarray) {
			this.vbarray = vbarray;
		}
		public void setParticipants(int participants) {
			this.participants = participants;
		}
		/**
		 * The accessors for routemap use the name RouteMap, with a capital M that the field lacks.
		 */
		public int getRouteMap() {
			return routemap;
		}
		public void setRouteMap(int routemap) {
			this.routemap = routemap;
		}
		public void setPdfmap(int pdfmap) {
			this.pdfmap = pdfmap;
		}
		public void setMarathon_start_time(String marathon_start_time) {
			this.marathon_start_time = marathon_start_time;
		}
		public int getCharity() {
			return charity;
		}
		public void setCharity(int charity) {
			this.charity = charity;
		}
		public int getTransportation() {
			return transportation;
		}
		public void setTransportation(int transportation) {
			this.transportation = transportation;
		}
		public int getPast_results() {
			return past_results;
		}
		public void setPast_results(int past_results) {
			this.past_results = past_results;
		}
		public int getRecords() {
			return records;
		}
		public void setRecords(int records) {
			this.records = records;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		/**
		 * updateVersion is stored as a String without parsing, so no version format or ordering is
		 * enforced here.
		 */
		public void setUpdateVersion(String updateVersion) {
			this.updateVersion = updateVersion;
		}
		public void setStatusMsg(String statusMsg) {
			this.statusMsg  = statusMsg;
		}
		public void setStatusCode(int statusCode) {
			this.statusCode  = statusCode;
		}
		public int getEstimation() {
			return estimation;
		}
		public void setEstimation(int estimation) {
			this.estimation = estimation;
		}
		public int getPush() {
			return push;
		}
		public void setPush(int push) {
			this.push = push;
		}
		public int getFaqs() {
			return faqs;
		}
		public void setFaqs(int faqs) {
			this.faqs = faqs;
		}
		public int getExpo() {
			return expo;
		}
		public void setExpo(int expo) {
			this.expo = expo;
		}
		public int getEvent() {
			return event;
		}
		public void setEvent(int event) {
			this.event = event;
		}

		/**
		 * Nine per-city start times are held as Strings beside the single marathon_start_time;
		 * each has its own getter and setter and none is parsed or checked, so any text, empty
		 * string or null is stored as given.
		 */
		private String bangalore_marathon_start_time;
		private String ahmedabad_marathon_start_time;
		private String mumbai_marathon_start_time;
		private String delhi_marathon_start_time;
		private String trivandrum_marathon_start_time;
		private String chennai_marathon_start_time;
		private String hyderabad_marathon_start_time;
		private String pune_marathon_start_time;
		private String kolkata_marathon_start_time;
		public String getBangalore_marathon_start_time() {
			return bangalore_marathon_start_time;
		}
		public void setBangalore_marathon_start_time(
				String bangalore_marathon_start_time) {
			this.bangalore_marathon_start_time = bangalore_marathon_start_time;
		}
		public String getAhmedabad_marathon_start_time() {
			return ahmedabad_marathon_start_time;
		}
		public void setAhmedabad_marathon_start_time(
				String ahmedabad_marathon_start_time) {
			this.ahmedabad_marathon_start_time = ahmedabad_marathon_start_time;
		}
		public String getMumbai_marathon_start_time() {
			return mumbai_marathon_start_time;
		}
		public void setMumbai_marathon_start_time(String mumbai_marathon_start_time) {
			this.mumbai_marathon_start_time = mumbai_marathon_start_time;
		}
		public String getDelhi_marathon_start_time() {
			return delhi_marathon_start_time;
		}
		public void setDelhi_marathon_start_time(String delhi_marathon_start_time) {
			this.delhi_marathon_start_time = delhi_marathon_start_time;
		}
		public String getTrivandrum_marathon_start_time() {
			return trivandrum_marathon_start_time;
		}
		public void setTrivandrum_marathon_start_time(
				String trivandrum_marathon_start_time) {
			this.trivandrum_marathon_start_time = trivandrum_marathon_start_time;
		}
		public String getChennai_marathon_start_time() {
			return chennai_marathon_start_time;
		}
		public void setChennai_marathon_start_time(String chennai_marathon_start_time) {
			this.chennai_marathon_start_time = chennai_marathon_start_time;
		}
		public String getHyderabad_marathon_start_time() {
			return hyderabad_marathon_start_time;
		}
		public void setHyderabad_marathon_start_time(
				String hyderabad_marathon_start_time) {
			this.hyderabad_marathon_start_time = hyderabad_marathon_start_time;
		}
		public String getPune_marathon_start_time() {
			return pune_marathon_start_time;
		}
		public void setPune_marathon_start_time(String pune_marathon_start_time) {
			this.pune_marathon_start_time = pune_marathon_start_time;
		}
		public String getKolkata_marathon_start_time() {
			return kolkata_marathon_start_time;
		}
		public void setKolkata_marathon_start_time(String kolkata_marathon_start_time) {
			this.kolkata_marathon_start_time = kolkata_marathon_start_time;
		}
}
