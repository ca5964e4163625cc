/*
 * Supplies grid cells that each show one gallery thumbnail for a GalleryBean. getView inflates a
 * cell the first time a position is requested and sizes it from the screen density. It then starts
 * ImageLoaderGallery on the cell and stores it in imageViewList. Later calls for that position
 * return the stored view instead of the recycled convertView. The static inflater is reassigned by
 * each constructor call, and the public static metrix is refreshed on each view request.
 */
package com.tcs.fit4lifecampuschallenge.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tcs.fit4lifecampuschallenge.R;
import com.tcs.fit4lifecampuschallenge.bean.GalleryBean;
import com.tcs.fit4lifecampuschallenge.utility.ImageLoaderGallery;

import java.util.ArrayList;

public class GalleryGridAdapter extends BaseAdapter {

	private Activity activity;
	private  ArrayList<GalleryBean> galleryImageArrayList;
	private static LayoutInflater inflater = null;
	private  ViewHolder holder;

	private ImageLoaderGallery imageLoader;
 	public static  DisplayMetrics metrix  ;
 	/**
 	 * One slot per list entry, sized from the list at construction; a null slot means that
 	 * position has not been built yet.
 	 */
 	private  View[] imageViewList;

	String ImageFullName;
	
	public GalleryGridAdapter(Activity context,
			ArrayList<GalleryBean> galleryList) {
		this.activity = context;
		this.galleryImageArrayList = galleryList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageViewList = new View[galleryImageArrayList.size()];
		imageLoader = new ImageLoaderGallery(context);

	}
	
	public int getCount() {
		return galleryImageArrayList.size();
	}

	public Object getItem(int position) {
		return galleryImageArrayList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns the cached view for the position, building it on first use. If activity is null,
	 * nothing is built and convertView comes back as given. Exceptions are printed and swallowed,
	 * so the method still returns v.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		GalleryBean gBean = null;

 		View v = convertView;
 
		if (activity != null)
 
 		{
			gBean = galleryImageArrayList.get(position);

  		metrix = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrix);
			if (imageViewList != null) {
				// each position keeps its own inflated view
				v = imageViewList[position];
				try {
					if (v == null) {
						holder = new ViewHolder();
						v = inflater.inflate(R.layout.gallery_grid_img_layout,
								null);

						holder.imageView = (ImageView) v
								.findViewById(R.id.img_placeholder);

						holder.ivDummy = new ImageView(activity);
						v.setTag(holder);

						if (gBean != null) {

							// The thumbnail URL is kept in the image view's tag, and a placeholder
							// background shows until the loader sets the image.
							holder.imageView
									.setTag(gBean.getImage_thumbnail());
							holder.imageView.setBackgroundResource(R.drawable.place_holder_thumb_twitter);

							 
 							ImageFullName = gBean.getImage_name();
 
 							 
							float scale = activity.getResources()
									.getDisplayMetrics().density;

							// Side length in pixels is a dp size chosen by density bucket, times
							// density, plus 0.5 to round. At density 2.0 the default bucket gives
							// 115 * 2 + 0.5 = 230.5, so 230 px. Low density (0.75) gives 85 * 0.75
							// + 0.5 = 64.25, so 64 px.
							int dpAsPixels = 0;
 							try {
								switch (metrix.densityDpi) {
								case DisplayMetrics.DENSITY_LOW:
 
									dpAsPixels = (int) (85 * scale + 0.5f);
									break;
								case DisplayMetrics.DENSITY_MEDIUM:
								
									dpAsPixels = (int) (85 * scale + 0.5f);
									break;
								case DisplayMetrics.DENSITY_HIGH:
 									dpAsPixels = (int) (95 * scale + 0.5f);
									break;

								default:
 									dpAsPixels = (int) (115 * scale + 0.5f);
									break;

								}
								
								imageLoader.DisplayImage(gBean.getImage_thumbnail(),ImageFullName,activity,holder.imageView);
								holder.imageView.setLayoutParams(new AbsListView.LayoutParams(dpAsPixels
								,dpAsPixels));
		 
							
								holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								holder.imageView.setVisibility(ImageView.VISIBLE);
								holder.imageView.setPadding(2, 2, 2, 2);
  
							} catch (NullPointerException ne) {
								ne.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						// Stored only after the build, so later calls for this position reuse the
						// view and do not load the image again.
						imageViewList[position] = v;
					} else {
						v = imageViewList[position];
					}

				} catch (NullPointerException ne) {
					ne.printStackTrace();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		return v;
	}

	public static class ViewHolder {
		ImageView imageView;
		ImageView ivDummy;
	}

}
