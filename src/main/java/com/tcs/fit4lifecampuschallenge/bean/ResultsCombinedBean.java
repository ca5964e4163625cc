package com.tcs.fit4lifecampuschallenge.bean;

import java.util.ArrayList;

/**
 * Separate lists of men's and women's results. Both are null until their setter is called, so the
 * getters may return null.
 */
public class ResultsCombinedBean
{

	private ArrayList<ResultsDataBean> mensBean;
	private ArrayList<ResultsDataBean> womensBean;
	/**
	 * @return the mensBean
	 */
	public ArrayList<ResultsDataBean> getMensBean() {
		return mensBean;
	}
	/**
	 * @param mensBean the mensBean to set
	 */
	public void setMensBean(ArrayList<ResultsDataBean> mensBean) {
		this.mensBean = mensBean;
	}
	/**
	 * @return the womensBean
	 */
	public ArrayList<ResultsDataBean> getWomensBean() {
		return womensBean;
	}
	/**
	 * @param womensBean the womensBean to set
	 */
	public void setWomensBean(ArrayList<ResultsDataBean> womensBean) {
		this.womensBean = womensBean;
	}
	
	

}
