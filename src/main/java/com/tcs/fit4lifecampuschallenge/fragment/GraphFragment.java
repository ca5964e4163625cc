/*
 * Shows a line chart in which each runner in a FitnessCompareBean becomes one colored line of
 * daily values, with a table of up to five names beside it. The tab number picks the measure: 0
 * plots calories, 1 distance and 2 pace. A load enters through loadGraph, called from setUpUI on
 * the first view creation or from outside. loadGraph resets the dataset and starts Drawgraphclass,
 * whose background step turns runners into GraphBean lists in gList and whose post step configures
 * multiRenderer and calls drawGraph. gList, yTitle, dataset, multiRenderer and monthYear are
 * shared across these steps, so loadGraph must run before each draw to hand drawGraph an empty
 * dataset.
 */
package com.tcs.fit4lifecampuschallenge.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.tcs.fit4lifecampuschallenge.R;
import com.tcs.fit4lifecampuschallenge.bean.FitnessBean;
import com.tcs.fit4lifecampuschallenge.bean.FitnessCompareBean;
import com.tcs.fit4lifecampuschallenge.bean.FitnessRunnerBean;
import com.tcs.fit4lifecampuschallenge.bean.GraphBean;
import com.tcs.fit4lifecampuschallenge.bean.GraphDayValueBean;
import com.tcs.fit4lifecampuschallenge.utility.Padder;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**************************************************************************<br>
 * Purpose	    : Draws a line graph comparing the runners' fitness values<br>
 **************************************************************************/
public class GraphFragment extends Fragment
{
	/**************************************************************************************/
	private int num;
	/**
	 * Data to plot, filled from the "bean" argument in onCreate and passed on by loadGraph.
	 */
	private FitnessCompareBean bean;
	/**
	 * Checked with Util.isAlive before each UI step; loadGraph overwrites it with the activity it
	 * is given.
	 */
	private Activity context;
	/**************************************************************************************/
	private String[] mDays = new String[] { "01","02","03","04","05","06","07","08","09",
			"10","11","12","13","14","15","16","17","18","19","20","21","22","23","24",
			"25","26","27","28","29","30","31" };

	/**
	 * Y-axis title, set in doInBackground to match the tab and read in onPostExecute; a tab other
	 * than 0, 1 or 2 leaves the previous title in place.
	 */
	private String yTitle="";
	/******************************************************************************/
	private XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
	/**
	 * drawGraph adds one series per named runner here; loadGraph swaps in an empty dataset so
	 * lines from an earlier load do not pile up.
	 */
	private XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	/**
	 * Keeps the last non-empty month, since loadGraph only overwrites it when the new bean has
	 * one.
	 */
	private String monthYear="";
	/**
	 * Stays 1 until setUpUI makes its first automatic load; as an instance field it stops a later
	 * onCreateView on the same instance from reloading by itself.
	 */
	int run=1;
	/**
	 * Line color for the series being added in drawGraph; as a field it keeps its last value from
	 * one series to the next.
	 */
	private int color;
	/******************************************************************************/
	/**********************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			context = getActivity();
			// Missing arguments give tab 0 and a null bean, and with a null bean setUpUI starts no
			// load.
			num = getArguments() != null ? getArguments().getInt("tab_num") : 0;
			bean = getArguments() != null ? getArguments().getParcelable("bean") : null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/******************************************************************************/
	/**********************************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		// Without a parent there is nowhere to show the chart, so nothing is inflated.
		if (container == null)
			return null;
		try
		{
			this.view = inflater.inflate(R.layout.graphfragment_layout, container, false);
			// setUpUI binds and styles the views and may start the first load, so this.view must
			// already hold the inflated layout.
			setUpUI(this.view);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Returns null if inflating threw, since the exception is only printed.
		return this.view;
	}
	/******************************************************************************/
	/**********************************************************************/
	private LinearLayout llGraph;
	private LinearLayout llmain;
	/**********************************************************************/
	private RelativeLayout prog;
	private RelativeLayout errorLayout;
	/**********************************************************************/
	/**
	 * variable declaration
	 */
	private TextView t1,t2,t3,t4,t5;
	private TableRow tr1,tr2,tr3,tr4,tr5;
	private TableLayout tLayout;
	/**
	 * Variable Declaration
	 */
	private Padder padder;
	/******************************************************************************/
	private View view;
	/***********************************************************************/
	private void setUpUI(View root)
	{
		// All view binding and the first load are skipped when the activity is no longer alive,
		// leaving every view field null.
		if(Util.isAlive(context))
		{
			llGraph=(LinearLayout)root.findViewById(R.id.llgraph);
			llmain=(LinearLayout)root.findViewById(R.id.llmain);
			/************************************************************/
			prog=(RelativeLayout)root.findViewById(R.id.progress_container);
			errorLayout = (RelativeLayout)root.findViewById(R.id.error_layout);
			/************************************************************/
			tLayout=(TableLayout)root.findViewById(R.id.tablelayout);
			t1=(TextView)root.findViewById(R.id.t1);
			t2=(TextView)root.findViewById(R.id.t2);
			t3=(TextView)root.findViewById(R.id.t3);
			t4=(TextView)root.findViewById(R.id.t4);
			t5=(TextView)root.findViewById(R.id.t5);
			/************************************************************/
			tr1=(TableRow)root.findViewById(R.id.tr1);
			tr2=(TableRow)root.findViewById(R.id.tr2);
			tr3=(TableRow)root.findViewById(R.id.tr3);
			tr4=(TableRow)root.findViewById(R.id.tr4);
			tr5=(TableRow)root.findViewById(R.id.tr5);

			/************************************************************/
			/**
			 * create Padder Object
			 */
			padder = new Padder(context);
			if(padder!=null)
			{
				// Sizes are passed as raw pixels, so the Padder values are used without density
				// scaling.
				t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.REGULAR));
				t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.REGULAR));
				t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.REGULAR));
				t4.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.REGULAR));
				t5.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.REGULAR));

				t1.setTypeface(Util.getRegularTypeFace(context));
				t2.setTypeface(Util.getRegularTypeFace(context));
				t3.setTypeface(Util.getRegularTypeFace(context));
				t4.setTypeface(Util.getRegularTypeFace(context));
				t5.setTypeface(Util.getRegularTypeFace(context));
				/************************************************************************************/

				/************************************************************/
				//padding for each and every tablerow
				tr1.setPadding(padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW)
						, padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
						padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW)
						, padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING));
				tr2.setPadding(padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW)
						, padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
						padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW)
						, padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING));
				tr3.setPadding(padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW)
						, padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
						padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW)
						, padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING));
				tr4.setPadding(padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW)
						, padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
						padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW)
						, padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING));
				tr5.setPadding(padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW)
						, padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
						padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW)
						, padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING));
				tLayout.setPadding(0,padder.getAttribute(Padder.HEADER_TEXT_BOTTOM_PADDING),0,0);
				/************************************************************/


				/*************************************************************************************************************************************************************/
				if(run==1)
				{
					// The first load is placed after all views are bound because loadGraph looks
					// at llGraph and llmain to decide whether to draw now or store the data as
					// arguments.
					if(bean!=null)
					{
						loadGraph(context,num,bean);
						// Advanced only when a bean existed, so a fragment created without one
						// keeps run at 1 and a later onCreateView tries again.
						run++;
					}
				}

			}
		}
	}
	/******************************************************************************/
	/*************************************************************************************/
	public void loadGraph(Activity _context,int tab_num,FitnessCompareBean fcbean)
	{
		try
		{
			// Replacing context here lets the async task and drawGraph use the activity of the
			// latest caller.
			context = _context;
			if(Util.isAlive(context))
			{
				// If loadGraph runs before onCreateView has bound the views, the tab and bean become
				// the arguments that the first load in setUpUI draws into the shown layout.
				if(llGraph==null || llmain==null)
				{

					Bundle args = new Bundle();
					args.putInt("tab_num", tab_num);
					args.putParcelable("bean", fcbean);
					setArguments(args);
					return;
				}
				// initilizing graphical view objects
				multiRenderer = new XYMultipleSeriesRenderer();
				// The renderer made here is replaced again in onPostExecute, while this dataset is
				// the one drawGraph fills.
				dataset = new XYMultipleSeriesDataset();

				if(fcbean!=null)
				{
					// An empty month keeps the month from the previous load as the x-axis caption.
					if(Util.notEmpty(fcbean.getMonth()))
						monthYear=fcbean.getMonth();
					Drawgraphclass dgClass = new Drawgraphclass(fcbean);
					// The tab number is the task's only parameter and is read back as params[0].
					dgClass.execute(tab_num);
				}
			}
		}
		catch (Exception e)
		{
			// Any failure, including one from setArguments, is printed and the load is dropped.
			e.printStackTrace();
		}
	}
	/******************************************************************************/
	private void drawLegends(ArrayList<GraphBean> list )
	{
		// A null or empty list leaves the legend rows as they were.
		if(list!=null && list.size()>0)
		{
			// All five rows are hidden first so a shorter list after a longer one leaves no stale
			// names; with three runners rows 1 to 3 show and rows 4 and 5 stay hidden.
			tr1.setVisibility(View.GONE);
			tr2.setVisibility(View.GONE);
			tr3.setVisibility(View.GONE);
			tr4.setVisibility(View.GONE);
			tr5.setVisibility(View.GONE);
			t1.setVisibility(View.GONE);
			t2.setVisibility(View.GONE);
			t3.setVisibility(View.GONE);
			t4.setVisibility(View.GONE);
			t5.setVisibility(View.GONE);
			// Only positions 0 to 4 have rows, so a sixth or later runner gets a line but no name
			// row.
			for(int e=0;e<list.size();e++)
			{
				if(e==0)
				{
					tr1.setVisibility(View.VISIBLE);
					t1.setText(list.get(e).getName());
					t1.setVisibility(View.VISIBLE);
				}else if(e==1)
				{
					tr2.setVisibility(View.VISIBLE);
					t2.setText(list.get(e).getName());
					t2.setVisibility(View.VISIBLE);
				}else if(e==2)
				{
					tr3.setVisibility(View.VISIBLE);
					t3.setText(list.get(e).getName());
					t3.setVisibility(View.VISIBLE);
				}else if(e==3)
				{
					tr4.setVisibility(View.VISIBLE);
					t4.setText(list.get(e).getName());
					t4.setVisibility(View.VISIBLE);

				}else if(e==4)
				{
					tr5.setVisibility(View.VISIBLE);
					t5.setText(list.get(e).getName());
					t5.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**********************************************************************/
	private void drawGraph(ArrayList<GraphBean> _list)
	{
		// The chart is only rebuilt when the activity is alive and the list has entries; otherwise
		// llGraph keeps its previous content.
		if (Util.isAlive(context) && _list != null && _list.size() > 0)
		{
			// Name rows follow list positions, while the loop below adds a series only for a bean
			// with a name.
			drawLegends(_list);
			/***********************************************************/
			// looping to add each feed in line to dataset
			for (int l = 0; l < _list.size(); l++)
			{
				GraphBean gb = _list.get(l);
				XYSeries xySeries = null;
				if(gb!=null)
				{
					if(Util.notEmpty(gb.getName()))
					{
						// The series title is the runner's name, and beans without a name produce
						// no series.
						xySeries = new XYSeries(gb.getName());
						// looping through each feed in line
						if(gb.getgValue()!=null && gb.getgValue().size()>0)
						{
							for (int m = 0; m < gb.getgValue().size(); m++)
							{
								GraphDayValueBean gd = gb.getgValue().get(m);
								// The day string becomes the x value: "07" gives 7.0, which lines
								// up with the "07" text label placed at x 7 in onPostExecute; a
								// non-numeric day throws, and onPostExecute's catch prints it.
								if(Util.notEmpty(gd.getDate()))
									xySeries.add(Double.parseDouble(gd.getDate()), gd.getValue());
							}
						}
					}
				}
				// A series and its renderer are added together, so the n-th renderer styles the
				// n-th series in the chart.
				if(xySeries!=null)
				{
					// adding feed in line to dataset
					dataset.addSeries(xySeries);
					// multiple series renderer to set color and stuff for line
					XYSeriesRenderer renderer = new XYSeriesRenderer();
					// Positions 0 to 4 get green, red, yellow, magenta and blue; a sixth or later
					// runner keeps the color last set, blue.
					if(l==0){color=Color.GREEN;}
					else if(l==1){color=Color.RED;}
					else if(l==2){color=Color.YELLOW;}
					else if(l==3){color=Color.MAGENTA;}
					else if(l==4){color=Color.BLUE;}

					renderer.setColor(color);
					renderer.setPointStyle(PointStyle.CIRCLE);
					renderer.setFillPoints(true);
					renderer.setLineWidth(5);
					renderer.setDisplayChartValues(true);
					if(padder!=null)
						renderer.setChartValuesTextSize(padder.getAttribute(Padder.GRAPH_TITLE_NEW)-4);
					multiRenderer.addSeriesRenderer(renderer);

				}
			}
			/************************************************************************/
			if (dataset != null && multiRenderer != null)
			{
				// initializing the graph view
				GraphicalView chartView = ChartFactory.getLineChartView(context,dataset, multiRenderer);
				// removing the previous chart view
				llGraph.removeAllViews();
				// adding lchartview to its container layout
				llGraph.addView(chartView, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
				// click listener that does nothing
				chartView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{

					}
				});
			}

		}
	}
	/******************************************************************************/
	public class Drawgraphclass extends AsyncTask<Integer, Void, Void>
	{
		/**
		 * Captured at construction, so a later loadGraph with another bean starts its own task
		 * rather than changing this one.
		 */
		private FitnessCompareBean item;
		/**
		 * Written only by doInBackground and read in onPostExecute; false leads to the no-data
		 * message.
		 */
		private boolean suc = false;

		/**
		 * Private, so only code in this fragment, namely loadGraph, creates and starts the task.
		 */
		private Drawgraphclass(FitnessCompareBean _item)
		{
			this.item = _item;
		}

		/**
		 * on Pre Execute, Async Task initialization and UI control
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			try
			{
				// Views are touched only when the activity is alive; loadGraph starts the task
				// only after llGraph and llmain were bound in setUpUI.
				if(Util.isAlive(context))
				{
					// Content, chart and error panel are hidden and the progress panel shown until
					// onPostExecute decides what to reveal.
					llmain.setVisibility(View.GONE);
					prog.setVisibility(View.VISIBLE);
					llGraph.setVisibility(View.GONE);
					errorLayout.setVisibility(View.GONE);

				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		/******************************************************************************/
		/**********************************************************************/
		@Override
		protected Void doInBackground(Integer... params)
		{

			try
			{
				if(Util.isAlive(context))
				{
					// Starts empty so a null bean or an empty runner list yields no graph data.
					ArrayList<FitnessRunnerBean> frList=new ArrayList<>();
					if(item!=null)
					{
						if(item.getFrbean()!=null && item.getFrbean().size()>0)
						{
							frList=item.getFrbean();
						}
					}
					// Built off the UI thread and then read in onPostExecute, which AsyncTask runs
					// on the UI thread after this method returns.
					gList = new ArrayList<>();
					gList.clear();
					// With no runners, this block is skipped and suc keeps its initial false, so
					// the no-data message replaces an earlier chart.
					if(frList!=null && frList.size()>0)
					{

						for(int x=0;x<frList.size();x++)
						{
							// One GraphBean per runner, added even without a name or values, so
							// gList has as many entries as there are runners.
							GraphBean gBean=new GraphBean();
							if(Util.notEmpty(frList.get(x).getFb_name()))
								gBean.setName(frList.get(x).getFb_name());
							FitnessRunnerBean frBean=frList.get(x);
							if(frBean!=null)
							{
								if(frBean.getArray_ftb()!=null && frBean.getArray_ftb().size()>0)
								{
									ArrayList<GraphDayValueBean> gvdList=new ArrayList<>();
									for(int y=0;y<frBean.getArray_ftb().size();y++)
									{
										FitnessBean fBean=frBean.getArray_ftb().get(y);
										GraphDayValueBean gvd=new GraphDayValueBean();
										/*****************************************************/
										// the last part of the date is the day of month
										if(Util.notEmpty(fBean.getDate()))
										{
											// Only the last part after splitting on "-" is kept:
											// "a-b-07" gives "07", and a string without "-" is
											// kept whole.
											String[] dateParts=fBean.getDate().split("-");
											for(int g=0;g<dateParts.length;g++)
											{
												if(g==dateParts.length-1)
													gvd.setDate(dateParts[g]);
											}
										}
										/*****************************************************/
										if(params[0] ==0)
										{
											// For tab 0 a missing calories string plots as 0.0,
											// while a non-numeric one throws NumberFormatException
											// and the catch below turns the whole load into the
											// no-data message.
											if(Util.notEmpty(fBean.getCalories()))
												gvd.setValue(Double.parseDouble(fBean.getCalories()));
											else gvd.setValue(0.0);
											yTitle="CALORIES";
										}
										else if(params[0] ==1)
										{
											if(Util.notEmpty(fBean.getDistance()))
												gvd.setValue(Double.parseDouble(fBean.getDistance()));
											else gvd.setValue(0.0);
											yTitle="DISTANCE";
										}
										else if(params[0] ==2)
										{
											if(Util.notEmpty(fBean.getPace()))
												gvd.setValue(Double.parseDouble(fBean.getPace()));
											else gvd.setValue(0.0);
											yTitle="PACE";
										}
										if(gvd!=null)
											gvdList.add(gvd);
									}
									// A runner without fitness records keeps no value list, which
									// onPostExecute checks to decide whether anything can be
									// drawn.
									if(gvdList!=null && gvdList.size()>0)
										gBean.setgValue(gvdList);
								}
							}
							if(gBean!=null)
								gList.add(gBean);
						}
						// Any runner at all sets this, even one without values; the check for real
						// values comes in onPostExecute.
						if(gList!=null && gList.size()>0)
							suc = true;
						else suc = false;
					}
				}
			}
			catch(Exception e)
			{
				// Any failure while building, such as an unparsable number, ends in the no-data
				// message.
				suc = false;
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * onPostExecute, Async Task finish up and UI Updation
		 */
		@Override
		protected void onPostExecute(Void success)
		{
			super.onPostExecute(success);
			try
			{
				if(Util.isAlive(context))
				{
					// The progress panel is hidden whichever way the load ended.
					prog.setVisibility(View.GONE);
					if (suc == true)
					{
						llmain.setVisibility(View.VISIBLE);
						llGraph.setVisibility(View.VISIBLE);
						llGraph.setBackgroundColor(Color.DKGRAY);
						errorLayout.setVisibility(View.GONE);
						if (gList != null && gList.size() > 0)
						{

							// Replaces the renderer loadGraph made, so drawGraph adds its
							// per-series renderers to this configured one.
							multiRenderer = new XYMultipleSeriesRenderer();
							// Zero numeric x labels, so only the day labels added below are shown.
							multiRenderer.setXLabels(0);
							// show the units in the x axis
							if(Util.notEmpty(monthYear))
								multiRenderer.setXTitle("DAY OF MONTH ( " + monthYear+" )");
							else
								multiRenderer.setXTitle("DAY OF MONTH");
							multiRenderer.setZoomButtonsVisible(false);
							multiRenderer.setYTitle(yTitle);
							if(padder != null)
							{
								multiRenderer.setAxisTitleTextSize(padder.getAttribute(Padder.GRAPH_TITLE_NEW));
								multiRenderer.setAxesColor(Color.WHITE);
								multiRenderer.setChartTitleTextSize(padder.getAttribute(Padder.GRAPH_TITLE_NEW));
								multiRenderer.setLabelsTextSize(padder.getAttribute(Padder.GRAPH_TITLE_NEW));
								multiRenderer.setLabelsColor(Color.WHITE);
								multiRenderer.setZoomRate(1.2f);
								multiRenderer.setLegendTextSize(padder.getAttribute(Padder.GRAPH_TITLE_NEW));
								multiRenderer.setChartValuesTextSize(padder.getAttribute(Padder.GRAPH_TITLE_NEW));
								multiRenderer.setMarginsColor(Color.DKGRAY);
								// All four margins come from one padding value; if it were 20 they
								// would be 20, 40, 20 and 15.
								multiRenderer.setMargins(new int[]{
										padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
										padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING)*2,
										padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
										padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING)-5
								});// top, left, bottom, right
								// The chart's own legend is off; runner names appear in the table
								// rows that drawLegends fills.
								multiRenderer.setShowLegend(false);
							}


							// Labels x positions 1 to 31 with "01" to "31": at i = 6, "07" is
							// placed at x 7, the value a day part "07" parses to in drawGraph.
							for (int i = 0; i < mDays.length; i++)
								multiRenderer.addXTextLabel((i + 1), mDays[i]);
							// Becomes true when at least one runner has values; runners with only
							// names still end in the no-data message.
							boolean showgraph=false;
							if(gList!=null && gList.size()>0)
							{
								for(int index=0;index<gList.size();index++)
								{
									if(gList.get(index).getgValue()!=null &&
											gList.get(index).getgValue().size()>0)
									{
										showgraph=true;
									}
								}
							}

							if(showgraph)
							{
								drawGraph(gList);
							}
							else
							{
								llGraph.setVisibility(View.GONE);
								llmain.setVisibility(View.GONE);
								errorLayout.setVisibility(View.VISIBLE);
								((TextView)errorLayout.findViewById(R.id.txterror)).setText("No data available for drawing graph");
							}
						}
					}
					else
					{
						// Reached when no runner was found, the activity was gone during the
						// background step, or building the lists threw.
						llGraph.setVisibility(View.GONE);
						llmain.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
						((TextView)errorLayout.findViewById(R.id.txterror)).setText("No data available for drawing graph");
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	/**********************************************************************************/
	private ArrayList<GraphBean> gList;
	/**********************************************************************************/
	// empty constructor of this fragment
	public GraphFragment()
	{
	}
	/******************************************************************************/
	@Override
	public void onSaveInstanceState(Bundle outstate)
	{
		// Nothing extra is saved; after recreation onCreate reads tab_num and bean back from the
		// arguments bundle, including any that loadGraph stored before the view existed.
		super.onSaveInstanceState(outstate);
	}
	/******************************************************************************/
	/**********************************************************************/
	@Override
	public void onDetach() {
		super.onDetach();
	}
	/******************************************************************************/
	/**********************************************************************/
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}
	/******************************************************************************/
	/**********************************************************************/
	@Override
	public void onPause()
	{
		super.onPause();
	}
	/******************************************************************************/
	/**********************************************************************/
	@Override
	public void onResume()
	{
		super.onResume();
	}
	/**********************************************************************/
}
