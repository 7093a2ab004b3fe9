/*
 * Shows a map of the signed-in user's events and lets the user confirm one of them as the place to
 * be picked up. Setup runs in a fixed order. onCreate obtains the request queue and session
 * helper, onCreateView inflates the layout and asks the child map fragment for its map, and
 * onMapReady configures the map and calls getEvents. The server's reply comes back through
 * onTaskCompleted with service code 8. It is parsed on a worker thread, and the UI thread then
 * draws one marker per event. The markers are recorded in mapMarker and markers, so a later tap
 * can find its event. Tapping a marker opens a details dialog, and confirming there returns the
 * event id to the host activity as its result.
 */
package com.weltatra.likeus.fragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.weltatra.likeus.ModelClass.AllEvents;
import com.weltatra.likeus.R;
import com.weltatra.likeus.font.MaterialDesignIconsTextView;
import com.weltatra.likeus.parse.AsyncTaskCompleteListener;
import com.weltatra.likeus.parse.VolleyHttpRequest;
import com.weltatra.likeus.session.SessionManager;
import com.weltatra.likeus.singletons.AppController;
import com.weltatra.likeus.utils.AppLog;
import com.weltatra.likeus.utils.LocationHelper;
import com.weltatra.likeus.utils.PreferenceHelper;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Of the listener roles declared here, marker taps, map readiness, task completion and Volley
 * errors have working bodies. The seek bar and adapter callbacks only record a value or do
 * nothing.
 */
public class SelectPickUpMapFragment extends Fragment implements
		SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener,
		GoogleMap.OnMarkerClickListener, OnMapReadyCallback,
		AsyncTaskCompleteListener, Response.ErrorListener {
	private PolylineOptions lineOptions;
	private PreferenceHelper preferenceHelper;
	private SessionManager sessionManager;
	private AQuery aQuery;
	private ImageOptions imageOptions;
	private ProgressBar pbNearby;
	private ProgressBar pBar;

	private RadioButton selectedRd;

	private ListView nearByList;
	private ArrayAdapter<String> nearByAd;

	private ImageView ivCash, ivCard, ivCredit;
	private Button btnSendRequestDesti;
	private ImageButton btnMyLocation;
	private LinearLayout layoutMarker;
	private LinearLayout layoutCardDetails;
	private LinearLayout layoutFareQuote;
	private TextView tvMinFare, tvMaxSize, tvLblMinFare;
	private ProgressBar pbMinFare;
	private ArrayList<LatLng> points;
	private Polyline polyLine;
	private GoogleMap map;
	private FrameLayout mapFrameLayout;
	private SlidingDrawer drawer;
	private ValueAnimator anim;

	private View view;

	private boolean isSource;
	private Marker markerSource, markerDestination;
	private HashMap<Integer, Marker> nearDriverMarker;
	private AutoCompleteTextView etSource, etPopupDestination,
			etWorkAddress;
	private ImageButton spchBtn;
	private AutoCompleteTextView etHomeAddress;

	private String strAddress = null, et_Google_Address = null;

	private LinearLayout layoutWorkText;
	private LinearLayout layoutHomeText;
	private LinearLayout layoutWorkEdit;
	private LinearLayout layoutHomeEdit;
	private LinearLayout llErrorMsg;
	private TextView tvWorkAddress;
	private TextView tvHomeAddress;

	private String estimatedTimeTxt;

	private Location loc;
	private Address address;
	private MapView mMapView;
	private BroadcastReceiver mReceiver;
	private Bundle mBundle;

	/**
	 * Starts at -1, is set to 0 each time the view is created, and afterwards changes only through
	 * onItemClick(int).
	 */
	private int selectedPosition = -1;

	private boolean isAddDestination;
	private LatLng destLatLng;
	/**
	 * -1 marks that no camera change has been seen yet, and the camera listener in onMapReady
	 * tests for exactly this value.
	 */
	private float currentZoom = -1;

	private GridView listViewType;

	private Bitmap cabIconBitmap;
	private Bitmap profilePicBitmap;
	private String profileImageData;
	private String profileImageFilePath;
	private int pointer;
	private int value;
	private int is_skip = 0;

	/**
	 * The fragment is created with no arguments bundle, so none of its state comes from arguments.
	 */
	public static SelectPickUpMapFragment newInstance() {
		SelectPickUpMapFragment fragment = new SelectPickUpMapFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The third argument, false, leaves attaching the inflated view to the fragment manager,
		// which adds the returned view to the container itself.
		view = inflater.inflate(R.layout.fragment_map, container, false);
		// If map initialization throws, the failure is ignored and setup goes on to look for the
		// map fragment anyway.
		try {
			MapsInitializer.initialize(getActivity());
		} catch (Exception e) {
		}
		isLocationFound = false;
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectedPosition = 0;
		// The marker list must exist before any event response arrives, because the UI-thread step
		// in onTaskCompleted calls removeMarkers, which iterates it.
		mapMarker = new ArrayList<>();

		avloadingIndicatorView =  (AVLoadingIndicatorView) view.findViewById(R.id.avloadingIndicatorView);

		// This only requests the map. It becomes usable later, when onMapReady runs.
		setUpMapIfNeeded();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
		// The queue is taken from the application singleton in onCreate, which runs before
		// onCreateView. It is therefore set by the time onMapReady calls getEvents.
		requestQueue = AppController.getInstance().getRequestQueue();
		preferenceHelper = new PreferenceHelper(getActivity());
		sessionManager = new SessionManager();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Only acts while map is null. It finds the SupportMapFragment with id map among this
	 * fragment's children and registers this fragment for the asynchronous callback. If that child
	 * is absent, map stays null, and no events are ever requested.
	 */
	private void setUpMapIfNeeded() {

		if (map == null) {
			SupportMapFragment mapFragment = ((SupportMapFragment) getChildFragmentManager()
					.findFragmentById(R.id.map));
			if (mapFragment != null) {
				mapFragment.getMapAsync(this);
				Log.i("SupportMapFragment",
						"SupportMapFragment is not null SetUpMapIfNeeded");
			} else {
				Log.i("SupportMapFragment",
						"SupportMapFragment is Null SetUpMapIfNeeded");
			}

			if (map != null) {
			}

		}
	}

	/**
	 * 
	 * @param response
	 *            response from server
	 * @param serviceCode
	 *            code of the service
	 */
	@Override
	public void onTaskCompleted(final String response, int serviceCode) {

		// Only code 8 is handled, which is the code getEvents passes with its request. Any other
		// code is ignored.
		switch (serviceCode) {
		case 8:
			try {
				// The loading indicator is hidden and map scrolling is enabled before the response
				// is inspected, so this happens even when the response is null.
				stopAnimLoading();
				map.getUiSettings().setScrollGesturesEnabled(true);
				AppLog.Log("", "GET_EVENTS Response : " + response);

				if (response != null) {
					// Parse the events off the UI thread, then place their markers on the map. The
					// activity is kept now, since the fragment may be detached when parsing ends.
					final Activity activity = getActivity();
					new Thread(new Runnable() {

						@Override
						public void run() {
							// A fresh list is built for each response and handed to the UI
							// thread once parsed. If a "getString" call throws because a key
							// is missing, parsing stops at that entry, and only the events
							// parsed before it are kept and drawn.
							final ArrayList<AllEvents> parsed = new ArrayList<>();
							try {

								// The constructor throws if the text is not a JSON array. The
								// catch below then leaves the list empty, and the UI step clears
								// the old markers and draws none.
								JSONArray moduleArray = new JSONArray(response);

								if (moduleArray != null && moduleArray.length() > 0) {
									for (int i = 0; i < moduleArray.length(); i++) {


										JSONObject moduleObject = moduleArray
												.getJSONObject(i);

										AllEvents p = new AllEvents();
										p.setEventId(moduleObject.getString("id"));
										p.setEventTitle(moduleObject.getString("eventTitle"));
										p.setEventInfo(moduleObject.getString("eventInfo"));
										p.setEventLocation(moduleObject.getString("eventLocation"));
										p.setEventLocationLat(moduleObject.getString("eventLocationLat"));
										p.setEventLocationLng(moduleObject.getString("eventLocationLng"));
										p.setEventDate(moduleObject.getString("eventDate"));
										p.setEventTime(moduleObject.getString("eventTime"));
										p.setEventImage(moduleObject.getString("eventImage"));

										parsed.add(p);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The parsed list is handed over even when parsing failed part way, so
							// the map always shows the latest response rather than the previous
							// one.
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// The view, and with it the map, may be gone by now.
									if (map == null)
										return;
									allEvents = parsed;
									// A new lookup table replaces the old one, and removeMarkers
									// takes the earlier markers off the map. Afterwards, both
									// collections hold only markers from this response.
									markers = new HashMap<Marker, AllEvents>();
									removeMarkers();
									for (int i = 0; i < allEvents.size(); i++) {

										try {
											// Each coordinate string goes through
											// Double.parseDouble. For example, the pair "12.5" and
											// "abc" throws a NumberFormatException, and only that
											// event is skipped.
											if (allEvents.get(i).getEventLocationLat() != null && allEvents.get(i).getEventLocationLng() != null) {
												MarkerOptions mark = new MarkerOptions();
												mark.position(new LatLng(Double.parseDouble(allEvents.get(i).getEventLocationLat()), Double.parseDouble(allEvents.get(i).getEventLocationLng())));
												mark.icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_location_marker));
												Marker m = map.addMarker(mark);
												mapMarker.add(m);
												markers.put(m, allEvents.get(i));
											}
										} catch (NumberFormatException ex) {
											ex.printStackTrace();
										}
									}
								}
							});
						}
					}).start();
				} else {
					// A null response removes everything drawn on the map.
					map.clear();
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	private Timer timer;

	@Override
	public void onPause() {
		// Both timers are cancelled when the fragment pauses, so no scheduled task keeps running
		// while it is not in the foreground.
		stopCheckingStatusUpdate();
		stopUpdateProvidersLocation();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// The map fragment with id map is looked up in this fragment's manager and removed. Any
		// failure during the commit is only printed.
		SupportMapFragment f = (SupportMapFragment) getFragmentManager()
				.findFragmentById(R.id.map);
		if (f != null)
			try {
				getFragmentManager().beginTransaction().remove(f).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}

		// Clearing map makes a parse result that arrives after the view is gone return early on
		// the UI thread.
		map = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Moves the camera to the given point at a fixed zoom of 11. isAnimate chooses a smooth
	 * animation or an instant jump. The call does nothing, apart from logging, when map is null.
	 */
	private void animateCameraToMarker(LatLng latLng, final boolean isAnimate,
			boolean change_etSource) {

		Log.i("Zoom Map", "Map zoom Lat " + latLng.latitude);
		Log.i("Zoom Map", "Map zoom Lng " + latLng.longitude);

		try {
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
					latLng, 11.0f);

			if (cameraUpdate != null && map != null) {
				if (isAnimate) {
					map.animateCamera(cameraUpdate);
				} else {
					map.moveCamera(cameraUpdate);
				}
			} else {
				Log.i("Zoom Map Null", "Map zoom is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static final int REQUEST_CODE = 1;
	private boolean isContinueRequest;

	/**
	 * Currently only cancels any running status timer and schedules nothing new.
	 */
	private void startCheckingStatusUpdate() {
		stopCheckingStatusUpdate();

	}

	/**
	 * Clears the request flag and cancels the timer. Because of the null check, it can be called
	 * when no timer exists.
	 */
	private void stopCheckingStatusUpdate() {
		isContinueRequest = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * commitAllowingStateLoss lets the removal go through even after the activity has saved its
	 * state. Any exception is printed rather than thrown.
	 */
	private void removeThisFragment() {
		try {
			getActivity().getSupportFragmentManager().beginTransaction()
					.remove(this).commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This overload takes a plain position and is separate from the AdapterView callback below,
	 * which has an empty body.
	 */
	public void onItemClick(int pos) {
		selectedPosition = pos;
	}

	@Override
	public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Records the seek bar's progress at the moment the user starts dragging.
		start = seekBar.getProgress();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}


	/**
	 * The interval between location-tracking runs is 5000 milliseconds.
	 */
	private final int LOCATION_SCHEDULE = 1000 * 5;

	private Timer timerProvidersLocation;

	/**
	 * The first run of TrackLocation happens immediately, and later runs follow every 5000 ms
	 * until stopUpdateProvidersLocation cancels the timer.
	 */
	private void startUpdateProvidersLocation() {
		timerProvidersLocation = new Timer();
		timerProvidersLocation.scheduleAtFixedRate(new TrackLocation(), 0,
				LOCATION_SCHEDULE);
	}

	private void stopUpdateProvidersLocation() {
		if (timerProvidersLocation != null) {
			timerProvidersLocation.cancel();
			timerProvidersLocation = null;
		}
	}

	class TrackLocation extends TimerTask {
		@Override
		public void run() {
		}
	}

	/**
	 * When it runs, it clears isContinueRequest if that flag is set.
	 */
	private class TimerRequestStatus extends TimerTask {
		@Override
		public void run() {
			if (isContinueRequest) {
				isContinueRequest = false;
			}
		}
	}

	/**
	 * This field is static, so every instance of the fragment shares it. The camera listener
	 * resets it to false after each camera change.
	 */
	public static boolean isMapTouched = false;
	private boolean isLocationFound;

	/**
	 * mapMarker lists the markers currently drawn so they can be removed, and markers maps each of
	 * them to its event so a tap can find the event.
	 */
	ArrayList<Marker> mapMarker;
	HashMap<Marker, AllEvents> markers;
	ArrayList<AllEvents> allEvents;

	/**
	 * The tapped marker's event is looked up and its details dialog is shown, with the event id
	 * passed as both the pickup id and the terminal id. Returning true tells the map that the tap
	 * is handled, so its default marker-click behaviour is skipped.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		Log.i("Marker Clicked", "Marker Clicked here");
		AllEvents event = markers.get(marker);
		showEventDetailsWindow(marker, event.getEventId(), event.getEventId(), event.getEventTitle(),
				event.getEventLocation(), event.getEventImage());

		return true;
	}



	private LatLng currentLatLng;
	private Dialog dialog;
	private LocationHelper locHelper;
	private Location myLocation;

	private LinearLayout linearPointer, linearPointer2, llServiceText;
	private View layoutRgService;
	private View layoutBubble;
	private LinearLayout layoutDestination;
	private ListView nearByListRequest;

	private RelativeLayout layoutDuration;
	private TextView tvETA, tvEstimatedTime, tvDurationUnit, tvTotalFare,
			txtTotalFareQuate, tvGetFareEst, tvRateCard, tvNo;

	private Dialog destinationDialog;
	private Dialog quoteDialog;
	private Dialog rateCardDialog;
	
	AVLoadingIndicatorView avloadingIndicatorView;
	private boolean isGettingVehicalType = true;

	private final int REQ_CODE_SPEECH_INPUT = 100;

	/**
	 * A new dialog is built on every call. Only name and description are displayed, in the two
	 * text views, while imgUrl is written to the log.
	 */
	public void showEventDetailsWindow(Marker mark, String pickupId, String terminalId, String name, String description, String imgUrl) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_pickup_map_terminal_details);
		dialog.setCancelable(true);


		AppLog.Log("ImageUrl Log", "URL path FROM AQUERY::" +imgUrl);

		TextView pick_up_terminal_name = (TextView) dialog.findViewById(R.id.pick_up_terminal_name);
		TextView pick_up_terminal_address = (TextView) dialog.findViewById(R.id.pick_up_terminal_address);

		pick_up_terminal_name.setText(name);
		pick_up_terminal_address.setText(description);

		checkbox_pickup = (MaterialDesignIconsTextView) dialog.findViewById(R.id.checkbox_pickup);
		checkbox_pickup_ll = (LinearLayout) dialog.findViewById(R.id.checkbox_pickup_ll);

		checkbox_pickup_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checkbox state is kept only as the icon text. If it shows the empty icon, it
				// switches to the full one and a confirmation is asked; with any other text, it
				// goes back to empty.
				if(checkbox_pickup.getText().toString().equals(getString(R.string.material_icon_check_empty))) {
					checkbox_pickup.setText(getString(R.string.material_icon_checked_full));
					// Choosing "no" just closes the prompt, and the checkbox stays showing the
					// full icon.
					new AlertDialog.Builder(getActivity())
							.setTitle("Confirm Pickup Terminal")
							.setMessage("Are you sure you want to be picked here?")
							.setNegativeButton(android.R.string.no, null)
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface arg0, int arg1) {

									// Confirming sets RESULT_OK with extras "pickup_id" and
									// "terminal_id" on the host activity and then finishes it.
									// Whatever started the activity receives both values.
									final Intent returnIntent = new Intent();
									returnIntent.putExtra("pickup_id", pickupId);
									returnIntent.putExtra("terminal_id", terminalId);
									getActivity().setResult(Activity.RESULT_OK, returnIntent);
									getActivity().finish();
								}
							}).create().show();

				} else {
					checkbox_pickup.setText(getString(R.string.material_icon_check_empty));
				}
			}
		});

		dialog.show();

	}


	private MaterialDesignIconsTextView checkbox_pickup;
	private LinearLayout checkbox_pickup_ll;

	/**
	 * Each marker is removed from the map before the list is emptied, so none remain drawn without
	 * being tracked.
	 */
	private void removeMarkers() {
		for (Marker m : mapMarker) {
			m.remove();
		}
		mapMarker.clear();
	}

	private int start;
	/**
	 * RequestQueue for volley
	 */
	private RequestQueue requestQueue;
	private int paymentMode;
	private Dialog OTPDialog;
	private Integer selectedDriver;
	private Dialog referralDialog;
	private EditText etRefCode;

	@Override
	public void onMapReady(GoogleMap mapHere) {

		Log.i("onMapReady", "OnMapReady Here");

		// The map reference is stored before getEvents runs, since onTaskCompleted uses map when
		// the response arrives.
		map = mapHere;
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		map.setOnMarkerClickListener(this);
		map.setTrafficEnabled(true);
		map.setIndoorEnabled(true);
		map.setBuildingsEnabled(true);

		map.getUiSettings().setZoomControlsEnabled(true);

		// Events are requested only here, after the map exists, so each time the map becomes ready
		// the markers are reloaded.
		getEvents();

		map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition camPos) {

				// The first camera change only records the zoom. Any later change whose zoom
				// differs from the stored one counts as a zoom: it updates currentZoom and returns
				// early, so currentLatLng keeps the previous target. Only pans at the same zoom
				// reach the target update below.
				if (currentZoom == -1) {
					currentZoom = camPos.zoom;
				} else if (camPos.zoom != currentZoom) {
					currentZoom = camPos.zoom;
					return;
				}
				// If isMapTouched is true, this change does not update currentLatLng. Either way
				// the flag is cleared below, so it affects only one camera change.
				if (!isMapTouched) {
					currentLatLng = camPos.target;
					if (!isAddDestination) {
					}
				}

				isMapTouched = false;

			}
		});

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Volley errors are only logged, and the map and loading indicator are left as they are.
		AppLog.Log("LIKEUS", error.toString());
	}

	
	/**
	 * Shows the loading indicator found in onCreateView. stopAnimLoading hides it again when the
	 * event response arrives.
	 */
	void startAnimLoading(){
		avloadingIndicatorView.setVisibility(View.VISIBLE);
	}
	
	void stopAnimLoading(){
		avloadingIndicatorView.setVisibility(View.GONE);
	}

	/**
	 * The request URL ends with the user id from the session. The URL is passed inside a map under
	 * the key "url", together with service code 8, and this fragment is passed as both the
	 * completion and the error listener. The response is therefore routed to the code 8 case in
	 * onTaskCompleted.
	 */
	public void getEvents(){
		String uri = "https://api.example/ws/events/get_event_map.php?id=" + sessionManager.getSignUserId(getActivity(), "SignUserId");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("url", uri);

		VolleyHttpRequest jsObjRequest = new VolleyHttpRequest(
				Request.Method.GET, map, 8, this,
				this);

		requestQueue.add(jsObjRequest);
	}
}
