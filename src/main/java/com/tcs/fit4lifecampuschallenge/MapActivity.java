/*
 * Shows an event's route on a Google map. onCreate first calls getUrlLists, which picks an event
 * from a cached event list using the city name passed in the intent. It then calls setupUI, which
 * prepares the map and starts GetMapDataTask only when an event was picked. The task gets the
 * event's map JSON through getMapUrlData, which reuses a copy kept in preferences unless a newer
 * version number is stored. It parses the JSON into the event field and returns a status code.
 * onPostExecute shows the progress, map or error layout for that code and, on success, calls
 * drawMap to draw route lines, checkpoint and hotspot markers and to move the camera.
 */
package com.tcs.fit4lifecampuschallenge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.tcs.fit4lifecampuschallenge.bean.Checkpoint;
import com.tcs.fit4lifecampuschallenge.bean.ChildHotSpot;
import com.tcs.fit4lifecampuschallenge.bean.Event;
import com.tcs.fit4lifecampuschallenge.bean.Hotspot;
import com.tcs.fit4lifecampuschallenge.bean.RoutePoint;
import com.tcs.fit4lifecampuschallenge.bean.RouteType;
import com.tcs.fit4lifecampuschallenge.parser.CMS_UrlListParser;
import com.tcs.fit4lifecampuschallenge.parser.Parser;
import com.tcs.fit4lifecampuschallenge.utility.CustomException;
import com.tcs.fit4lifecampuschallenge.utility.EventUtil;
import com.tcs.fit4lifecampuschallenge.utility.Padder;
import com.tcs.fit4lifecampuschallenge.utility.Page;
import com.tcs.fit4lifecampuschallenge.utility.Response;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

/**
 * Map UI class.
 */
public class MapActivity extends ActionBarActivity {

    private ActionBar actionbar;
    /**
     * Holds this activity; the Util helpers, resource lookups and the background task all use it
     * as their context.
     */
    private Activity context;
    /**
     * Plain layouts, not dialogs: progressDialog covers loading, and error shows a message text;
     * GetMapDataTask toggles their visibility against maplayout.
     */
    private RelativeLayout progressDialog,error;
    private SupportMapFragment smf;
    private GoogleMap mMap;
    private UiSettings uiSetting;
    /**
     * Target of the last camera move; drawMap overwrites it for each route drawn and then for the
     * middle checkpoint.
     */
    private LatLng mapfocus;
    private CameraPosition cameraPosition;
    /**
     * Zero means not yet set in drawMap, but setMapFocus replaces it with the device default
     * before each camera move.
     */
    private float zoomLevel;
    /**
     * Tracks whether the satellite layer is on; the satellite button's listener flips it on each
     * click.
     */
    private boolean satView;
    private ImageButton ibSat;
    /**
     * Events parsed from the cached "routemap_data" preference; getUrlLists picks
     * selectedCityEvent from this list.
     */
    private ArrayList<Event> eventList_forROuteMap;
    /**
     * Set only on a first run that finds the device offline; setupUI then shows the airplane alert
     * instead of the map.
     */
    private boolean firstlaunchairplane = false;
    private Padder padder;
    private LinearLayout maplayout;
    /**
     * Empty unless the intent carries "selected_city"; getUrlLists matches event titles against
     * it.
     */
    private String cityName = "";
    /**
     * Event whose key code and link start the download; if it stays null, no map data is
     * requested.
     */
    private Event selectedCityEvent;
    /**
     * Parsed map data for the selected event, written in doInBackground and read in onPostExecute;
     * AsyncTask makes the write visible to the UI thread.
     */
    private Event event;
    /**
     * Names of the hotspot groups drawMap may show; onPostExecute fills it before drawing.
     */
    private ArrayList<String> filterItemList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up the layout, reads the optional city name, then picks the event and builds the
        // UI, in that order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        context = this;

        // Any exception thrown here, including one from the intent extras, is printed, and the
        // activity stays on its bare layout.
        try {

            if (Util.notEmpty(getIntent().getExtras().getString("selected_city", null))) {
                cityName = getIntent().getExtras().getString("selected_city", null);
            }

            // Must run before setupUI, because setupUI starts the download only when this call has
            // set selectedCityEvent.
            getUrlLists();
            setupUI();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the action bar and views, decides between the map and an error message, and starts
     * the download for the selected event.
     */
    private void setupUI() {
        // Skips all view work when Util.isAlive reports the activity is no longer usable.
        if(Util.isAlive(context)) {
            actionbar = getSupportActionBar();
            actionbar.setBackgroundDrawable(context.getResources().getDrawable(R.color.fb_background_color_dark));
            actionbar.setTitle(Util.getBoldSpannableString(context, context.getResources().getString(R.string.map_route)));
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setHomeButtonEnabled(true);

            progressDialog=(RelativeLayout)findViewById(R.id.progress_layout);
            maplayout = (LinearLayout)findViewById(R.id.map_layout);
            error=(RelativeLayout)findViewById(R.id.error_layout);
            ibSat = (ImageButton)findViewById(R.id.img_btn_sattelite);
            padder = new Padder(context);

            ((TextView)progressDialog.findViewById(R.id.progress_textview)).setTextColor(context.getResources().getColor(R.color.facebook_light));
            ProgressBar pb = (ProgressBar) progressDialog.findViewById(R.id.progress_bar);
            // MULTIPLY tints the spinner drawable with the light colour rather than replacing its
            // pixels.
            pb.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.facebook_light), PorterDuff.Mode.MULTIPLY);
            ((TextView)error.findViewById(R.id.error_textview)).setTextColor(getResources().getColor(R.color.facebook_light));

            // The first-run check is settled only once the device is online. Offline, the flag is
            // saved as false again, so the next launch repeats the check. After it is saved as
            // true, this block is skipped and firstlaunchairplane keeps its default false.
            if (!Util.getSavedBooleanDataFromPref(context, "NOT_FIRST_RUN")) {
                if (Util.isOnline(context)) {
                    firstlaunchairplane = false;
                    Util.saveBooleanDataInPref(context, "NOT_FIRST_RUN", true);
                } else {
                    firstlaunchairplane = true;
                    Util.saveBooleanDataInPref(context, "NOT_FIRST_RUN", false);
                }
            }

            if (firstlaunchairplane) {
                error.setVisibility(View.VISIBLE);
                TextView tv = (TextView) error.findViewById(R.id.error_textview);
                tv.setText(context.getResources().getString(R.string.airplane_alert));

            } else {

                // Without Google Play services the map cannot be created, so the else branch shows
                // a Play services message in the error layout.
                if (checkGooglePlayServicesAvailable()) {
                    smf = SupportMapFragment
                            .newInstance(new GoogleMapOptions().zOrderOnTop(true));

                    // The map used is the fragment declared in the layout under R.id.map, which
                    // replaces the instance assigned just above. Its view must already exist,
                    // because setMapTransparent walks it next.
                    smf = (SupportMapFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.map);
                    setMapTransparent((ViewGroup) smf.getView());

                    error.setVisibility(View.GONE);


                    // mMap is needed by every later drawing and camera method, so this must run
                    // before GetMapDataTask can reach drawMap.
                    mMap = smf.getMap();
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    mMap.clear();
                    uiSetting = mMap.getUiSettings();
                    uiSetting.setZoomControlsEnabled(true);
                    uiSetting.setCompassEnabled(true);
                    uiSetting.setTiltGesturesEnabled(true);
                    uiSetting.setRotateGesturesEnabled(true);
                    uiSetting.setAllGesturesEnabled(true);
                    uiSetting.setZoomGesturesEnabled(true);
                    uiSetting.setScrollGesturesEnabled(true);

                    // Toggles between normal and satellite tiles. The button then shows the icon
                    // for the other mode, and each switch is reported to tracking.
                    ibSat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (satView) {
                                satView = false;
                                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                ibSat.setImageDrawable(getResources().getDrawable(R.drawable.ic_satellite_sat));
                                Util.trackEvent(context,EventUtil.StandardView);
                            } else {
                                satView = true;
                                ibSat.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_view));
                                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                                Util.trackEvent(context,EventUtil.SatteliteView);
                            }
                        }
                    });

                    // Key code and link travel as one string joined by "|", which doInBackground
                    // splits. For example, key code "K1" and link "L" become "K1|L", then ["K1",
                    // "L"], and each part is trimmed.
                    if (selectedCityEvent != null) {
                        new GetMapDataTask().execute(selectedCityEvent.getKeyCode() + "|" + selectedCityEvent.getLink());
                    }

                } else {
                    error.setVisibility(View.VISIBLE);
                    TextView tv = (TextView) error.findViewById(R.id.error_textview);
                    tv.setText(context.getResources().getString(R.string.map_alert_playservices));

                }
            }
        }
    }

    /**
     * Parses the cached event list and chooses selectedCityEvent: the first event when no city
     * name was given, otherwise the first event whose title occurs inside the city name.
     */
    private void getUrlLists(){
        if(Util.isAlive(context)) {
            eventList_forROuteMap = new ArrayList<Event>();
            String response_routemaps = Util.getSavedStringDataFromPref(context, "routemap_data");
            try {
                // The cached list has no key-code suffix, unlike the per-event map data that
                // getMapUrlData stores under "routemap_data" plus key code.
                eventList_forROuteMap = CMS_UrlListParser.routemapParser(context,response_routemaps);
                if (eventList_forROuteMap != null && eventList_forROuteMap.size() > 0) {
                    for (int x=0; x <eventList_forROuteMap.size(); x++) {
                        // With no city name the loop stops at index 0, so the first event is
                        // taken.
                        if(!Util.notEmpty(cityName)){
                            selectedCityEvent = eventList_forROuteMap.get(0);
                            break;
                        }else if (cityName.toLowerCase(Locale.UK).contains(eventList_forROuteMap.get(x).getTitle().toLowerCase(Locale.UK))){
                            selectedCityEvent = eventList_forROuteMap.get(x);
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (CustomException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Clears the map, then draws every route of the event in its colour, then the checkpoint or
     * hotspot markers, then centres the camera.
     */
    private void drawMap(Event event,ArrayList<String> titleList, float zoom){
        if (event != null) {

            // The zoom argument is kept only when no zoom level is stored yet; setMapFocus sets
            // its own level afterwards.
            if( this.zoomLevel == 0)this.zoomLevel = zoom;

            // clear removes lines and markers from any earlier draw, so repeated calls do not
            // stack overlays.
            if(mMap != null) mMap.clear();

            String heading = event.getTitle();
            ArrayList<RouteType> routeTypeArray = event.getRouteTypeArray();
            ArrayList<Checkpoint> checkPointArray = event.getCheckpoints();
            ArrayList<Hotspot> hotspotArray = event.getHotSpotList();

            if (routeTypeArray != null && routeTypeArray.size() > 0) {
                for (int count = 0; count < routeTypeArray.size(); count++) {
                    RouteType routeType = routeTypeArray.get(count);
                    int color;
                    // Color.parseColor throws on a malformed string, so both a missing and an
                    // unparsable route colour fall back to the same red.
                    try {
                        if(routeType != null && routeType.getColor() != null){
                            color = Color.parseColor(routeType.getColor());
                        }else{
                            color = Color.parseColor("#F71717");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        color = Color.parseColor("#F71717");
                    }
                    if (routeType != null && routeType.getRouteList() != null
                            && routeType.getRouteList().size() > 0) {
                        drawPath(routeType.getRouteList(),color);
                        RoutePoint r = routeType.getRouteList().get(0);
                        // The camera moves to the first point of each route in turn, so the last
                        // route that has points decides the view unless checkpoints follow.
                        mapfocus = new LatLng(r.getLatitude(), r.getLongitude());
                        if(mapfocus!=null)setMapFocus(mapfocus);
                    }
                }
            }

            if (checkPointArray != null && checkPointArray.size() > 0) {

                // Checkpoints are drawn directly only when there are no hotspots; otherwise
                // addHotspot draws them, and only if the checkpoints group is in titleList.
                if (hotspotArray == null || hotspotArray.size() == 0) addCheckPoint(checkPointArray, heading);

                if (hotspotArray != null && hotspotArray.size() > 0) {
                    addHotspot(hotspotArray, titleList, checkPointArray, heading);
                }
                // The middle checkpoint, index size/2, becomes the final focus: 5 checkpoints give
                // index 2, and 4 checkpoints also give index 2.
                Checkpoint c = checkPointArray.get(checkPointArray.size()/2);
                mapfocus = new LatLng(c.getLatitude(), c.getLongitude());
                if(mapfocus!=null)setMapFocus(mapfocus);
            }
        }
    }

    /**
     * method to draw the route as a polyline on map
     *
     * @param _routePoints list of route points containing latitude , longitudes
     * @param color line color
     */
    public void drawPath(ArrayList<RoutePoint> _routePoints,int color) {
        // Exceptions from reading points or adding the line are printed and no line is drawn.
        try {

            PolylineOptions polylineOptions = new PolylineOptions();
            ArrayList<LatLng> pnts = new ArrayList<LatLng>();
            LatLng latlngsrc = null, latlngdes = null;

            // The loop adds every point except the last. The last is appended after the loop from
            // latlngdes, which holds it once the loop has run, that is, with two or more points.
            // Three points p0, p1, p2 give p0, p1 and then p2.
            for (int z = 0; z < _routePoints.size() - 1; z++) {
                RoutePoint routePoint = _routePoints.get(z);
                latlngsrc = new LatLng(routePoint.getLatitude(), routePoint.getLongitude());
                latlngdes = new LatLng(_routePoints.get(z + 1).getLatitude(), _routePoints.get(z + 1).getLongitude());
                pnts.add(latlngsrc);
                if (z == _routePoints.size() / 2) {
                }
            }

            pnts.add(latlngdes);
            // Width 6 is in screen pixels, per the Maps API.
            polylineOptions.addAll(pnts)
                    .color(color).width(6);

            mMap.addPolyline(polylineOptions);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * repositioning the map focus
     *
     * @param _focus map focus position latitude , longitude
     */
    private void setMapFocus(LatLng _focus) {

        // The zoom always comes from getDefaultZoomForDevice, and the camera animates to the
        // target rather than jumping.
        try {
            cameraPosition = mMap.getCameraPosition();

            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();
            d.getWidth();

            // Writes the field, so the stored zoom level follows the device width after the first
            // focus.
            zoomLevel = getDefaultZoomForDevice();

            // getDefaultZoomForDevice never returns 0, so this test only stops a null focus.
            if (_focus != null && zoomLevel != 0.0f) {
                cameraPosition = new CameraPosition.Builder()
                        .target(_focus)
                        .zoom(zoomLevel).build();
                mMap.animateCamera(CameraUpdateFactory
                        .newCameraPosition(cameraPosition));
            }

        } catch (Exception e) {
            if (_focus != null && zoomLevel != 0.0f) {
                CameraPosition.fromLatLngZoom(_focus, zoomLevel);
            }
        }
    }

    /**
     * method to add markers on map
     *
     * @param checkPointArray list of checkpoints containing latitude , longitudes
     * @param heading event title
     */
    public void addCheckPoint(ArrayList<Checkpoint> checkPointArray, String heading) {
        // Adds one marker per checkpoint; the marker colour follows the checkpoint name.
        if (checkPointArray != null && checkPointArray.size() > 0) {
            for (Checkpoint checkPoint : checkPointArray) {

                // A latitude or longitude of exactly 0 is treated as unset, and that checkpoint
                // gets no marker.
                if (checkPoint.getLatitude() != 0 && checkPoint.getLongitude() != 0) {

                    BitmapDescriptor icon = null;
                    Drawable myDrawable;

                    if (Util.notEmpty(checkPoint.getCheckpoint_name())) {
                        // "start" is tested before "finish", so a name such as "Start/Finish" gets
                        // the green marker. Names without either word get blue.
                        if (checkPoint.getCheckpoint_name().toLowerCase(Locale.UK).contains("start")) {

                            myDrawable = context.getResources().getDrawable(R.drawable.ic_start);
                            ((BitmapDrawable) myDrawable).getBitmap();
                            icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);

                        } else if (checkPoint.getCheckpoint_name().toLowerCase(Locale.UK).contains("finish")) {

                            myDrawable = context.getResources().getDrawable(R.drawable.ic_finish);
                            ((BitmapDrawable) myDrawable).getBitmap();

                            icon = BitmapDescriptorFactory
                                    .defaultMarker(BitmapDescriptorFactory.HUE_RED);

                        } else {
                            myDrawable = context.getResources().getDrawable(R.drawable.ic_checkpoint);
                            ((BitmapDrawable) myDrawable).getBitmap();
                            icon = BitmapDescriptorFactory
                                    .defaultMarker(BitmapDescriptorFactory.HUE_BLUE);
                        }
                    }
                    LatLng point = new LatLng(checkPoint.getLatitude(), checkPoint.getLongitude());
                    // Title and snippet are the spannables concatenated to a String, which keeps
                    // only their text. Null name or description becomes an empty string.
                    MarkerOptions markeroption = new MarkerOptions()
                            .position(point)
                            .snippet("" + Util.getRegularSpannableString(context,checkPoint.getDescription() !=null?checkPoint.getDescription():""))
                            .title("" + Util.getRegularSpannableString(context,checkPoint.getCheckpoint_name() !=null?checkPoint.getCheckpoint_name():""))
                            .icon(icon);
                    mMap.addMarker(markeroption);

                }
            }
        }
    }

    /**
     * Maps the display width in pixels to a zoom: under 480 gives 12.5, under 720 gives 12.8, and
     * anything wider gives 14.8. For example, 360 gives 12.5, 600 gives 12.8 and 1080 gives 14.8.
     */
    private float getDefaultZoomForDevice() {

        float zoomLevel = 0.0f;

        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int width = display.getWidth();

        if (width < 480) {
            zoomLevel = 12.5f;
        } else if (width < 720) {
            zoomLevel = 12.8f;
        } else {
            zoomLevel = 14.8f;
        }

        return zoomLevel;
    }


    /**
     * method to add markers on map
     *
     * @param hotspotArray list of hotspots containing latitude , longitudes
     * @param titleList names of the hotspots to show
     * @param checkpoints list of checkpoints
     * @param heading event title
     */
    public void addHotspot(ArrayList<Hotspot> hotspotArray, ArrayList<String> titleList, ArrayList<Checkpoint> checkpoints, String heading) {
        // Draws only the hotspot groups whose name is in titleList. The checkpoints group is drawn
        // through addCheckPoint, and every other group becomes one marker per child hotspot.
        if (hotspotArray != null && hotspotArray.size() > 0) {
            for (Hotspot hotspot : hotspotArray) {

                boolean isShow = false;
                if (titleList != null && titleList.size() != 0) {
                }
                String hotspotName = hotspot.getName();

                // List membership is case-sensitive, while the checkpoints name test below ignores
                // case. A null or empty titleList shows nothing.
                if (titleList != null && titleList.contains(hotspotName)) {
                    isShow = true;
                }

                if (hotspotName.equalsIgnoreCase(context.getResources().getString(R.string.checkpoints))) {
                    if (isShow) {
                        addCheckPoint(checkpoints, heading);
                    }
                } else {

                    if (hotspot.getChildHotSpotLists() != null && hotspot.getChildHotSpotLists().size() > 0
                            && isShow) {

                        ArrayList<ChildHotSpot> childHotspotList = hotspot.getChildHotSpotLists();

                        int pointDrawable;

                        // Only "First Aid" gets its own icon; every other group name uses
                        // ic_closest.
                        if (hotspotName.equalsIgnoreCase("First Aid")) {
                            pointDrawable = R.drawable.ic_firstaid;

                        } else if (hotspotName.equalsIgnoreCase("Refreshments")) {
                            pointDrawable = R.drawable.ic_closest;

                        } else if (hotspotName.equalsIgnoreCase("Water")) {
                            pointDrawable = R.drawable.ic_closest;

                        } else {
                            pointDrawable = R.drawable.ic_closest;
                        }

                        for (int count = 0; count < childHotspotList.size(); count++) {
                            ChildHotSpot childhotspot = childHotspotList.get(count);

                            // Children with a 0 latitude or longitude are skipped, as in
                            // addCheckPoint.
                            if (childhotspot.getLatitude() != 0 && childhotspot.getLongitude() != 0) {
                                LatLng point = new LatLng(childhotspot.getLatitude(), childhotspot.getLongitude());
                                BitmapDescriptor icon = BitmapDescriptorFactory
                                        .fromResource(pointDrawable);
                                // Title and snippet both show the child's name.
                                MarkerOptions markeroption = new MarkerOptions()
                                        .position(point).title("" + Util.getRegularSpannableString(context,childhotspot.getName() != null?childhotspot.getName():""))
                                        .snippet("" + Util.getRegularSpannableString(context,childhotspot.getName() != null?childhotspot.getName():""))
                                        .icon(icon);
                                mMap.addMarker(markeroption);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Get the Map url data
     *
     * @param keycode map event keycode to uniquely identified the url
     * @param mapEventUrl map event url where from map url data download
     *
     * @return routemaps response
     */
    private String getMapUrlData(String keycode, String mapEventUrl){
        // Runs on the background thread, because it may make a blocking network call.
        String routemapresponse = null;

        // Versions are kept per key code. This method only reads the new version and writes the
        // old one once a download succeeds. Example: old 3 and new 4 while online trigger a
        // download, then old becomes 4, so later calls read the cache until the new version rises
        // again.
        int cur_ver_route = Util.getSavedIntDataFromPref(context,
                "VER_OLD_ROUTEMAP" + keycode);
        int new_ver_route = Util.getSavedIntDataFromPref(context,
                "VER_NEW_ROUTEMAP" + keycode);

        if (Util.isOnline(context)) {
            if (new_ver_route > cur_ver_route) {

                try {
                    // Downloads the map JSON and stores it under "routemap_data" plus key code,
                    // where the else branches and GetMapDataTask read it back.
                    routemapresponse = new Response()
                            .getResponse(new URL(mapEventUrl));

                    Util.saveStringDataInPref(context,
                            "routemap_data" + keycode,
                            routemapresponse);
                    Util.saveIntDataInPref(context,
                            "VER_OLD_ROUTEMAP" + keycode,
                            new_ver_route);

                } catch (Exception e) {
                    // A failed download leaves the stored version unchanged, so the next online
                    // call tries again. This call returns the cached copy, if any.
                    e.printStackTrace();
                    routemapresponse = Util.getSavedStringDataFromPref(context,
                            "routemap_data" + keycode);
                }
            } else {
                // With no newer version, or offline, the cached copy is returned. Without one, the
                // result stays null, which GetMapDataTask turns into code 0 or 2.
                if (Util.getSavedStringDataFromPref(
                        context, "routemap_data"
                                + keycode) != null) {

                    routemapresponse = Util.getSavedStringDataFromPref(
                            context, "routemap_data"
                                    + keycode);
                }
            }
        } else {
            if (Util.getSavedStringDataFromPref(
                    context, "routemap_data" + keycode) != null) {

                routemapresponse = Util.getSavedStringDataFromPref(
                        context, "routemap_data" + keycode);
            }
        }
        return routemapresponse;
    }

    /**
     * check the googleplay services availability
     *
     * @return boolean flag
     */
    private boolean checkGooglePlayServicesAvailable() {

        // Reports false when the activity is no longer alive or Play services returns any status
        // other than SUCCESS, such as missing or outdated.
        boolean flag = false;

        if (Util.isAlive(context)) {
            int connectionStatusCode = GooglePlayServicesUtil
                    .isGooglePlayServicesAvailable(context);

            if (connectionStatusCode == ConnectionResult.SUCCESS) {
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Makes map transparent
     *
     * @param group view group whose surface views get a transparent background
     */
    private void setMapTransparent(ViewGroup group) {
        // Walks the view tree depth-first and gives each SurfaceView a background of
        // Color.alpha(0), which is 0, a fully transparent colour.
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setMapTransparent((ViewGroup) child);
            } else if (child instanceof SurfaceView) {
                child.setBackgroundColor(Color.alpha(0));
            }
        }
    }

    /**
     * Inflate the toolbar menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu comes from menu_toolbar; onOptionsItemSelected treats any item as a request to
        // close.
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Every item, including home/up, finishes the activity with the slide-out animation. Errors
     * are swallowed so the result is always true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            finish();
            overridePendingTransition(R.anim.slide_right_to_left_start, R.anim.slide_right_to_left_finish);
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition applies to the finish just requested, so the back key uses the
        // same slide animation as the toolbar.
        super.onBackPressed();
        try {
            finish();
            overridePendingTransition(R.anim.slide_right_to_left_start, R.anim.slide_right_to_left_finish);
        } catch (Exception e) {
        }
    }

    /**
     * Tracking of the route map page starts here and stops in onPause, so it covers only the time
     * the screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(Util.isAlive(context)){
            Util.startTracker(context,Page.RouteMap);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(Util.isAlive(context)){
            Util.stopTracker(context);
        }
    }
    /**
     * Loads and parses the selected event's map data off the UI thread. It returns -1 to draw, 0
     * for offline with no data, 1 for an error, with message when known, and 2 for online but no
     * data.
     */
    private class GetMapDataTask extends AsyncTask<String, Void, Integer> {
        private String message = null;

        /**
         * Hides the map, error and satellite button and shows only the progress layout while
         * loading.
         */
        protected void onPreExecute() {
            try {
                if (Util.isAlive(context)) {

                    progressDialog.setVisibility(View.VISIBLE);
                    error.setVisibility(View.GONE);
                    maplayout.setVisibility(View.GONE);
                    ibSat.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        protected Integer doInBackground(String... params) {
            String response = null;
            String keycode ="";
            // A null result is never switched on, because onPostExecute returns first once the
            // activity is finishing.
            if (context == null || context.isFinishing()) {
                return null;
            }


            try {
                if (params[0] != null) {

                    // Expects "keycode|link"; the pipe is escaped because split takes a regular
                    // expression.
                    String parts[] = params[0].split("\\|");
                    keycode = parts[0].trim();
                    String map_event_url  = parts[1].trim();

                    response = getMapUrlData(keycode,map_event_url);

                    // Any non-null response is parsed into the event field, and the result is -1
                    // even if parsing yields no event.
                    if (response != null) {

                        Parser mapParser = new Parser();
                        event = mapParser.parseMapJson(response);

                    }
                    // No data maps to 0 when offline, shown as the airplane alert, and to 2 when
                    // online, shown as the no-data message.
                    if (response == null && !Util.isOnline(context))
                        return 0;
                    else if (response == null && Util.isOnline(context))
                        return 2;
                    else
                        return -1;
                } else {
                    // A null argument ends with code 1, the generic error.
                    if (Util.getSavedStringDataFromPref(
                            context, "routemap_data"
                            + keycode) != null) {

                        response = Util.getSavedStringDataFromPref(
                                context, "routemap_data"
                                + keycode);
                    }
                    return 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return 1;
            } catch (CustomException e) {
                // On a CustomException, the cached copy for this key code is parsed again. A null
                // event then maps to 0 or 2 by connectivity, and a usable event reaches the final
                // return -1.
                e.printStackTrace();
                if (Util.getSavedStringDataFromPref(
                        context, "routemap_data"
                        + keycode) != null) {

                    response = Util.getSavedStringDataFromPref(
                            context, "routemap_data"
                            + keycode);
                }

                if (response != null) {

                    Parser mapParser = new Parser();
                    try {
                        event = mapParser.parseMapJson(response);
                        if (event == null && !Util.isOnline(context))
                            return 0;
                        else if (event == null
                                && Util.isOnline(context))
                            return 2;

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        // The message shown comes from the first exception e, not from the one
                        // just caught.
                        message = e.getDetails();
                        return 1;

                    } catch (CustomException e1) {
                        e1.printStackTrace();
                        message = e.getDetails();
                        return 1;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }
            return -1;
        }
        /**
         * Switches the layouts on the result code; only -1 shows the map and draws.
         */
        protected void onPostExecute(Integer _codes) {

            try{
                if (context == null || context.isFinishing()) {
                    return;
                }
                try {
                    switch (_codes) {

                        case -1:


                            progressDialog.setVisibility(View.GONE);
                            maplayout.setVisibility(View.VISIBLE);
                            ibSat.setVisibility(View.VISIBLE);

                            error.setVisibility(View.GONE);

                            try {

                                // Makes sure the hotspot list has a checkpoints entry, adding one
                                // only when no name matches ignoring case.
                                ArrayList<Hotspot> hotspotList = event.getHotSpotList();

                                Hotspot checkpoit = new Hotspot();
                                checkpoit.setName(context.getResources().getString(R.string.checkpoints));

                                if (hotspotList != null) {
                                    boolean flag = false;
                                    for (int i = 0; i < hotspotList.size(); i++) {

                                        if (hotspotList
                                                .get(i)
                                                .getName()
                                                .equalsIgnoreCase(
                                                        context.getResources().getString(
                                                                R.string.checkpoints))) {
                                            flag = true;
                                        }
                                    }
                                    if (!flag)
                                        hotspotList.add(checkpoit);

                                } else {
                                    hotspotList = new ArrayList<Hotspot>();
                                    hotspotList.add(checkpoit);
                                }

                                // The filter holds only the checkpoints name, so drawMap shows
                                // checkpoints but no other hotspot group.
                                filterItemList = new ArrayList<String>();
                                if (filterItemList != null) {
                                    filterItemList.add(context.getResources().getString(
                                            R.string.checkpoints));
                                }
                                // A zoom of 0 leaves the choice of zoom to setMapFocus.
                                drawMap(event, filterItemList, 0);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;

                        case 0:

                            progressDialog.setVisibility(View.GONE);
                            maplayout.setVisibility(View.GONE);
                            ibSat.setVisibility(View.GONE);
                            error.setVisibility(View.VISIBLE);
                            ((TextView)error.findViewById(R.id.error_textview)).setText(context.getResources().getString(R.string.airplane_alert));


                            break;
                        case 1:

                            progressDialog.setVisibility(View.GONE);
                            maplayout.setVisibility(View.GONE);
                            ibSat.setVisibility(View.GONE);
                            error.setVisibility(View.VISIBLE);
                            // An empty message falls back to the request timeout text.
                            if (Util.notEmpty(message))
                                ((TextView)error.findViewById(R.id.error_textview)).setText(message);
                            else
                                ((TextView)error.findViewById(R.id.error_textview)).setText(context.getResources().getString(R.string.request_timeout));

                            break;
                        case 2:

                            progressDialog.setVisibility(View.GONE);
                            maplayout.setVisibility(View.GONE);
                            ibSat.setVisibility(View.GONE);
                            error.setVisibility(View.VISIBLE);
                            ((TextView)error.findViewById(R.id.error_textview)).setText(context.getResources().getString(R.string.no_map_data));

                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
                // If handling fails outside the inner catch, the screen is closed rather than left
                // half-built.
                if(context!=null)
                    context.finish();
            }
        }
    }


}
