/*
 * Binds FitnessBean entries to rows showing distance, pace, calories, date and time taken. Each
 * numeric string is parsed and rounded to two decimals. The date is reformatted from yyyy-MM-dd to
 * "dd MMM yyyy", and the time in seconds is shown as hh:mm:ss. An empty field shows "NA", and
 * sizes, padding and fonts are set only when a row is first inflated.
 */
package com.tcs.fit4lifecampuschallenge.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tcs.fit4lifecampuschallenge.R;
import com.tcs.fit4lifecampuschallenge.bean.FitnessBean;
import com.tcs.fit4lifecampuschallenge.utility.Padder;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Class to handle Fitness My Stats tab
 */
public class FitnessMyStatsAdapter extends BaseAdapter{

	private LayoutInflater layoutInflater;
	/**
	 * The caller's list is kept by reference, so the row count and content follow its current
	 * state.
	 */
	private ArrayList<FitnessBean> ftbList;
	public Activity context;
	private Padder padder;
	
	public FitnessMyStatsAdapter(Activity context,ArrayList<FitnessBean> _ftbList){
		this.ftbList = _ftbList;
		this.context = context;
		padder = new Padder(context);
		this.layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
	}
	
	/**
	 * Method to get the Count if the Item
	 * 
	 * @return the count
	 */
	@Override
	public int getCount() {
		return ftbList.size();
	}

	/**
	 * Method to get the list item at a position
	 */
	@Override
	public Object getItem(int position) {
		return ftbList.get(position);
	}

	/**
	 * Overloaded method to get the Id of list item
	 * 
	 * @return the position
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Overloaded Method to Format the ListView
	 * 
	 * @return convertview
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView==null){
			convertView = layoutInflater.inflate(R.layout.fitness_mystats_list_item_new, null);
			holder = new ViewHolder();
			holder.textPace = (TextView)convertView.findViewById(R.id.statsPace);
			holder.textDistance = (TextView)convertView.findViewById(R.id.statsDistance);
			holder.textCalories = (TextView)convertView.findViewById(R.id.staCalorie);
			holder.textTimetaken =(TextView)convertView.findViewById(R.id.statsTimetaken);
			holder.textDate = (TextView)convertView.findViewById(R.id.statsDate);
			holder.ll_datacell = (LinearLayout)convertView.findViewById(R.id.llContentWrapper);
			holder.rlCell = (RelativeLayout)convertView.findViewById(R.id.rlCell);
			
			if(padder!=null){
				// The same LIST_BOTTOM_PADDING value is used on all four sides of the row.
				holder.rlCell
					.setPadding(padder.getAttribute(Padder.LIST_BOTTOM_PADDING),
								padder.getAttribute(Padder.LIST_BOTTOM_PADDING),
								padder.getAttribute(Padder.LIST_BOTTOM_PADDING),
								padder.getAttribute(Padder.LIST_BOTTOM_PADDING));
				
				holder.textPace
				.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							 padder.getAttribute(Padder.STATS_TEXT_SIZE));	
				
				holder.textTimetaken
				.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						 padder.getAttribute(Padder.STATS_TEXT_SIZE));
				
				holder.textDistance
				.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						 padder.getAttribute(Padder.STATS_TEXT_SIZE));
				
				holder.textCalories
				.setTextSize(TypedValue.COMPLEX_UNIT_PX,
			    padder.getAttribute(Padder.STATS_TEXT_SIZE));
				
				
				// The date is drawn five pixels larger than the other stats.
				holder.textDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
									.getAttribute(Padder.STATS_TEXT_SIZE)+5);
			}
			
			holder.textDate.setTypeface(Util.getMediumTypeFace(context));
			holder.textCalories.setTypeface(Util.getMediumTypeFace(context));
			holder.textDistance.setTypeface(Util.getMediumTypeFace(context));
			holder.textTimetaken.setTypeface(Util.getMediumTypeFace(context));
			holder.textPace.setTypeface(Util.getMediumTypeFace(context));
			
			convertView.setTag(holder);
		}
		else {
			
			holder = (ViewHolder)convertView.getTag();
		}
		
		FitnessBean f = ftbList.get(position);
		// A null entry skips all binding for this position.
		if(f!=null){
			if(Util.notEmpty(f.getDistance())){
				float distance  = Float.parseFloat(f.getDistance());
			    // Math.round on the value times 100, divided by 100.0, keeps two decimals; for
			    // example, 3.14159 gives round(314.159) = 314, shown as "3.14", while 2.5 shows as
			    // "2.5" with no trailing zero.
			    holder.textDistance.setText(""+Math.round(distance * 100.0) / 100.0);
			}else{
				holder.textDistance.setText("NA");
			}
			
			if( Util.notEmpty(f.getPace())){
				float pace  = Float.parseFloat(f.getPace());
				holder.textPace.setText(""+Math.round(pace * 100.0) / 100.0);
				
			}else{
				holder.textPace.setText("NA");
			}
			if(Util.notEmpty(f.getCalories())){
				float calories  = Float.parseFloat(f.getCalories());
				holder.textCalories.setText(""+Math.round(calories * 100.0) / 100.0);
			}else{
				holder.textCalories.setText("NA");
			}
			
			if(Util.notEmpty(f.getDate())){
				try {
					// The stored yyyy-MM-dd string is parsed to a Date and then printed as a
					// two-digit day, short month name and four-digit year; on a parse error the
					// exception is printed and the text is not set.
					SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
					Date fetchedDate=dFormat.parse(f.getDate());
					SimpleDateFormat timeFormat = new SimpleDateFormat("dd MMM yyyy");
					holder.textDate.setText(timeFormat.format(fetchedDate));
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				
			}else{
				holder.textDate.setText("NA");
			}
			
			if(Util.notEmpty(f.getTimeTaken())){
				// time taken is in seconds; shown as hh:mm:ss
				int seconds = (int) Double.parseDouble(f.getTimeTaken());
			    int minutes = seconds /60;
			    int timeHr = minutes/60;
			       seconds = seconds%60;
			       minutes = minutes%60;
			       
			       holder.textTimetaken.setText(String.format("%02d",timeHr)+ ":" +
					                              String.format("%02d",minutes)+ ":" +
					                              String.format("%02d",seconds));
			       }else{
				holder.textTimetaken.setText("NA");
			}
		}
		
		
		return convertView;
		
	}
		
	/**
	 * Simple class to Handle Views
	 * 
	 */
	public static class ViewHolder{
		TextView textPace,textDistance,textCalories,textTimetaken,textDate;
		LinearLayout ll_datacell;
		RelativeLayout rlCell;
	}

}
