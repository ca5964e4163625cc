/*
 * Shows a Google map for route tracking when Google Play services reports success, and an error
 * panel instead when it does not. onCreateView inflates the layout and calls setUpUI, which
 * chooses between the map and the error panel, sets up the map's gestures and applies typefaces.
 * refreshline redraws a whole route from a list of points: it clears the map, puts markers on the
 * first and last points through drawMarker, then draws one polyline per pair of neighbouring
 * points, coloured by course changes. clearMap resets the route state, empties the location table
 * and clears the map. onResume and onPause start and stop a page tracker through Util.
 */
package com.tcs.fit4lifecampuschallenge.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.tcs.fit4lifecampuschallenge.R;
import com.tcs.fit4lifecampuschallenge.bean.Point;
import com.tcs.fit4lifecampuschallenge.fitness.LocationDatabaseHelper;
import com.tcs.fit4lifecampuschallenge.utility.Page;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.util.ArrayList;

public class OnMapTracking extends Fragment implements LocationListener  {
	private SupportMapFragment smf;
	 public GoogleMap mMap;
	 private UiSettings uiSetting;
	/**
	 * Set back to null by clearMap.
	 */
	private LatLng previousPosition;
	private Activity context;
	private LocationManager locationManager;
	private LocationDatabaseHelper ldh;
	/**
	 * Emptied by clearMap together with the stored location rows.
	 */
	private ArrayList<Point> routePoints = new ArrayList<Point>();
	private View _view,maplayout,error;
	double totalDistance = 0.0D; 	
	private boolean overrideMap = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getActivity();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        	// Records at creation whether Google Play services reported anything other than
        	// SUCCESS.
        	if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(context)!=ConnectionResult.SUCCESS){
        		overrideMap=true;
        	}else{
        		overrideMap=false;
        	}
	}
	
	@Override
	 public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// If inflating or setting up throws, the fragment returns no view at all.
		try{
		_view = inflater.inflate(R.layout.layout_onmap_tracking, container, false);
		setUpUI();
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
		return _view;
	  }
	
	private void setUpUI() {
		try{
		maplayout =	_view.findViewById(R.id.rlcontainermap);
		error= _view.findViewById(R.id.rlerror);
		ldh = new LocationDatabaseHelper(context);
		// The availability check is repeated here, at view time. mMap stays null when it fails, so
		// clearMap and onLocationChanged do nothing.
		if(checkGooglePlayServicesAvailable()){
			smf=com.google.android.gms.maps.SupportMapFragment.newInstance(new GoogleMapOptions().zOrderOnTop(true));
			// The map used is the fragment found under R.id.map through this fragment's child fragment
			// manager, so that fragment must already be in the layout.
			smf=(SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
			// Walks the map fragment's view tree and makes every SurfaceView background
			// transparent.
			setMapTransparent((ViewGroup)smf.getView());
			error.setVisibility(View.GONE);
			maplayout.setVisibility(View.VISIBLE);
			mMap = smf.getMap();
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			// Removes any markers or polylines left over before a new route is drawn.
			mMap.clear();
			uiSetting=mMap.getUiSettings();
			uiSetting.setZoomControlsEnabled(false);
			uiSetting.setCompassEnabled(true);
			uiSetting.setTiltGesturesEnabled(true);
			uiSetting.setRotateGesturesEnabled(true);
			uiSetting.setAllGesturesEnabled(true);				
			uiSetting.setZoomGesturesEnabled(true);
			uiSetting.setScrollGesturesEnabled(true);
			}else{
				maplayout.setVisibility(View.GONE);	
				error.setVisibility(View.VISIBLE);
				TextView tv= (TextView)error.findViewById(R.id.txtLabelOne);
				tv.setText(context.getResources().getString(R.string.map_not_enabled_message));
				tv.setTypeface(Util.getRegularTypeFace(context));
			}
		// Runs in both branches, so the layout must contain txtcals, txtTime, txtspeed and
		// txtDistance. A missing one throws, and the surrounding catch swallows it.
		setTextTypeface();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	  }
	
	/**
	 * Does nothing until the map has been set up. Otherwise it deletes every row through
	 * LocationDatabaseHelper, opening it before the delete and closing it after.
	 */
	public void clearMap(){
		if(Util.isAlive(context) && mMap!=null){		
			previousPosition=null;
			if(routePoints !=null && routePoints.size() > 0)
				routePoints.clear();			
			ldh.open();
			ldh.deleteAll();
			ldh.close();
			mMap.clear();			
		}
    }
	
    @Override
    public void onLocationChanged(Location location) {
       	if(location!=null)
			try {
				location.getAccuracy();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
    	// Only reacts when the activity is alive and the map exists. It then shows the reported
    	// coordinates in a short toast.
    	if(Util.isAlive(context) && mMap!=null ){
    		if (location != null) {
				try {
		          	Toast.makeText(context, "Location : "+location.getLatitude()+" , "+location.getLongitude(), Toast.LENGTH_SHORT).show();
				} catch (Exception ex) {
	                ex.printStackTrace();
	            }
			}
    	}
    }
    
    @Override
    public void onProviderDisabled(String provider) {
    }
    
    
    @Override
    public void onProviderEnabled(String provider) {

    }
    
    
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
 
    
    /**
     * Returns false when the activity is no longer alive, even if Play services is present.
     */
    private boolean checkGooglePlayServicesAvailable(){
   	 boolean available = false;
    	if(Util.isAlive(context)){
    	 int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
         if (connectionStatusCode == ConnectionResult.SUCCESS) 
         { 
        	 available = true;
         }
    	}
         return available;
   	 }
	 
	 /**
	  * Recurses depth-first into nested ViewGroups. Only leaf SurfaceViews get the transparent
	  * background.
	  */
	 private void setMapTransparent(ViewGroup group) {
		    int childcount = group.getChildCount();
		    for (int i = 0; i < childcount; i++) {
		        View view = group.getChildAt(i);
		        if (view instanceof ViewGroup)
		            setMapTransparent((ViewGroup) view);
		        else if (view instanceof SurfaceView)
		            view.setBackgroundColor(Color.TRANSPARENT);
		    }
		}
	
	@Override
	public void onPause() {
		super.onPause();
		if (Util.isAlive(context)) {
			try {
				Util.stopTracker(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();		
		if (Util.isAlive(context)) {
			// Registers this screen with the tracker under its Page constant. onPause stops it
			// again.
			Util.startTracker(context, Page.Fitness_OnMapTracking_Fragment);
		}
	}
	
	/**
	 * Example with courses [1, 1, -1]: segment 0→1 keeps the initial red, and segment 1→2 (1 to
	 * -1) turns blue. A colour stays in effect for later segments until the opposite transition
	 * appears. A single point gets the start marker and no lines.
	 */
	public void refreshline(ArrayList<Point> _plist) {
		boolean alive=Util.isAlive(context);
		try {
			if(alive){
				mMap.clear();
				PolylineOptions pOptions = new PolylineOptions();
				
				if(_plist !=null && _plist.size() > 0){
					
					LatLng srcLatLng = new LatLng(_plist.get(0).getLatitude(), _plist.get(0).getLongitude());
					// drawMarker animates the camera each time it is called. When there is more
					// than one point, the camera ends on the last point, because that marker is
					// drawn second.
					drawMarker(srcLatLng,0,"",true);
					if(_plist.size() > 1)
					{
						LatLng desLatLng = new LatLng(_plist.get(_plist.size() - 1).getLatitude(), _plist.get(_plist.size() - 1).getLongitude());
						drawMarker(desLatLng,_plist.size() - 1,"",true);
						
	        		}
					int color = Color.RED;
					// The loop stops one short of the end, so n points give n-1 segments.
					for (int z = 0; z < _plist.size() - 1; z++) {
	            		
	            		Point src = _plist.get(z);
	            		LatLng latlngsrc = new LatLng(src.getLatitude(), src.getLongitude());
	        			
	            		Point dst = _plist.get(z + 1);
	        			LatLng latlngdes = new LatLng(dst.getLatitude(), dst.getLongitude());
	        			if (src.getCourse() == 1 && dst.getCourse() == -1) {
	        				color = Color.BLUE;
	        			} else if (src.getCourse() == -1 && dst.getCourse() == 1) {
	        				color = Color.RED;
	        			}
	        			// Each segment is its own polyline with a width of 8 pixels.
	        			mMap.addPolyline(new PolylineOptions().add(latlngsrc , latlngdes).color(color).width(8 * 1));
	            	}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * With _isfromRefresh, index 0 gets a green "Start Location" marker and any other index gets
	 * an azure "Current Location" marker. Otherwise _name becomes the title.
	 */
	private void drawMarker(LatLng location,int index,String _name,boolean _isfromRefresh) {
    	 if(Util.isAlive(context)){
   	      String title="";
   	      BitmapDescriptor icon = null;
   	      if(_isfromRefresh){
   	    	  if(index==0){
		        	icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
		        	title="Start Location";
		        }else{
		        	icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
		        	title="Current Location";	
		        }
   	      }else if(!_isfromRefresh){
   	    	  title=_name;
   	    	  icon = BitmapDescriptorFactory.defaultMarker(Color.RED);
   	      }
	        // Zooms to level 19 centred on the marker's position before adding it.
	        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 19));        
	        mMap.addMarker(new MarkerOptions()
	                .position(location)
	                .title(title)
	                .icon(icon));
    	}
    }
	
	/**
	 * Each of the four stats labels gets the regular typeface from Util.
	 */
	private void setTextTypeface(){
		 if(Util.isAlive(context)){
				TextView txtcal=(TextView)_view.findViewById(R.id.txtcals);
				txtcal.setTypeface(Util.getRegularTypeFace(context));
				TextView txtTime=(TextView)_view.findViewById(R.id.txtTime);
				txtTime.setTypeface(Util.getRegularTypeFace(context));
				TextView txtspeed=(TextView)_view.findViewById(R.id.txtspeed);
				txtspeed.setTypeface(Util.getRegularTypeFace(context));
				TextView txtdistance=(TextView)_view.findViewById(R.id.txtDistance);
				txtdistance.setTypeface(Util.getRegularTypeFace(context));
				
		 }
	 }
	  
}
