/*
 * Shows delivery stations as markers on a map, with type filter icons, a details bottom sheet, and
 * buttons to open a station in a maps app, share its position, bookmark it or find the device.
 * Stations come from StationDb into allStations in onMapReady and onChange, the latter fired by
 * the Realm opened in onStart. applyFilters narrows them through filterStations, and showMarkers
 * redraws every marker along with its station map. A marker tap runs selectMarker, which fills the
 * sheet through showStationDetails. loadStations refreshes the store over the network. Map work
 * needs googleMap, which is set only in onMapReady, and a waiting pendingStationId is selected
 * once markers exist.
 */
package app.news;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelrolix.customerapp.R;
import com.pelrolix.customerapp.activity.StationSearchActivity;
import com.pelrolix.customerapp.exception.GDexGetStationDetailsException;
import com.pelrolix.customerapp.exception.LocationInformationException;
import com.pelrolix.customerapp.view.ErrorRetryView;
import com.pelrolix.customerapp.volley.GDexResponse;
import com.pelrolix.customerapp.volley.RequestQueueManager;
import com.pelrolix.customerapp.volley.VolleyErrorMessages;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.AppConfig;
import app.db.BookmarkDb;
import app.db.RealmProvider;
import app.db.StationDb;
import app.realm.model.DeliveryOutlet;
import app.request.api.AreaApi;
import courier.shipment.Station;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.DialogUtils;
import app.util.Logger;
import app.util.SettingsIntents;
import app.util.StateRates;
import app.util.TextFormatUtils;
import app.util.ViewHelper;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own listener for every button and filter icon (onClick), for Realm changes
 * (onChange), for location fixes, for the map-ready callback and for marker taps. These callbacks
 * therefore share the fields below and run against the same view and map state. Views are bound in
 * onViewCreated, so any method that touches them can only be used after that point.
 */
public class StationFragment extends Fragment implements View.OnClickListener, RealmChangeListener<Realm>, LocationListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    /**
     * Serves as both the log tag and the Volley request tag. loadStations tags its request with it
     * and onStop cancels everything carrying it, so a stopped fragment does not receive that
     * request's response. It is also passed to BookmarkDb.removeBookmarkStation.
     */
    public static final String TAG = Logger.makeLogTag("StationFragment");

    /**
     * Both are requested together under code 50003. Their order matters to
     * onRequestPermissionsResult, which reads only grantResults[0], the result for
     * ACCESS_COARSE_LOCATION at index 0.
     */
    private String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Maps a map marker id to the station that marker was drawn for. Every showMarkers call
     * replaces it with a new map, so ids from earlier draws no longer resolve. The
     * current-location marker is never added here, which is how selectMarker and buildMapQuery
     * tell it apart from a station. Null until the first showMarkers.
     */
    private HashMap<String, DeliveryOutlet> stationsByMarkerId;

    /**
     * Station markers from the latest showMarkers, in the order they were added; findMarkerById
     * scans this list linearly. Null until the first draw, which findMarkerById and filterMarkers
     * both check for.
     */
    private List<Marker> markers;
    /**
     * Every station last read from StationDb in onMapReady or onChange. applyFilters always
     * filters from this full list, so switching a filter off brings its stations back.
     */
    private List<DeliveryOutlet> allStations;
    /**
     * The result of the last filterStations call and the list the markers were drawn from. With no
     * state and no type filter it is the same list object as allStations. resetFilters sets it to
     * a new empty list without redrawing.
     */
    private List<DeliveryOutlet> visibleStations;

    private ErrorRetryView errorRetryView;
    private ProgressBar loaderView;
    private ProgressBar backgroundLoaderView;
    /**
     * Hidden whenever there are no stations to show, so errorRetryView takes the screen instead.
     * onChange, onMapReady and the failure paths of loadStations make it visible again when stored
     * stations exist.
     */
    private View mapContainer;
    private Spinner stateSpinner;

    private MapView mapView;
    private GoogleMap googleMap;
    /**
     * Controls the details sheet. The hide paths make it hideable before asking for STATE_HIDDEN.
     * showStationDetails makes it non-hideable once a station is shown, so it stays at least at
     * its peek height.
     */
    private BottomSheetBehavior<View> bottomSheetBehavior;
    private ImageButton currentPositionButton;
    private ImageButton searchButton;
    private FloatingActionButton bookmarkFab;

    /**
     * Opens the selected marker in an external maps app through openInMaps. It is shown and hidden
     * together with shareLocationFab, bookmarkFab and the sheet.
     */
    private FloatingActionButton stationFab;

    private View closedStatusView;
    private View openStatusView;

    private View bottomSheetView;

    private View contactNumberContainer;
    private View operationHoursContainer;

    private View addressContainer;
    /**
     * The single marker for the device position. showCurrentLocation removes the previous one
     * before adding a new one, so repeated fixes leave one device marker.
     */
    private Marker currentLocationMarker;
    /**
     * The last marker passed to selectMarker, whether a station or the current location. The share
     * and open-in-maps buttons act on it, and clearSelection sets it to null. onChange uses it to
     * select the same station again after a redraw.
     */
    private Marker selectedMarker;

    /**
     * Id of a station to select as soon as the map and its markers exist; values below 1 mean
     * nothing is waiting. It is filled from the "stationId" argument in onCreate, from the search
     * result in onActivityResult and from the current selection in onChange. selectPendingStation
     * resets it to 0 after a lookup.
     */
    private int pendingStationId;

    /**
     * Its measured height, plus a fixed margin, sets the sheet's peek height in
     * showStationDetails.
     */
    private View serviceLocationContainer;

    /**
     * Containers for three filter types that onViewCreated hides, so their icons cannot be tapped
     * on screen.
     */
    private View affiliateContainer;
    private View contractorContainer;
    private View headquarterContainer;

    private ImageView affiliateIcon;
    private ImageView agentIcon;
    private ImageView premierAgentIcon;
    private ImageView branchIcon;
    private ImageView collectionPointIcon;
    private ImageView contractorIcon;
    private ImageView lodgeInIcon;
    private ImageView headquarterIcon;
    private ImageView resellerIcon;
    private ImageView distributionCentreIcon;
    private ImageView popIcon;
    private ImageView popPlusIcon;

    /**
     * True for 2000 ms after a back press that found nothing to close. A second press inside that
     * window is not consumed by handleBackPressed.
     */
    private boolean exitPending;

    /**
     * Type filter flags, one per icon. Each flag changes only together with its icon image,
     * through the matching select and reset methods. applyFilters maps each true flag to one type
     * string, and all flags false means no type filter at all.
     */
    private boolean affiliateSelected;
    private boolean agentSelected;
    private boolean premierAgentSelected;
    private boolean branchSelected;
    private boolean collectionPointSelected;
    private boolean contractorSelected;
    private boolean lodgeInSelected;
    private boolean headquarterSelected;
    private boolean resellerSelected;
    private boolean distributionCentreSelected;
    private boolean popPlusSelected;
    private boolean popSelected;

    private FloatingActionButton shareLocationFab;

    private TextView stationNameView;
    private TextView stateView;
    private TextView typeView;

    private TextView operationHoursView;
    private TextView addressView;

    /**
     * Lower-case copies of the types last passed to filterMarkers. showMarkers passes this field
     * back into filterMarkers, which replaces it with a fresh list.
     */
    protected List<String> typeFilters;

    /**
     * Set once in onMapReady. selectPendingStation keeps a pending id in place until this is true.
     */
    private boolean mapReady = false;

    /**
     * Assigned in requestCurrentLocation and null until then, which stopLocationUpdates checks
     * before removing updates.
     */
    private LocationManager mLocationManager;

    /**
     * The shared Crashlytics instance, used for breadcrumb logs from the lifecycle methods and for
     * exception reports.
     */
    private FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    /**
     * Opened in onStart and closed in onStop. While it is open, this fragment is registered as its
     * change listener.
     */
    private Realm realm;

    /**
     * The elapsedRealtime of the last click onClick accepted. It starts at 0, so the first click
     * passes the 1000 ms check.
     */
    private long mLastClickTime = 0;

    /**
     * Back handling for the key listener installed in onResume. While the details sheet or any of its
     * buttons is showing, back is consumed and nothing else happens here; clearSelection does the
     * hiding on key up. Otherwise the first press recentres the map and shows a reminder. A second
     * press within 2000 ms returns false, so that press is not consumed and goes on to normal back
     * handling.
     */
    private boolean handleBackPressed() {

        // This is the same test clearSelection uses, which keeps the two halves of one press in
        // step. If the key-down found something open, the key-up finds it too and closes it.
        if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED ||
                stationFab.isShown() ||
                shareLocationFab.isShown() ||
                bookmarkFab.isShown()) {

        } else {

            if (exitPending) {
                return false;
            }
            exitPending = true;
            // Recentres on the country view before showing the reminder. moveToDefaultLocation
            // catches its own exceptions, including the one thrown before the map is ready.
            moveToDefaultLocation();
            Toast.makeText(getContext(), getString(R.string.reminder_double_click_to_exit), Toast.LENGTH_SHORT).show();

            // A Handler built with no argument posts to the current thread's looper. Key events
            // arrive on the main thread, so the flag reset runs on the same thread that reads the
            // flag.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }

        return true;
    }

    private void showDialog(Context mContext, String title, String message, boolean showDoNotShow, String positiveButtonText, DialogInterface.OnClickListener okClickListener, String negativeButtonText, DialogInterface.OnClickListener cancelClickListener, String moreInfoButtonText, DialogInterface.OnClickListener moreInfoClickListener) {

        // Skips the dialog when the fragment has no activity or is not added. Null titles, labels
        // and listeners are passed unchanged to DialogUtils.createAlertDialogWithThreeButtons.
        if(getActivity() != null && isAdded()) {
            DialogUtils.createAlertDialogWithThreeButtons(mContext, title, message, showDoNotShow, positiveButtonText, okClickListener, negativeButtonText, cancelClickListener, moreInfoButtonText, moreInfoClickListener).show();
        }

    }

    /**
     * Turns the filter UI into arguments for filterStations. For example, with Agent and Branch on
     * and the spinner at Johor, it calls filterStations("Johor", ["Agent", "Branch"],
     * allStations). With nothing on and the spinner at its first entry, it passes null and an
     * empty list, which shows every station.
     */
    private void applyFilters() {

        List<String> typeFilterList = new ArrayList<>();

        String stateFilter = null;
        // Position 0 is the placeholder label that setupStateSpinner adds first, so only a real
        // state name becomes a filter.
        if(stateSpinner.getSelectedItemPosition() > 0) {
            stateFilter = stateSpinner.getSelectedItem().toString();
        }

        // filterStations compares these strings case-sensitively with equals against each
        // station's type, so they must match the stored type exactly. iconForType, by contrast,
        // ignores case.
        if(affiliateSelected) {
            typeFilterList.add("Affiliate");
        }
        if(agentSelected) {
            typeFilterList.add("Agent");
        }
        if(branchSelected) {
            typeFilterList.add("Branch");
        }
        if(collectionPointSelected) {
            typeFilterList.add("Collection Point");
        }
        if(contractorSelected) {
            typeFilterList.add("Contractor");
        }
        if(headquarterSelected) {
            typeFilterList.add("Headquarter");
        }
        if(lodgeInSelected) {
            typeFilterList.add("Lodge-In");
        }
        if(resellerSelected) {
            typeFilterList.add("Reseller");
        }
        if(distributionCentreSelected) {
            typeFilterList.add("Distribution Centre");
        }
        if(popSelected) {
            typeFilterList.add("Acme Point");
        }
        if(popPlusSelected) {
            typeFilterList.add("Acme Point+");
        }
        if(premierAgentSelected) {
            typeFilterList.add("Premier Agent");
        }

        // Always starts from allStations rather than visibleStations. The filters are recomputed
        // from scratch and never narrow an earlier result further.
        filterStations(stateFilter, typeFilterList, allStations);

    }

    /**
     * Null hides the sheet and the three buttons and resets the bookmark tag to 0. Otherwise the
     * name line shows getStationName and the address line shows getAddress.
     */
    private void showStationDetails(DeliveryOutlet station) {

        if(station == null) {

            bottomSheetBehavior.setHideable(true);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

            stationFab.setVisibility(View.GONE);
            stationFab.hide();

            shareLocationFab.setVisibility(View.GONE);
            shareLocationFab.hide();

            bookmarkFab.setVisibility(View.GONE);
            bookmarkFab.hide();
            // A tag of 0 makes the bookmark case in onClick do nothing, because that case acts
            // only on ids above 0.
            bookmarkFab.setTag(R.id.int_bookmark_station_id, 0);

        } else {

            // Only a hidden or moving sheet is brought up to collapsed and gets its buttons shown.
            // A sheet that is already collapsed or expanded keeps its state and only gets new
            // content, so tapping a second marker does not shrink an expanded sheet.
            if(bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED && bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                stationFab.setVisibility(View.VISIBLE);
                stationFab.show();

                shareLocationFab.setVisibility(View.VISIBLE);
                shareLocationFab.show();

                bookmarkFab.setVisibility(View.VISIBLE);
                bookmarkFab.show();
            }

            // A null name, state or type shows as empty text, because TextView.setText treats a
            // null CharSequence as empty.
            stationNameView.setText(station.getStationName());
            stateView.setText(station.getState());
            typeView.setText(station.getType());

            // Both helpers read the same seven weekday from/to pairs. One picks the open or closed
            // badge, the other builds the hours text.
            updateOpenStatus(station);

            updateOperationHours(station);

            // The contact row is hidden for every station.
            contactNumberContainer.setVisibility(View.GONE);

            // The address row appears only when the trimmed address is non-blank.
            if (station.getAddress() != null && !TextUtils.isEmpty(station.getAddress().trim())) {
                addressContainer.setVisibility(View.VISIBLE);
                addressView.setText(station.getAddress().trim());
            } else {
                addressContainer.setVisibility(View.GONE);
            }

            // Also stores this station's id on bookmarkFab, which the bookmark click reads back.
            updateBookmarkIcon(station);

            // The peek height is the measured height of serviceLocationContainer plus a fixed 46
            // dp margin from DensityUtils. Before that view is laid out, getHeight returns 0,
            // which leaves only the margin.
            bottomSheetBehavior.setPeekHeight(serviceLocationContainer.getHeight() + DensityUtils.dpToPx(getContext(), 46.0F));

            // The sheet is made non-hideable only after the content is set, so it cannot be swiped
            // away while a station is shown. Every hide path switches it back before hiding.
            bottomSheetBehavior.setHideable(false);
            ViewHelper.refreshLayout((ViewGroup) bottomSheetView);
        }

    }

    /**
     * Builds the query part of a geo: URI, labelling the point with the station name. For example,
     * 3.139, 101.687 with name KUL gives "q=3.139,101.687(KUL)". An unknown marker or a blank name
     * gives an empty string, which leaves the URI ending in "?" with no query.
     */
    private String buildMapQuery(double latitude, double longitude, Marker marker) {

        // The current-location marker has no entry here, so it gets the empty query.
        DeliveryOutlet station = stationsByMarkerId.get(marker.getId());

        if(station != null && !TextUtils.isEmpty(station.getStationName())) {
            return "q=" + latitude + "," + longitude + "(" + station.getStationName() + ")";
        }

        return "";
    }

    /**
     * Centres the camera on the marker at the StateRates.getDefaultZoom level. It also keeps
     * the marker for the share and open-in-maps buttons and shows its station. A marker with no
     * station, such as the current-location one, hides the details instead.
     */
    private void selectMarker(Marker marker) {
        // Forced visible so the selected marker always shows, even if it had been hidden.
        marker.setVisible(true);
        marker.showInfoWindow();

        // StateRates.getDefaultZoom sets how close the camera goes. The animation runs while the
        // details below are filled in.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), StateRates.getDefaultZoom()));

        selectedMarker = marker;

        // Before the first showMarkers the map is null, and the sheet is left as it was.
        if(stationsByMarkerId != null) {
            DeliveryOutlet station = stationsByMarkerId.get(marker.getId());
            showStationDetails(station);
        }

    }

    /**
     * Picks the marker image for a station type, matching case-insensitively against the same
     * twelve type names applyFilters uses. Null, blank or unrecognised types keep the branch image
     * set on the first line. For example, "lodge-in" gets the lodge-in image, while a type not in
     * the list gets the branch image.
     */
    private BitmapDescriptor iconForType(String type) {

        BitmapDescriptor icon;
        icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_maker_branch);

        // The untrimmed type is what gets compared, so a type with surrounding spaces falls
        // through to the branch image.
        if (type != null && !TextUtils.isEmpty(type.trim())) {

            if ("Affiliate".equalsIgnoreCase(type)) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_maker_affiliate);
            } else if ("Agent".equalsIgnoreCase(type)) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_maker_agent);
            } else if ("Branch".equalsIgnoreCase(type)) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_maker_branch);
            } else if ("Collection Point".equalsIgnoreCase(type)) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_maker_collection_point);
            } else if ("Contractor".equalsIgnoreCase(type)) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_maker_contractor);
            } else if ("Headquarter".equalsIgnoreCase(type)) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_maker_headquater);
            } else if ("Lodge-In".equalsIgnoreCase(type)) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_maker_lodge_in);
            } else if ("Reseller".equalsIgnoreCase(type)) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_maker_reseller);
            } else if ("Distribution Centre".equalsIgnoreCase(type)) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_maker_distribution_centre);
            } else if ("Acme Point".equalsIgnoreCase(type)) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_maker_pop);
            } else if ("Acme Point+".equalsIgnoreCase(type)) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_maker_pop_plus);
            } else if ("Premier Agent".equalsIgnoreCase(type)) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_maker_premier_agent);
            }
        }

        return icon;
    }

    /**
     * Removes this fragment as a location listener, but only when at least one location permission
     * is held; with neither, nothing is called. onPause uses it, and so does onLocationChanged
     * right after the first fix, so updates run for at most one fix.
     */
    private void stopLocationUpdates() {

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        } else {
            if (mLocationManager != null) {
                mLocationManager.removeUpdates(this);
            }
        }
    }

    /**
     * Shortens a time to hours and minutes. Spaces are removed, and an eight-character result with
     * colons at zero-based indexes 2 and 5 keeps its first five characters. So "09:00:00" gives
     * "09:00" and " 18 : 30 : 00" gives "18:30". Anything else comes back exactly as given, spaces
     * included: "9:00 AM" compacts to only six characters and is returned as is. Null and blank
     * input also come back unchanged.
     */
    private String formatHour(String input) {
        String output = input;
        if(input != null && !TextUtils.isEmpty(input.trim())) {
            String compact = input.replace(" ", "");
            try {
                if(compact.length() == 8 && compact.substring(2, 3).equals(":") &&
                        compact.substring(5, 6).equals(":")) {
                    output = compact.substring(0, 5);

                }
            } catch (Exception e) {
                // keep the original value
            }
        }


        return output;
    }

    /**
     * Searches the latest markers list linearly by marker id. Returns null when no markers are
     * drawn yet or no marker has that id, for example an id from a previous draw.
     */
    private Marker findMarkerById(String id) {
        if(markers == null) {
            return null;
        }
        for (Marker m : markers) {
            if(m.getId().equals(id)) {
                return m;
            }
        }

        return null;
    }

    /**
     * Drops the selected marker and hides the sheet and its buttons. Returns true if either step
     * had something to do; the key listener passes this back, so a back key-up that closed
     * something is consumed. filterMarkers also calls it, so each marker redraw starts with no
     * selection.
     */
    private boolean clearSelection() {
        boolean doneClearingFilter = false;

        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
            selectedMarker = null;
            doneClearingFilter = true;
        }

        // The same open-sheet test that handleBackPressed uses.
        if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED ||
                stationFab.isShown() ||
                shareLocationFab.isShown() ||
                bookmarkFab.isShown()) {
            doneClearingFilter = true;

            bottomSheetBehavior.setHideable(true);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

            stationFab.setVisibility(View.GONE);
            stationFab.hide();

            shareLocationFab.setVisibility(View.GONE);
            shareLocationFab.hide();

            bookmarkFab.setVisibility(View.GONE);
            bookmarkFab.hide();

        }


        return doneClearingFilter;
    }

    /**
     * Returns true only when both location permissions are already held, or on API levels below
     * 23. Otherwise it starts a request, directly or after a rationale dialog, and returns false.
     * The answer arrives later in onRequestPermissionsResult under code 50003, which calls
     * requestCurrentLocation itself when access is granted. The rationale branch casts the context
     * to Activity, so the fragment must be attached to an activity.
     */
    private boolean checkLocationPermission() {
        //Check if permissions are granted
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return true; //Runtime permissions don't exist prior to API 23
        } else {
            //Check and request the two location permissions

            if ((ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                return true; //Both permissions already granted
            } else {

                //Ask the user for permission, explain if needed
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    //User denied permission, alert, then ask again

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                    // Reached when shouldShowRequestPermissionRationale reports that the user has
                    // denied fine location before without blocking further prompts. The dialog
                    // explains the need before asking again.
                    builder.setTitle(getString(R.string.general_label_permission_required));
                    builder.setMessage(getString(R.string.request_permission_location_for_action_get_current_location));
                    builder.setPositiveButton(getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Uses the fragment's own requestPermissions, so the result comes back
                            // to this fragment's onRequestPermissionsResult.
                            requestPermissions(locationPermissions, 50003);
                        }
                    });

                    builder.setNegativeButton(getString(R.string.general_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(getContext(), getString(R.string.required_permission_location_for_current_location), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });

                    // Not cancelable, so the user must answer yes or no before going on.
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    dialog.show();

                    return false;

                } else {
                    //Ask again without explanation
                    requestPermissions(locationPermissions, 50003);
                    return false;
                }
            }
        }
    }

    /**
     * Open means strictly between the bounds: now must be after time1 and before time2. The
     * current time and both bounds go through the same DateUtils.setDateInfoToDefault step
     * before they are compared. For bounds that parse as 09:00 and 18:00, 12:30 is open, but
     * exactly 09:00:00.000 and exactly 18:00:00.000 are closed.
     */
    private boolean isOpenNow(String time1, String time2) {

        Date currentDate = DateUtils.setDateInfoToDefault(new Date());

        if(     (time1 != null && !TextUtils.isEmpty(time1.trim())) &&
                (time2 != null && !TextUtils.isEmpty(time2.trim()))) {

            Date startDate = null;
            try {
                // Each bound is parsed and normalised separately. An IllegalArgumentException or
                // ParseException from DateUtils leaves the bound null, which becomes 0 below.
                startDate = DateUtils.toDate(time1);
                startDate = DateUtils.setDateInfoToDefault(startDate);

            } catch(IllegalArgumentException e) {

            } catch(ParseException e) {

            }

            // 0 stands for an unusable bound, and the final check needs both bounds above 0. A
            // bound that fails to parse therefore makes the station count as closed.
            long startTime = 0;
            if(startDate != null) {
                startTime = startDate.getTime();
            }

            Date endDate = null;

            try {
                endDate = DateUtils.toDate(time2);
                endDate = DateUtils.setDateInfoToDefault(endDate);
            } catch(IllegalArgumentException e) {

            } catch(ParseException e) {

            }

            long endTime = 0;
            if(endDate != null) {
                endTime = endDate.getTime();
            }

            if( startTime > 0 &&
                    endTime > 0 &&
                    (currentDate.getTime() > startTime &&
                    currentDate.getTime() < endTime)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Hands the marker position to whatever app handles a geo: URI. For a station named KUL at
     * 3.139, 101.687 the URI is "geo:3.139,101.687?q=3.139,101.687(KUL)", and for the
     * current-location marker it is "geo:3.139,101.687?". If no app can take the intent,
     * startActivity throws ActivityNotFoundException and a toast is shown instead.
     */
    private void openInMaps(Marker marker) {

        try {

            // The %s conversions print the coordinates through Double.toString, which always uses
            // a dot as the decimal separator.
            String uri = String.format(Locale.ENGLISH, "geo:%s,%s?%s", marker.getPosition().latitude, marker.getPosition().longitude, buildMapQuery(marker.getPosition().latitude, marker.getPosition().longitude, marker));

            Logger.log(TAG, "URI Google Map >>> " + uri);

            android.net.Uri gmmIntentUri = android.net.Uri.parse(uri);
            android.content.Intent mapIntent = new android.content.Intent(android.content.Intent.ACTION_VIEW, gmmIntentUri);

            startActivity(mapIntent);
        } catch(ActivityNotFoundException e) {
            Toast.makeText(getContext(), "You don't have any map related application installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Places a violet default marker at the fix and selects it. This marker never enters
     * stationsByMarkerId, so once markers have been drawn, selectMarker hides the station details
     * instead of showing them.
     */
    private void showCurrentLocation(Location location) {

        LatLng currentLocationTarget = new LatLng(location.getLatitude(), location.getLongitude());

        MarkerOptions options = new MarkerOptions();
        options.position(currentLocationTarget);
        options.draggable(false);
        BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET);
        options.icon(icon);

        // Removing the old marker first leaves one device marker after repeated fixes.
        if(currentLocationMarker != null) {
            currentLocationMarker.remove();
        }

        currentLocationMarker = googleMap.addMarker(options);

        selectMarker(currentLocationMarker);
    }

    /**
     * Animates the camera to the country-wide view that StateRates gives for MALAYSIA. Any
     * exception is logged to Crashlytics instead of propagating, including the one thrown while
     * googleMap is still null before onMapReady. Callers such as handleBackPressed can therefore
     * call it at any time.
     */
    private void moveToDefaultLocation() {
        try {

            LatLng currentLocationTarget =
                    new LatLng(StateRates.getStateLatitude(StateRates.MalaysianState.MALAYSIA),
                            StateRates.getStateLongitude(StateRates.MalaysianState.MALAYSIA));

            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocationTarget, StateRates.getStateZoom(StateRates.MalaysianState.MALAYSIA)));

        } catch (Exception eCurrentLocation) {
            crashlytics.log("_moveMapViewToDefaultTargetView) failed, no action for get current location...");
            FirebaseCrashlytics.getInstance().recordException(eCurrentLocation);
        }
    }

    /**
     * The single entry point used by the filter icons and the state spinner; it recomputes
     * everything through applyFilters.
     */
    private void refreshFilters() {
        applyFilters();
    }

    /**
     * Filters in two passes and then redraws. The state pass keeps stations whose state equals the
     * filter exactly and drops those with a null, blank or "Unknown" state. The type pass loops
     * over the type strings in its outer loop, so results are grouped by list order: with types
     * ["Agent", "Branch"] and stations A (Agent), B (Branch), C (Agent), the result is A, C, B. A
     * null state or an empty type list skips its pass.
     */
    private void filterStations(String state, List<String> type, List<DeliveryOutlet> stations) {

        List<DeliveryOutlet> filteredStates = new ArrayList<>();
        if(state != null && !TextUtils.isEmpty(state.trim())) {

            for(DeliveryOutlet station : stations) {
                if(station != null) {
                    if( station.getState() != null &&
                            !TextUtils.isEmpty(station.getState().trim()) &&
                            !station.getState().equals("Unknown")) {
                        if (station.getState().equals(state)) {
                            filteredStates.add(station);
                        }
                    }
                }
            }

            stations = filteredStates;
        }


        List<DeliveryOutlet> filteredStations = new ArrayList<>();
        // An empty list means no type filter. This is how deselecting the last icon shows every
        // station again.
        if(type != null && type.size() > 0) {

            for(String s : type) {

                if(stations.size() > 0) {
                    for(DeliveryOutlet station : stations) {
                        if(station.getType() != null && !TextUtils.isEmpty(station.getType().trim())
                                && !station.getType().equals("Unknown")) {
                            if (station.getType().equals(s)) {
                                filteredStations.add(station);
                            }
                        }
                    }
                }
            }
            stations = filteredStations;
        }

        // visibleStations is assigned before showMarkers, so it matches the markers about to be
        // drawn. showMarkers calls googleMap.clear, so this needs onMapReady to have run.
        visibleStations = stations;
        showMarkers(visibleStations);
    }

    /**
     * True when all twelve type flags are off, which is the state in which applyFilters sends an
     * empty type list.
     */
    private boolean noFilterSelected() {
        return !affiliateSelected &&
                !agentSelected &&
                !premierAgentSelected &&
                !branchSelected &&
                !collectionPointSelected &&
                !contractorSelected &&
                !headquarterSelected &&
                !lodgeInSelected &&
                !resellerSelected &&
                !distributionCentreSelected &&
                !popPlusSelected &&
                !popSelected;
    }

    /**
     * Gets a location in two steps. It first shows the last known network-provider fix, then asks
     * the first enabled provider for fresh fixes, which onLocationChanged handles once before
     * stopping. Holding either location permission is enough to pass the check; with neither, only
     * a toast appears.
     */
    private void requestCurrentLocation() {
        Criteria criteria = new Criteria();
        // With no accuracy requirement, getProviders returns every enabled provider. The first one
        // in the list is used, or an empty name when none is enabled.
        criteria.setAccuracy(Criteria.NO_REQUIREMENT);
        mLocationManager = (LocationManager) getContext().getSystemService(android.content.Context.LOCATION_SERVICE);
        if (mLocationManager != null) {
            List<String> providers = mLocationManager.getProviders(criteria, true);

            String provider = "";
            if (providers.size() > 0){
                provider = providers.get(0);
            }

            //checking permissions
            if ((ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(getContext(),
                        getString(R.string.required_permission_location_for_current_location),
                        Toast.LENGTH_SHORT).show();

                return;
            }

            //getting previous known location first
            Location location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // A cached network fix, if there is one, puts a marker on the map before any new fix
            // arrives.
            if (location != null)
                showCurrentLocation(location);

            //Require the GPS to get current location
            if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                //GPS is off
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // With GPS switched off, no updates are requested at all, even if another provider
                // is enabled; the dialog offers the system location settings instead. With GPS on,
                // updates are requested with minimum time 0 and minimum distance 0, so the first
                // fix is delivered as soon as the provider has one.
                builder.setTitle(getString(R.string.general_label_gps_disable));
                builder.setMessage(getString(R.string.required_permission_gps_for_current_location));
                builder.setPositiveButton(getString(R.string.general_go_to_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //user agreed to open GPS settings
                        android.content.Intent gpsOptionsIntent = new android.content.Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(gpsOptionsIntent);
                    }
                });
                builder.setNegativeButton(getString(R.string.general_cancel), null);
                builder.setCancelable(true);
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                //request for location updates
                mLocationManager.requestLocationUpdates(provider, 0, 0, this);
            }
        } else {
            // Reached only if the system returns no LocationManager. The failure is logged and
            // reported, and no location is shown.
            String info = TAG + ": _requestCurrentPosition() failed, locationManager is null.";
            crashlytics.log(info);
            FirebaseCrashlytics.getInstance().recordException(new LocationInformationException(info));
        }
    }

    /**
     * The keys written here are read back from the arguments: "enableBackgroundProgressIndicator"
     * in loadStations, "searchMode" in onChange and onMapReady, and "markerResource" in
     * showMarkers, where 0 means none. "stationId" is read by onCreate but is not set here.
     */
    public static StationFragment newInstance(boolean enableBackgroundProgressIndicator, boolean openStationSearch, int markerResource){
        StationFragment f = new StationFragment();

        Bundle bundle = new Bundle();

        bundle.putBoolean("enableBackgroundProgressIndicator", enableBackgroundProgressIndicator);
        bundle.putBoolean("searchMode", openStationSearch);
        bundle.putInt("markerResource", markerResource);

        f.setArguments(bundle);

        return f;
    }

    /**
     * Turns every filter off: the spinner goes to its placeholder, and all twelve flags go to
     * false with their unselected images. It does not redraw; visibleStations stays empty until
     * the next filterStations run. onViewCreated calls it after setupStateSpinner, which gives the
     * spinner its list first.
     */
    private void resetFilters() {
        resetState();

        resetAffiliate();
        resetAgent();
        resetBranch();
        resetCollectionPoint();
        resetContractor();
        resetHeadquarter();
        resetLodgeIn();
        resetReseller();
        resetDistributionCentre();
        resetPopPlus();
        resetPop();
        resetPremierAgent();

        visibleStations = new ArrayList<>();
    }

    /**
     * Each reset method clears one flag and swaps its icon to the unselected image, and each
     * select method below does the opposite. A flag and its image always change together, which
     * keeps every icon in step with its filter flag.
     */
    private void resetAffiliate() {
        affiliateSelected = false;
        affiliateIcon.setImageResource(R.drawable.ic_affiliate_non_selected);
    }

    private void resetAgent() {
        agentSelected = false;
        agentIcon.setImageResource(R.drawable.ic_agent_non_selected);
    }

    private void resetBranch() {
        branchSelected = false;
        branchIcon.setImageResource(R.drawable.ic_branch_non_selected);
    }

    private void resetCollectionPoint() {
        collectionPointSelected = false;
        collectionPointIcon.setImageResource(R.drawable.ic_collection_point_non_selected);
    }

    private void resetContractor() {
        contractorSelected = false;
        contractorIcon.setImageResource(R.drawable.ic_contractor_non_selected);
    }

    private void resetDistributionCentre() {
        distributionCentreSelected = false;
        distributionCentreIcon.setImageResource(R.drawable.ic_distribution_centre_non_selected);
    }

    private void resetHeadquarter() {
        headquarterSelected = false;
        headquarterIcon.setImageResource(R.drawable.ic_headquater_non_selected);
    }

    private void resetLodgeIn() {
        lodgeInSelected = false;
        lodgeInIcon.setImageResource(R.drawable.ic_lodge_in_non_selected);
    }

    private void resetPopPlus() {
        popPlusSelected = false;
        popPlusIcon.setImageResource(R.drawable.ic_pop_plus_non_selected);
    }

    private void resetPop() {
        popSelected = false;
        popIcon.setImageResource(R.drawable.ic_pop_non_selected);
    }

    private void resetPremierAgent() {
        premierAgentSelected = false;
        premierAgentIcon.setImageResource(R.drawable.ic_premier_agent_non_selected);
    }

    private void resetReseller() {
        resellerSelected = false;
        resellerIcon.setImageResource(R.drawable.ic_reseller_non_selected);
    }

    /**
     * Selecting position 0, the placeholder, makes applyFilters send a null state.
     */
    private void resetState() {
        stateSpinner.setSelection(0);
    }


    /**
     * Selects the marker of the waiting station or, when nothing is waiting, hides the sheet and
     * its buttons. onResume also calls it, so returning to the fragment without a pending id
     * closes any open details.
     */
    private void selectPendingStation() {

        if(pendingStationId < 1) {
            bottomSheetBehavior.setHideable(true);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

            stationFab.setVisibility(View.GONE);
            stationFab.hide();

            shareLocationFab.setVisibility(View.GONE);
            shareLocationFab.hide();

            bookmarkFab.setVisibility(View.GONE);
            bookmarkFab.hide();
            return;
        }

        // Before the map is ready the id is kept, and onMapReady calls this method again.
        if(!mapReady) {
            return;
        }

        // Finds the station by id among the drawn markers. A station hidden by the current filters
        // has no marker and is not selected.
        for(Map.Entry<String, DeliveryOutlet> entry : stationsByMarkerId.entrySet()) {
            if(entry.getValue().getId() == pendingStationId) {
                Marker m = findMarkerById(entry.getKey());
                if(m != null) {
                    selectMarker(m);
                    break;
                }
            }
        }

        // The id is cleared whether or not a marker was found, so each id is looked up only once.
        pendingStationId = 0;

    }

    /**
     * Stores the station id on bookmarkFab under R.id.int_bookmark_station_id, where the bookmark
     * click reads it. Also shows the filled or bordered favourite icon, depending on BookmarkDb.
     */
    private void updateBookmarkIcon(DeliveryOutlet station) {
        if(station != null) {
            bookmarkFab.setTag(R.id.int_bookmark_station_id, station.getId());

            if(BookmarkDb.isBookmarkedStation(station.getId())) {
                setBookmarkFilled();
            } else {
                setBookmarkEmpty();
            }

        } else {
            setBookmarkEmpty();
        }
    }

    private void setBookmarkFilled() {
        bookmarkFab.setImageResource(R.drawable.ic_favorite_black_24dp);
    }

    private void setBookmarkEmpty() {
        bookmarkFab.setImageResource(R.drawable.ic_favorite_border_black_24dp);
    }

    private void selectAffiliate() {
        affiliateSelected = true;
        affiliateIcon.setImageResource(R.drawable.ic_affiliate_selected);
    }

    private void selectAgent() {
        agentSelected = true;
        agentIcon.setImageResource(R.drawable.ic_agent_selected);
    }

    private void selectBranch() {
        branchSelected = true;
        branchIcon.setImageResource(R.drawable.ic_branch_selected);
    }

    private void selectCollectionPoint() {
        collectionPointSelected = true;
        collectionPointIcon.setImageResource(R.drawable.ic_collection_point_selected);
    }

    private void selectContractor() {
        contractorSelected = true;
        contractorIcon.setImageResource(R.drawable.ic_contractor_selected);
    }

    private void selectDistributionCentre() {
        distributionCentreSelected = true;
        distributionCentreIcon.setImageResource(R.drawable.ic_distribution_centre_selected);
    }

    private void selectHeadquarter() {
        headquarterSelected = true;
        headquarterIcon.setImageResource(R.drawable.ic_headquater_selected);
    }

    private void selectLodgeIn() {
        lodgeInSelected = true;
        lodgeInIcon.setImageResource(R.drawable.ic_lodge_in_selected);
    }

    private void selectPopPlus() {
        popPlusSelected = true;
        popPlusIcon.setImageResource(R.drawable.ic_pop_plus_selected);
    }

    private void selectPop() {
        popSelected = true;
        popIcon.setImageResource(R.drawable.ic_pop_selected);
    }

    private void selectPremierAgent() {
        premierAgentSelected = true;
        premierAgentIcon.setImageResource(R.drawable.ic_premier_agent_selected);
    }

    private void selectReseller() {
        resellerSelected = true;
        resellerIcon.setImageResource(R.drawable.ic_reseller_selected);
    }

    /**
     * Fills the state spinner with the placeholder string first, then sixteen state names.
     * Position matters, because applyFilters treats position 0 as no filter. The names are matched
     * with equals against each station's state, so their spelling must match the stored data.
     * Every selection change reruns the filters.
     */
    private void setupStateSpinner() {

        final List<String> stateList = new ArrayList<>();
        stateList.add(getString(R.string.spinner_default_selection_state_spinner));
        stateList.add("Johor");
        stateList.add("Kedah");
        stateList.add("Kelantan");
        stateList.add("Melaka");
        stateList.add("Negeri Sembilan");
        stateList.add("Pahang");
        stateList.add("Pulau Pinang");
        stateList.add("Perak");
        stateList.add("Perlis");
        stateList.add("Selangor");
        stateList.add("Terengganu");
        stateList.add("Sabah");
        stateList.add("Sarawak");
        stateList.add("Kuala Lumpur");
        stateList.add("Labuan");
        stateList.add("Putrajaya");


        // custom_spinner_text lays out the closed spinner, and custom_spinner_dropdown lays out
        // each row of the open list.
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(getActivity(), R.layout.custom_spinner_text, stateList);
        stateAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown);
        stateSpinner.setAdapter(stateAdapter);

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                refreshFilters();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Picks the open or closed badge for today. Each weekday's hours are a DeliveryOutlet pair,
     * read as start then end: getMondayFrom/getMondayTo through getSundayFrom/getSundayTo.
     * updateOperationHours reads the same pairs.
     */
    private void updateOpenStatus(DeliveryOutlet station) {

        // contentAvailable becomes false only when no day of the week has both a start and an end;
        // in that case neither badge is shown.
        boolean contentAvailable;

        contentAvailable = true;

        if( ((station.getSundayFrom() == null || TextUtils.isEmpty(station.getSundayFrom().trim())) ||
                (station.getSundayTo() == null || TextUtils.isEmpty(station.getSundayTo().trim()))) &&
                ((station.getSaturdayFrom() == null || TextUtils.isEmpty(station.getSaturdayFrom().trim())) ||
                        (station.getSaturdayTo() == null || TextUtils.isEmpty(station.getSaturdayTo().trim()))) &&
                ((station.getFridayFrom() == null || TextUtils.isEmpty(station.getFridayFrom().trim())) ||
                        (station.getFridayTo() == null || TextUtils.isEmpty(station.getFridayTo().trim()))) &&
                ((station.getThursdayFrom() == null || TextUtils.isEmpty(station.getThursdayFrom().trim())) ||
                        (station.getThursdayTo() == null || TextUtils.isEmpty(station.getThursdayTo().trim()))) &&
                ((station.getWednesdayFrom() == null || TextUtils.isEmpty(station.getWednesdayFrom().trim())) ||
                        (station.getWednesdayTo() == null || TextUtils.isEmpty(station.getWednesdayTo().trim()))) &&
                ((station.getTuesdayFrom() == null || TextUtils.isEmpty(station.getTuesdayFrom().trim())) ||
                        (station.getTuesdayTo() == null || TextUtils.isEmpty(station.getTuesdayTo().trim()))) &&
                ((station.getMondayFrom() == null || TextUtils.isEmpty(station.getMondayFrom().trim())) ||
                        (station.getMondayTo() == null || TextUtils.isEmpty(station.getMondayTo().trim())))
                ) {

            contentAvailable = false;
        }

        if(!contentAvailable) {
            openStatusView.setVisibility(View.GONE);
            closedStatusView.setVisibility(View.GONE);
        } else {

            // Today comes from Calendar in the device's default time zone, as one of
            // Calendar.SUNDAY through SATURDAY. For example, on a Tuesday at 12:30 with Tuesday
            // hours of 09:00:00 to 18:00:00, the closed badge set first is swapped for the open
            // one.
            int operatingDayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

            switch(operatingDayOfWeek) {
                // Because this case starts from closed, a Sunday with no hours, or with hours that
                // fail to parse, shows the closed badge.
                case Calendar.SUNDAY:
                    // Get data based on current day
                    openStatusView.setVisibility(View.GONE);
                    closedStatusView.setVisibility(View.VISIBLE);

                    if(
                            (station.getSundayFrom() != null && !TextUtils.isEmpty(station.getSundayFrom().trim()) &&
                                    (station.getSundayTo() != null && !TextUtils.isEmpty(station.getSundayTo().trim())) &&
                                    isOpenNow(station.getSundayFrom(), station.getSundayTo()))
                            ) {
                        openStatusView.setVisibility(View.VISIBLE);
                        closedStatusView.setVisibility(View.GONE);
                    }
                    break;
                case Calendar.MONDAY:
                    // Get data based on current day
                    openStatusView.setVisibility(View.GONE);
                    closedStatusView.setVisibility(View.VISIBLE);

                    if(
                            (station.getMondayFrom() != null && !TextUtils.isEmpty(station.getMondayFrom().trim()) &&
                                    (station.getMondayTo() != null && !TextUtils.isEmpty(station.getMondayTo().trim())) &&
                                    isOpenNow(station.getMondayFrom(), station.getMondayTo()))
                            ) {
                        openStatusView.setVisibility(View.VISIBLE);
                        closedStatusView.setVisibility(View.GONE);
                    }
                    break;
                case Calendar.TUESDAY:
                    // Get data based on current day
                    openStatusView.setVisibility(View.GONE);
                    closedStatusView.setVisibility(View.VISIBLE);

                    if(
                            (station.getTuesdayFrom() != null && !TextUtils.isEmpty(station.getTuesdayFrom().trim())) &&
                                    (station.getTuesdayTo() != null && !TextUtils.isEmpty(station.getTuesdayTo().trim())) &&
                                    isOpenNow(station.getTuesdayFrom(), station.getTuesdayTo())
                            ) {
                        openStatusView.setVisibility(View.VISIBLE);
                        closedStatusView.setVisibility(View.GONE);
                    }
                    break;
                case Calendar.WEDNESDAY:
                    // Get data based on current day
                    openStatusView.setVisibility(View.GONE);
                    closedStatusView.setVisibility(View.VISIBLE);

                    if(
                            (station.getWednesdayFrom() != null && !TextUtils.isEmpty(station.getWednesdayFrom().trim())) &&
                                    (station.getWednesdayTo() != null && !TextUtils.isEmpty(station.getWednesdayTo().trim())) &&
                                    isOpenNow(station.getWednesdayFrom(), station.getWednesdayTo())
                            ) {
                        openStatusView.setVisibility(View.VISIBLE);
                        closedStatusView.setVisibility(View.GONE);
                    }
                    break;
                case Calendar.THURSDAY:
                    // Get data based on current day
                    openStatusView.setVisibility(View.GONE);
                    closedStatusView.setVisibility(View.VISIBLE);

                    if(
                            (station.getThursdayFrom() != null && !TextUtils.isEmpty(station.getThursdayFrom().trim())) &&
                                    (station.getThursdayTo() != null && !TextUtils.isEmpty(station.getThursdayTo().trim())) &&
                                    isOpenNow(station.getThursdayFrom(), station.getThursdayTo())
                            ) {
                        openStatusView.setVisibility(View.VISIBLE);
                        closedStatusView.setVisibility(View.GONE);
                    }
                    break;
                // A Friday without both bounds shows neither badge. With both bounds, isOpenNow
                // alone decides between open and closed.
                case Calendar.FRIDAY:
                    // Get data based on current day
                    if(
                            (station.getFridayFrom() == null || TextUtils.isEmpty(station.getFridayFrom().trim())) ||
                                    (station.getFridayTo() == null || TextUtils.isEmpty(station.getFridayTo().trim()))) {
                        openStatusView.setVisibility(View.GONE);
                        closedStatusView.setVisibility(View.GONE);
                    } else {
                        if(isOpenNow(station.getFridayFrom(), station.getFridayTo())) {
                            openStatusView.setVisibility(View.VISIBLE);
                            closedStatusView.setVisibility(View.GONE);
                        } else {
                            openStatusView.setVisibility(View.GONE);
                            closedStatusView.setVisibility(View.VISIBLE);
                        }
                    }

                    break;
                case Calendar.SATURDAY:
                    // Get data based on current day
                    openStatusView.setVisibility(View.GONE);
                    closedStatusView.setVisibility(View.VISIBLE);

                    if(
                            (station.getSaturdayFrom() != null && !TextUtils.isEmpty(station.getSaturdayFrom().trim())) &&
                                    (station.getSaturdayTo() != null && !TextUtils.isEmpty(station.getSaturdayTo().trim())) &&
                                    isOpenNow(station.getSaturdayFrom(), station.getSaturdayTo())
                            ) {
                        openStatusView.setVisibility(View.VISIBLE);
                        closedStatusView.setVisibility(View.GONE);
                    }
                    break;
                // Calendar.DAY_OF_WEEK yields only the seven values above, so this branch is not
                // reached in practice.
                default:
                    openStatusView.setVisibility(View.GONE);
                    closedStatusView.setVisibility(View.VISIBLE);

                    break;
            }

        }

    }

    /**
     * Builds the opening-hours text as HTML lines joined by "<br />" and renders it through
     * TextFormatUtils.parseHtml, or hides the row when no day has both bounds. Equal hours are
     * merged: all seven days into one line when possible. Otherwise, if Sunday has hours, Sun to
     * Thurs and Fri to Sat are merged; if it does not, Mon to Fri and Sat to Sun are. Times go
     * through formatHour, and days count as equal only when their strings are exactly equal.
     */
    private void updateOperationHours(DeliveryOutlet station) {

        boolean contentAvailable;
        String model = null;

        contentAvailable = true;

        // The same no-hours test that updateOpenStatus uses.
        if( ((station.getSundayFrom() == null || TextUtils.isEmpty(station.getSundayFrom().trim())) ||
                (station.getSundayTo() == null || TextUtils.isEmpty(station.getSundayTo().trim()))) &&
                ((station.getSaturdayFrom() == null || TextUtils.isEmpty(station.getSaturdayFrom().trim())) ||
                        (station.getSaturdayTo() == null || TextUtils.isEmpty(station.getSaturdayTo().trim()))) &&
                ((station.getFridayFrom() == null || TextUtils.isEmpty(station.getFridayFrom().trim())) ||
                        (station.getFridayTo() == null || TextUtils.isEmpty(station.getFridayTo().trim()))) &&
                ((station.getThursdayFrom() == null || TextUtils.isEmpty(station.getThursdayFrom().trim())) ||
                        (station.getThursdayTo() == null || TextUtils.isEmpty(station.getThursdayTo().trim()))) &&
                ((station.getWednesdayFrom() == null || TextUtils.isEmpty(station.getWednesdayFrom().trim())) ||
                        (station.getWednesdayTo() == null || TextUtils.isEmpty(station.getWednesdayTo().trim()))) &&
                ((station.getTuesdayFrom() == null || TextUtils.isEmpty(station.getTuesdayFrom().trim())) ||
                        (station.getTuesdayTo() == null || TextUtils.isEmpty(station.getTuesdayTo().trim()))) &&
                ((station.getMondayFrom() == null || TextUtils.isEmpty(station.getMondayFrom().trim())) ||
                        (station.getMondayTo() == null || TextUtils.isEmpty(station.getMondayTo().trim())))
                ) {

            contentAvailable = false;

        }

        if(!contentAvailable) {
            model = null;
        } else {

            // Same hours for the full week
            if(     ((station.getSundayFrom() != null && !TextUtils.isEmpty(station.getSundayFrom().trim())) &&
                    (station.getSundayTo() != null && !TextUtils.isEmpty(station.getSundayTo().trim()))) &&
                    (station.getSundayFrom().equals(station.getMondayFrom()) &&
                            station.getSundayFrom().equals(station.getTuesdayFrom()) &&
                            station.getSundayFrom().equals(station.getWednesdayFrom()) &&
                            station.getSundayFrom().equals(station.getThursdayFrom()) &&
                            station.getSundayFrom().equals(station.getFridayFrom()) &&
                            station.getSundayFrom().equals(station.getSaturdayFrom()) &&
                            station.getSundayTo().equals(station.getMondayTo()) &&
                            station.getSundayTo().equals(station.getTuesdayTo()) &&
                            station.getSundayTo().equals(station.getWednesdayTo()) &&
                            station.getSundayTo().equals(station.getThursdayTo()) &&
                            station.getSundayTo().equals(station.getFridayTo()) &&
                            station.getSundayTo().equals(station.getSaturdayTo())
                            )
                    )
            {
                // For example, every day from 09:00:00 to 18:00:00 gives the single line "Mon -
                // Sun (09:00 - 18:00)".
                model = "Mon - Sun (" + formatHour(station.getSundayFrom()) +
                        " - " + formatHour(station.getSundayTo()) + ")";

            } else {

                // These defaults are what a day without hours shows. Because they are never empty,
                // the later checks for an empty previous line do not fire once a chain has
                // started, and a closed first day still gets its "Closed" line.
                String mon = "Mon Closed ";
                String tues = "Tues Closed ";
                String wed = "Wed Closed ";

                // The week is listed from Sunday. For example, Sun to Thurs from 10:00:00 to
                // 22:00:00, with Fri and Sat from 14:00:00 to 23:00:00, gives "Sun - Thurs (10:00
                // - 22:00)" followed by "Fri - Sat (14:00 - 23:00)".
                if(station.getSundayFrom() != null &&
                        !TextUtils.isEmpty(station.getSundayFrom().trim()) &&
                        station.getSundayTo() != null &&
                        !TextUtils.isEmpty(station.getSundayTo().trim())) {

                    // Week listed from Sunday
                    String thurs;
                    if(     ((station.getSundayFrom() != null && !TextUtils.isEmpty(station.getSundayFrom().trim())) &&
                            (station.getSundayTo() != null && !TextUtils.isEmpty(station.getSundayTo().trim()))) &&
                            (station.getSundayFrom().equals(station.getMondayFrom()) &&
                                    station.getSundayFrom().equals(station.getTuesdayFrom()) &&
                                    station.getSundayFrom().equals(station.getWednesdayFrom()) &&
                                    station.getSundayFrom().equals(station.getThursdayFrom()) &&
                                    station.getSundayTo().equals(station.getMondayTo()) &&
                                    station.getSundayTo().equals(station.getTuesdayTo()) &&
                                    station.getSundayTo().equals(station.getWednesdayTo()) &&
                                    station.getSundayTo().equals(station.getThursdayTo())
                            )
                    ) {
                        thurs = "Sun - Thurs (" + formatHour(station.getSundayFrom()) +
                                " - " + formatHour(station.getSundayTo()) + ")";
                    } else {

                        // Sunday
                        String sun;
                        // In this day-by-day chain, each day's string is the previous day's string
                        // plus one new line. The last string built therefore holds the whole list.
                        if(station.getSundayFrom() != null &&
                                !TextUtils.isEmpty(station.getSundayFrom().trim()) &&
                                station.getSundayTo() != null &&
                                !TextUtils.isEmpty(station.getSundayTo().trim())) {

                            sun = "Sun (" + formatHour(station.getSundayFrom()) +
                                    " - " + formatHour(station.getSundayTo()) + ")";

                        } else {
                            sun = "Sun Closed ";
                        }

                        // Monday
                        if(station.getMondayFrom() != null &&
                                !TextUtils.isEmpty(station.getMondayFrom().trim()) &&
                                station.getMondayTo() != null &&
                                !TextUtils.isEmpty(station.getMondayTo().trim())) {

                            if(sun == null || TextUtils.isEmpty(sun.trim())) {
                                mon = "Mon (" +
                                        formatHour(station.getMondayFrom()) +
                                        " - " + formatHour(station.getMondayTo()) + ")";
                            } else {
                                mon = sun + "<br />" +
                                        "Mon (" + formatHour(station.getMondayFrom()) +
                                        " - " + formatHour(station.getMondayTo()) + ")";
                            }

                        } else {

                            if(sun == null || TextUtils.isEmpty(sun.trim())) {
                                // Do nothing
                            } else {
                                mon = sun + "<br />" +
                                        "Mon Closed ";
                            }
                        }

                        // Tuesday
                        if(station.getTuesdayFrom() != null &&
                                !TextUtils.isEmpty(station.getTuesdayFrom().trim()) &&
                                station.getTuesdayTo() != null &&
                                !TextUtils.isEmpty(station.getTuesdayTo().trim())) {

                            if(mon == null || TextUtils.isEmpty(mon.trim())) {
                                tues = "Tues (" + formatHour(station.getTuesdayFrom()) +
                                        " - " + formatHour(station.getTuesdayTo()) + ")";
                            } else {
                                tues = mon + "<br />" +
                                        "Tues (" + formatHour(station.getTuesdayFrom()) +
                                        " - " + formatHour(station.getTuesdayTo()) + ")";
                            }
                        } else {

                            if(mon == null || TextUtils.isEmpty(mon.trim())) {
                                // Do nothing
                            } else {
                                tues = mon + "<br />" +
                                        "Tues Closed ";
                            }
                        }

                        // Wednesday
                        if(station.getWednesdayFrom() != null &&
                                !TextUtils.isEmpty(station.getWednesdayFrom().trim()) &&
                                station.getWednesdayTo() != null &&
                                !TextUtils.isEmpty(station.getWednesdayTo().trim())) {

                            if(tues == null || TextUtils.isEmpty(tues.trim())) {
                                wed = "Wed ( " +
                                        formatHour(station.getWednesdayFrom()) +
                                        " - " + formatHour(station.getWednesdayTo()) + ")";
                            } else {
                                wed = tues + "<br />" +
                                        "Wed (" + formatHour(station.getWednesdayFrom()) +
                                        " - " + formatHour(station.getWednesdayTo()) + ")";
                            }

                        } else {

                            if(tues == null || TextUtils.isEmpty(tues.trim())) {
                                // Do nothing
                            } else {
                                wed = tues + "<br />" +
                                        "Wed Closed ";
                            }
                        }

                        // Thursday
                        if(station.getThursdayFrom() != null &&
                                !TextUtils.isEmpty(station.getThursdayFrom().trim()) &&
                                station.getThursdayTo() != null &&
                                !TextUtils.isEmpty(station.getThursdayTo().trim())) {

                            if(wed == null || TextUtils.isEmpty(wed.trim())) {
                                thurs = "Thurs (" +
                                        formatHour(station.getThursdayFrom()) +
                                        " - " + formatHour(station.getThursdayTo()) + ")";
                            } else {
                                thurs = wed + "<br />" +
                                        "Thurs (" +
                                        formatHour(station.getThursdayFrom()) +
                                        " - " +
                                        formatHour(station.getThursdayTo()) + ")";
                            }

                        } else if(wed == null || TextUtils.isEmpty(wed.trim())) {
                            thurs = "Thurs Closed ";
                        } else {
                            thurs = wed + "<br />" +
                                    "Thurs Closed ";
                        }
                    }

                    // Friday and Saturday share the same hours
                    if(station.getFridayFrom() != null &&
                            !TextUtils.isEmpty(station.getFridayFrom().trim()) &&
                            station.getFridayTo() != null &&
                            !TextUtils.isEmpty(station.getFridayTo().trim()) &&
                            station.getFridayFrom().equals(station.getSaturdayFrom()) &&
                            station.getFridayTo().equals(station.getSaturdayTo())) {

                        // Friday and Saturday are merged only when both of their bounds are equal,
                        // and the merged line is appended after the Sunday to Thursday text.
                        if(thurs == null || TextUtils.isEmpty(thurs.trim())) {
                            model = "Fri - Sat (" + formatHour(station.getFridayFrom()) +
                                    " - " + formatHour(station.getFridayTo()) + ")";
                        } else {
                            model = thurs + "<br />" +
                                    "Fri - Sat (" + formatHour(station.getFridayFrom()) +
                                    " - " + formatHour(station.getFridayTo()) + ")";
                        }

                    } else {

                        // Friday
                        String fri;
                        if(station.getFridayFrom() != null &&
                                !TextUtils.isEmpty(station.getFridayFrom().trim()) &&
                                station.getFridayTo() != null &&
                                !TextUtils.isEmpty(station.getFridayTo().trim())) {

                            if(thurs == null || TextUtils.isEmpty(thurs.trim())) {
                                fri = "Fri (" + formatHour(station.getFridayFrom()) +
                                        " - " + formatHour(station.getFridayTo()) + ")";
                            } else {
                                fri = thurs + "<br />" +
                                        "Fri (" + formatHour(station.getFridayFrom()) +
                                        " - " + formatHour(station.getFridayTo()) + ")";
                            }

                        } else if(thurs == null || TextUtils.isEmpty(thurs.trim())) {
                            fri = "Fri Closed ";
                        } else {
                            fri = thurs + "<br />" +
                                    "Fri Closed ";
                        }

                        // Saturday
                        if(station.getSaturdayFrom() != null &&
                                !TextUtils.isEmpty(station.getSaturdayFrom().trim()) &&
                                station.getSaturdayTo() != null &&
                                !TextUtils.isEmpty(station.getSaturdayTo().trim())) {

                            if(fri == null || TextUtils.isEmpty(fri.trim())) {
                                model = "Sat (" + formatHour(station.getSaturdayFrom()) +
                                        " - " + formatHour(station.getSaturdayTo()) + ")";
                            } else {
                                model = fri + "<br />" +
                                        "Sat (" + formatHour(station.getSaturdayFrom()) +
                                        " - " + formatHour(station.getSaturdayTo()) + ")";
                            }

                        } else if(fri == null || TextUtils.isEmpty(fri.trim())) {
                            model = "Sat Closed ";
                        } else {
                            model = fri + "<br />" +
                                    "Sat Closed ";
                        }
                    }

                } else {

                    // Week listed from Monday
                    String fri;
                    // The week is listed from Monday, which happens when Sunday lacks a start or
                    // an end. For example, Mon to Fri from 08:00:00 to 17:00:00, Sat from 09:00:00
                    // to 13:00:00 and no Sunday give "Mon - Fri (08:00 - 17:00)", then "Sat (09:00
                    // - 13:00)", then "Sun Closed".
                    if(
                            ((station.getMondayFrom() != null && !TextUtils.isEmpty(station.getMondayFrom().trim())) &&
                            (station.getMondayTo() != null && !TextUtils.isEmpty(station.getMondayTo().trim()))) &&
                            (station.getMondayFrom().equals(station.getTuesdayFrom()) &&
                                    station.getMondayFrom().equals(station.getWednesdayFrom()) &&
                                    station.getMondayFrom().equals(station.getThursdayFrom()) &&
                                    station.getMondayFrom().equals(station.getFridayFrom()) &&
                                    station.getMondayTo().equals(station.getTuesdayTo()) &&
                                    station.getMondayTo().equals(station.getWednesdayTo()) &&
                                    station.getMondayTo().equals(station.getThursdayTo()) &&
                                    station.getMondayTo().equals(station.getFridayTo())
                                    )
                    ) {

                        fri = "Mon - Fri (" + formatHour(station.getMondayFrom()) +
                                " - " + formatHour(station.getMondayTo()) + ")";

                    } else {

                        // Monday
                        if(station.getMondayFrom() != null &&
                                !TextUtils.isEmpty(station.getMondayFrom().trim()) &&
                                station.getMondayTo() != null &&
                                !TextUtils.isEmpty(station.getMondayTo().trim())) {

                            // When Monday has no hours, mon keeps its "Mon Closed " default, so
                            // the list still starts with Monday.
                            mon = "Mon (" + formatHour(station.getMondayFrom()) +
                                    " - " + formatHour(station.getMondayTo()) + ")";
                        }

                        // Tuesday
                        if(station.getTuesdayFrom() != null &&
                                !TextUtils.isEmpty(station.getTuesdayFrom().trim()) &&
                                station.getTuesdayTo() != null &&
                                !TextUtils.isEmpty(station.getTuesdayTo().trim())) {

                            if(mon == null || TextUtils.isEmpty(mon.trim())) {
                                tues = "Tues (" + formatHour(station.getTuesdayFrom()) +
                                        " - " + formatHour(station.getTuesdayTo()) + ")";
                            } else {
                                tues = mon + "<br />" +
                                        "Tues (" + formatHour(station.getTuesdayFrom()) +
                                        " - " + formatHour(station.getTuesdayTo()) + ")";
                            }
                        } else {

                            if(mon == null || TextUtils.isEmpty(mon.trim())) {
                                // Do nothing
                            } else {
                                tues = mon + "<br />" +
                                        "Tues Closed ";
                            }
                        }

                        // Wednesday
                        if(station.getWednesdayFrom() != null &&
                                !TextUtils.isEmpty(station.getWednesdayFrom().trim()) &&
                                station.getWednesdayTo() != null &&
                                !TextUtils.isEmpty(station.getWednesdayTo().trim())) {

                            if(tues == null || TextUtils.isEmpty(tues.trim())) {
                                wed = "Wed (" +
                                        formatHour(station.getWednesdayFrom()) +
                                        " - " + formatHour(station.getWednesdayTo()) + ")";
                            } else {
                                wed = tues + "<br />" +
                                        "Wed (" + formatHour(station.getWednesdayFrom()) +
                                        " - " + formatHour(station.getWednesdayTo()) + ")";
                            }

                        } else {

                            if(tues == null || TextUtils.isEmpty(tues.trim())) {
                                // Do nothing
                            } else {
                                wed = tues + "<br />" +
                                        "Wed Closed ";
                            }
                        }

                        // Thursday
                        String thurs;
                        if(station.getThursdayFrom() != null &&
                                !TextUtils.isEmpty(station.getThursdayFrom().trim()) &&
                                station.getThursdayTo() != null &&
                                !TextUtils.isEmpty(station.getThursdayTo().trim())) {

                            if(wed == null || TextUtils.isEmpty(wed.trim())) {
                                thurs = "Thurs (" +
                                        formatHour(station.getThursdayFrom()) +
                                        " - " + formatHour(station.getThursdayTo()) + ")";
                            } else {
                                thurs = wed + "<br />" +
                                        "Thurs (" +
                                        formatHour(station.getThursdayFrom()) +
                                        " - " +
                                        formatHour(station.getThursdayTo()) + ")";
                            }

                        } else if(wed == null || TextUtils.isEmpty(wed.trim())) {
                            thurs = "Thurs Closed ";
                        } else {
                            thurs = wed + "<br />" +
                                    "Thurs Closed ";
                        }

                        // Friday
                        if(station.getFridayFrom() != null &&
                                !TextUtils.isEmpty(station.getFridayFrom().trim()) &&
                                station.getFridayTo() != null &&
                                !TextUtils.isEmpty(station.getFridayTo().trim())) {

                            if(thurs == null || TextUtils.isEmpty(thurs.trim())) {
                                fri = "Fri (" + formatHour(station.getFridayFrom()) +
                                        " - " + formatHour(station.getFridayTo()) + ")";
                            } else {
                                fri = thurs + "<br />" +
                                        "Fri (" + formatHour(station.getFridayFrom()) +
                                        " - " + formatHour(station.getFridayTo()) + ")";
                            }

                        } else if(thurs == null || TextUtils.isEmpty(thurs.trim())) {
                            fri = "Fri Closed ";
                        } else {
                            fri = thurs + "<br />" +
                                    "Fri Closed ";
                        }
                    }

                    // Saturday and Sunday share the same hours
                    if(station.getSaturdayFrom() != null &&
                            !TextUtils.isEmpty(station.getSaturdayFrom().trim()) &&
                            station.getSaturdayTo() != null &&
                            !TextUtils.isEmpty(station.getSaturdayTo().trim()) &&
                            station.getSaturdayFrom().equals(station.getSundayFrom()) &&
                            station.getSaturdayTo().equals(station.getSundayTo())) {

                        // Saturday and Sunday are merged only when both bounds are identical
                        // strings, which also requires Sunday to have hours.
                        if(fri == null || TextUtils.isEmpty(fri.trim())) {
                            model = "Sat - Sun (" +
                                    formatHour(station.getSaturdayFrom()) +
                                    " - " + formatHour(station.getSaturdayTo()) + ")";
                        } else {
                            model = fri + "<br />" +
                                    "Sat - Sun (" + formatHour(station.getSaturdayFrom()) +
                                    " - " + formatHour(station.getSaturdayTo()) + ")";
                        }

                    } else {

                        // Saturday
                        String sat;
                        if(station.getSaturdayFrom() != null &&
                                !TextUtils.isEmpty(station.getSaturdayFrom().trim()) &&
                                station.getSaturdayTo() != null &&
                                !TextUtils.isEmpty(station.getSaturdayTo().trim())) {

                            if(fri == null || TextUtils.isEmpty(fri.trim())) {
                                sat = "Sat (" + formatHour(station.getSaturdayFrom()) +
                                        " - " + formatHour(station.getSaturdayTo()) + ")";
                            } else {
                                sat = fri + "<br />" +
                                        "Sat (" + formatHour(station.getSaturdayFrom()) +
                                        " - " + formatHour(station.getSaturdayTo()) + ")";
                            }

                        } else if(fri == null || TextUtils.isEmpty(fri.trim())) {
                            sat = "Sat Closed ";
                        } else {
                            sat = fri + "<br />" +
                                    "Sat Closed ";
                        }

                        // Sunday
                        if(station.getSundayFrom() != null &&
                                !TextUtils.isEmpty(station.getSundayFrom().trim()) &&
                                station.getSundayTo() != null &&
                                !TextUtils.isEmpty(station.getSundayTo().trim())) {

                            if(sat == null || TextUtils.isEmpty(sat.trim())) {
                                model = "Sun (" + formatHour(station.getSundayFrom()) +
                                        " - " + formatHour(station.getSundayTo()) + ")";
                            } else {
                                model = sat + "<br />" +
                                        "Sun (" + formatHour(station.getSundayFrom()) +
                                        " - " + formatHour(station.getSundayTo()) + ")";
                            }

                        } else if(sat == null || TextUtils.isEmpty(sat.trim())) {
                            model = "Sun Closed ";
                        } else {
                            model = sat + "<br />" +
                                    "Sun Closed ";
                        }
                    }
                }
            }
        }

        // A null model means no day had hours, so the whole row is hidden instead of showing empty
        // text.
        if(model == null) {
            operationHoursContainer.setVisibility(View.GONE);
        } else {
            operationHoursContainer.setVisibility(View.VISIBLE);
            operationHoursView.setText(TextFormatUtils.parseHtml(model));
        }
    }

    /**
     * Shares the marker position as a plain-text map place URL built from the raw coordinates,
     * through the system chooser. If no app can receive it, a toast is shown instead.
     */
    private void shareLocation(Marker marker) {
        if(marker.getPosition() == null ||
                marker.getPosition().latitude < 0 ||
                marker.getPosition().longitude < 0) {

            // This dialog has only a dismiss button and no listener, so sharing stops here.
            showDialog(getContext(),
                    getString(R.string.general_label_missing_information),
                    getString(R.string.warning_missing_location_information),
                    false,
                    getString(R.string.general_dismiss),
                    null,
                    null,
                    null,
                    null, null);
            return;
        }

        try {
            // The coordinates are appended as Java double text, for example 3.139,101.687.
            String url = "https://www.google.com/maps/place/" + marker.getPosition().latitude + "," + marker.getPosition().longitude;

            android.content.Intent sendIntent = new android.content.Intent();
            sendIntent.setAction(android.content.Intent.ACTION_SEND);
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
            sendIntent.setType("text/plain");

            startActivity(android.content.Intent.createChooser(sendIntent, getString(R.string.general_label_share_your_location)));
        } catch(ActivityNotFoundException e) {
            Toast.makeText(getContext(), getString(R.string.warning_missing_messenger_app), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Forwards onResume to the MapView, which needs every lifecycle call passed on. Then it
     * installs the back-key handling and picks up any station waiting from the search screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        crashlytics.log(TAG + " onResume()");
        mapView.onResume();

        if(getView() != null) {
            // The root view must be focusable and focused to receive key events through an
            // OnKeyListener.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new android.view.View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // A back key-up closes the selection, and the key-down goes to
                    // handleBackPressed. Returning true consumes the event; returning false lets
                    // the activity handle back.
                    if(event.getAction() == KeyEvent.ACTION_UP) {
                        if(keyCode == android.view.KeyEvent.KEYCODE_BACK ) {
                            return clearSelection();
                        }
                    }

                    if(keyCode == android.view.KeyEvent.KEYCODE_BACK ) {
                        return handleBackPressed();
                    }

                    return false;
                }
            });
        }

        // Runs after onActivityResult has stored any search result, because the platform delivers
        // activity results before onResume.
        selectPendingStation();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 46001 is the request code openStationSearch uses. A missing "stationId" extra yields 0,
        // which selectPendingStation treats as nothing pending.
        if(requestCode == 46001 && resultCode == Activity.RESULT_OK) {
            pendingStationId = data.getIntExtra("stationId", 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The MapView writes its state into a bundle of its own. That bundle is stored under
        // "mapViewSaveState" and handed back to mapView.onCreate in onViewCreated.
        Bundle mapViewBundle = new Bundle(outState);
        mapView.onSaveInstanceState(mapViewBundle);
        outState.putBundle("mapViewSaveState", mapViewBundle);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        crashlytics.log(TAG + " onStart()");

        // A new Realm is taken each time this runs and closed in onStop, so opens and closes stay
        // paired.
        realm = Realm.getInstance(RealmProvider.getRealm());
        realm.addChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        crashlytics.log(TAG + " onStop()");

        // Cancels the station request tagged with TAG, then unregisters the listener before
        // closing the Realm opened in onStart.
        RequestQueueManager.getInstance(getContext()).getRequestQueue().cancelAll(TAG);
        realm.removeChangeListener(this);
        realm.close();
    }

    /**
     * Binds the views, starts the MapView with any saved map state and asks for the map
     * asynchronously, so googleMap stays null until onMapReady. It then wires clicks to onClick,
     * hides the sheet buttons, three filter types and the state spinner, and resets the filters.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        crashlytics.log(TAG + " onViewCreated()");

        errorRetryView = view.findViewById(R.id.errorRetryView);
        loaderView = view.findViewById(R.id.loaderView);
        backgroundLoaderView = view.findViewById(R.id.backgroundLoaderView);
        mapContainer = view.findViewById(R.id.mapContainer);
        mapView = view.findViewById(R.id.map);

        stateSpinner = view.findViewById(R.id.filter_state_spinner);
        serviceLocationContainer = view.findViewById(R.id.filter_service_location_container);

        affiliateContainer = view.findViewById(R.id.filter_affiliate_container);
        contractorContainer = view.findViewById(R.id.filter_contractor_container);
        headquarterContainer = view.findViewById(R.id.filter_headquarter_container);

        affiliateIcon = view.findViewById(R.id.filter_affiliate_icon);
        agentIcon = view.findViewById(R.id.filter_agent_icon);
        premierAgentIcon = view.findViewById(R.id.filter_premier_agent_icon);
        branchIcon = view.findViewById(R.id.filter_branch_icon);
        collectionPointIcon = view.findViewById(R.id.filter_collection_point_icon);
        contractorIcon = view.findViewById(R.id.filter_contractor_icon);
        lodgeInIcon = view.findViewById(R.id.filter_lodge_in_icon);
        headquarterIcon = view.findViewById(R.id.filter_headquarter_icon);
        resellerIcon = view.findViewById(R.id.filter_reseller_icon);
        distributionCentreIcon = view.findViewById(R.id.filter_distribution_centre_icon);
        popIcon = view.findViewById(R.id.filter_pop_icon);
        popPlusIcon = view.findViewById(R.id.filter_pop_plus_icon);

        bottomSheetView = view.findViewById(R.id.mapBottomSheet);

        operationHoursContainer = view.findViewById(R.id.station_operationHours_container);
        contactNumberContainer = view.findViewById(R.id.station_contactNumber_container);
        addressContainer = view.findViewById(R.id.station_address_container);
        openStatusView = view.findViewById(R.id.station_isOpen);
        closedStatusView = view.findViewById(R.id.station_isClose);

        stationFab = view.findViewById(R.id.stationFab);
        shareLocationFab = view.findViewById(R.id.btnShareLocation);
        bookmarkFab = view.findViewById(R.id.btnBookmark);

        currentPositionButton = view.findViewById(R.id.btn_currentPosition);
        searchButton = view.findViewById(R.id.btn_search);

        stationNameView = view.findViewById(R.id.station_name);
        stateView = view.findViewById(R.id.station_state);
        typeView = view.findViewById(R.id.station_type);
        operationHoursView = view.findViewById(R.id.station_operationHours);
        TextView contactNumberView = view.findViewById(R.id.station_contactNumber);
        addressView = view.findViewById(R.id.station_address);

        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle("mapViewSaveState");
        }

        // mapView.onCreate must receive the saved bundle before getMapAsync is called; onMapReady
        // arrives later.
        mapView.onCreate(mapViewBundle);
        mapView.getMapAsync(this);

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);

        // Hideable from the start, matching the STATE_HIDDEN that every hide path uses.
        bottomSheetBehavior.setHideable(true);

        errorRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the error view retries the station download.
                loadStations();
            }
        });

        currentPositionButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        stationFab.setOnClickListener(this);

        shareLocationFab.setOnClickListener(this);
        bookmarkFab.setOnClickListener(this);

        // The three sheet buttons start hidden, and showStationDetails shows them for the first
        // selected station.
        stationFab.setVisibility(View.GONE);
        shareLocationFab.setVisibility(View.GONE);
        bookmarkFab.setVisibility(View.GONE);
        stationFab.hide();
        shareLocationFab.hide();
        bookmarkFab.hide();

        affiliateIcon.setOnClickListener(this);
        agentIcon.setOnClickListener(this);
        premierAgentIcon.setOnClickListener(this);
        branchIcon.setOnClickListener(this);
        collectionPointIcon.setOnClickListener(this);
        contractorIcon.setOnClickListener(this);
        headquarterIcon.setOnClickListener(this);
        lodgeInIcon.setOnClickListener(this);
        resellerIcon.setOnClickListener(this);
        distributionCentreIcon.setOnClickListener(this);
        popIcon.setOnClickListener(this);
        popPlusIcon.setOnClickListener(this);

        // Both lists stay empty until onMapReady or onChange reads StationDb.
        visibleStations = new ArrayList<>();
        allStations = new ArrayList<>();

        // Hidden filters
        affiliateContainer.setVisibility(View.GONE);
        contractorContainer.setVisibility(View.GONE);
        headquarterContainer.setVisibility(View.GONE);

        setupStateSpinner();
        resetFilters();

        // Hidden after resetFilters, so the spinner stays on its placeholder and the state filter
        // stays off.
        stateSpinner.setVisibility(View.GONE);

    }

    /**
     * Opens StationSearchActivity with request code 46001. A returned "stationId" is stored in
     * onActivityResult and selected in onResume.
     */
    protected void openStationSearch() {

        startActivityForResult(new android.content.Intent(getContext(), StationSearchActivity.class), 46001);
    }

    /**
     * Fetches stations from AreaApi, tagged with TAG so onStop can cancel the request. The full-screen
     * loader and the hidden map are used only when nothing is stored. With stored stations the map
     * stays up and, if the "enableBackgroundProgressIndicator" argument is set, only the small
     * loader shows. After any failure the stored stations stay on screen, and the error view
     * appears only when there are none.
     */
    public void loadStations() {
        // Clears any earlier error before the new attempt.
        errorRetryView.hide();
        if(getArguments() != null && getArguments().getBoolean("enableBackgroundProgressIndicator", false)) {
            backgroundLoaderView.setVisibility(View.VISIBLE);
        }
        if(StationDb.getAllStations().size() == 0) {
            mapContainer.setVisibility(View.GONE);
            loaderView.setVisibility(View.VISIBLE);
        }

        Response.Listener<GDexResponse<List<Station>>> volleySuccessListener = new Response.Listener<GDexResponse<List<Station>>>(){
            @Override
            public void onResponse(GDexResponse<List<Station>> response) {

                if(getActivity() == null || !isAdded()) {
                    return;
                }

                if(response != null) {

                    // String.valueOf turns a null status into "null", which falls through to the
                    // default case.
                    switch(String.valueOf(response.getStatus())){
                        case "success":
                            // On success both loaders are hidden. With data,
                            // StationDb.saveStations stores it, and the map is not redrawn here;
                            // onChange redraws when the Realm reports the change.
                            backgroundLoaderView.setVisibility(View.GONE);

                            loaderView.setVisibility(View.GONE);

                            // An empty list is shown as the no-content error even when stations
                            // are already stored.
                            if(response.getData().size() == 0) {
                                mapContainer.setVisibility(View.GONE);
                                errorRetryView.show();
                                errorRetryView.setErrorDescription(getString(R.string.station_noContent));
                            }
                            else {
                                StationDb.saveStations(getContext(), response.getData());
                            }

                            break;
                        case "fail":
                            crashlytics.log(TAG + " getStations(): " + response.getStatus());
                            crashlytics.log(TAG + " getStations(): " + response.getError());

                            FirebaseCrashlytics.getInstance().recordException(new GDexGetStationDetailsException(getString(R.string.error_200_fail)));
                            // Uses the response's error text when it is non-null and non-empty,
                            // otherwise a default string.
                            String responseMessageFail = response.getError() != null && !TextUtils.isEmpty(response.getError()) ? response.getError() : getString(R.string.volley_error_200_status_fail_default);

                            backgroundLoaderView.setVisibility(View.GONE);
                            errorRetryView.setErrorDescription(responseMessageFail);

                            // With stored stations, the map stays up and the error text is set but
                            // kept hidden.
                            if(StationDb.getAllStations().size() == 0) {
                                mapContainer.setVisibility(View.GONE);
                                loaderView.setVisibility(View.GONE);
                                errorRetryView.show();
                            }
                            else {
                                errorRetryView.hide();
                                mapContainer.setVisibility(View.VISIBLE);
                            }

                            break;
                        default:
                            crashlytics.log(TAG + " getStations(): " + response.getStatus());
                            crashlytics.log(TAG + " getStations(): " + response.getError());

                            FirebaseCrashlytics.getInstance().recordException(new GDexGetStationDetailsException(getString(R.string.error_200_unknown)));
                            String responseMessageDefault = response.getError() != null && !TextUtils.isEmpty(response.getError()) ? response.getError() : getString(R.string.volley_error_200_status_unknown_default);

                            backgroundLoaderView.setVisibility(View.GONE);
                            errorRetryView.setErrorDescription(responseMessageDefault);

                            if(StationDb.getAllStations().size() == 0) {
                                mapContainer.setVisibility(View.GONE);
                                loaderView.setVisibility(View.GONE);
                                errorRetryView.show();
                            }
                            else {
                                errorRetryView.hide();
                                mapContainer.setVisibility(View.VISIBLE);
                            }

                            break;
                    }

                }
                else {
                    // A null response is reported and then handled like a failure.
                    FirebaseCrashlytics.getInstance().recordException(new GDexGetStationDetailsException(getString(R.string.error_200_empty_info)));
                    String responseMessageNull = getString(R.string.volley_error_200_respond_null);

                    backgroundLoaderView.setVisibility(View.GONE);
                    errorRetryView.setErrorDescription(responseMessageNull);

                    if(StationDb.getAllStations().size() == 0) {
                        mapContainer.setVisibility(View.GONE);
                        loaderView.setVisibility(View.GONE);
                        errorRetryView.show();
                    }
                    else {
                        errorRetryView.hide();
                        mapContainer.setVisibility(View.VISIBLE);
                    }

                }

            }
        };

        Response.ErrorListener volleyErrorListener = new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {

                // Responses that arrive after the fragment has left its activity are ignored,
                // because every path below touches views and resources.
                if(getActivity() == null || !isAdded()) {
                    return;
                }

                // VolleyErrorMessages turns the Volley error into display text.
                String volleyError = VolleyErrorMessages.getErrorMessage(getContext(), error);

                backgroundLoaderView.setVisibility(View.GONE);
                errorRetryView.setErrorDescription(volleyError);

                if(StationDb.getAllStations().size() == 0) {
                    mapContainer.setVisibility(View.GONE);
                    loaderView.setVisibility(View.GONE);
                    errorRetryView.show();
                }
                else {
                    errorRetryView.hide();
                    mapContainer.setVisibility(View.VISIBLE);
                }

            }
        };


        // Sends the request with TAG as its request tag, which onStop uses to cancel it.
        AreaApi.getStationDetail(
                getContext(),
                AppConfig.loadAppInfo(getContext()),
                volleySuccessListener,
                volleyErrorListener,
                StationFragment.TAG,
                false);
    }

    /**
     * Redraws the map from scratch. googleMap.clear removes every marker, including the device
     * marker, and new lists replace markers and stationsByMarkerId, so old marker ids stop
     * resolving. Null stations are skipped. googleMap must already have been set by onMapReady.
     */
    public void showMarkers(List<DeliveryOutlet> stations) {

        googleMap.clear();

        markers = new ArrayList<>();

        stationsByMarkerId = new HashMap<>();

        if(getArguments() != null && getArguments().getInt("markerResource") != 0) {
            BitmapDescriptorFactory.fromResource(getArguments().getInt("markerResource"));
        }

        for(DeliveryOutlet station : stations) {
            if(station != null) {

                BitmapDescriptor icon = iconForType(station.getType());
                MarkerOptions options = new MarkerOptions();

                options.title(station.getStationName());

                // The station's coordinates are used as stored for the marker position.
                options.position(new LatLng(station.getLatitude(), station.getLongitude()));
                options.icon(icon);

                Marker marker = googleMap.addMarker(options);

                markers.add(marker);

                stationsByMarkerId.put(marker.getId(), station);
            }
        }

        // filterMarkers clears the selection, so every redraw ends with nothing selected. onChange
        // saves the selected station in pendingStationId beforehand so it can be selected again.
        filterMarkers(typeFilters);

        // Registered after the markers exist, so taps reach onMarkerClick.
        googleMap.setOnMarkerClickListener(this);

    }

    /**
     * Runs when the Realm opened in onStart reports a change. It reloads allStations and shows them
     * through the type and state filters.
     */
    @Override
    public void onChange(Realm realm) {

        allStations = StationDb.getAllStations();
        visibleStations = allStations;

        // With an empty store, the error view replaces the map and the filters are not run.
        if(allStations.size() == 0) {
            mapContainer.setVisibility(View.GONE);
            errorRetryView.show();
            errorRetryView.setErrorDescription(getString(R.string.station_noContent));
        } else {

            errorRetryView.hide();
            mapContainer.setVisibility(View.VISIBLE);
            // A bookmark commit lands here too: the selected station is selected again after the redraw.
            if(selectedMarker != null && stationsByMarkerId != null && stationsByMarkerId.get(selectedMarker.getId()) != null) {
                pendingStationId = stationsByMarkerId.get(selectedMarker.getId()).getId();
            }
            // Redraws through the current filters, then restores the saved selection. The order
            // matters because the redraw clears the selection.
            applyFilters();
            selectPendingStation();

            // The "searchMode" argument is removed once used, so the search screen opens only
            // once, whichever of onChange or onMapReady sees it first.
            if(getArguments() != null && getArguments().getBoolean("searchMode", false)) {
                getArguments().remove("searchMode");
                openStationSearch();
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        selectMarker(marker);

        // Returning true suppresses the default marker behaviour
        return true;

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // From here on googleMap is non-null, which showMarkers, selectMarker and the camera moves
        // all depend on.
        this.googleMap = googleMap;
        mapReady = true;

        // The map's own location button and toolbar are turned off; btn_currentPosition and the
        // sheet buttons take their place.
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        moveToDefaultLocation();

        // Stored stations are drawn straight away through showMarkers without running
        // applyFilters; onChange applies the filters on its next run.
        allStations = StationDb.getAllStations();
        visibleStations = allStations;

        if(allStations.size() != 0) {
            showMarkers(allStations);
            mapContainer.setVisibility(View.VISIBLE);

            if(getArguments() != null && getArguments().getBoolean("searchMode", false)) {
                getArguments().remove("searchMode");
                openStationSearch();
            }

            //request the current location if valid
            if (checkLocationPermission()){
                // The location is fetched immediately only when both permissions are held.
                // Otherwise checkLocationPermission has asked for them, and
                // onRequestPermissionsResult takes over.
                requestCurrentLocation();
            }
        }
        else {
            // With no stored stations, only the permission prompt runs here.
            checkLocationPermission();
        }

        // Downloads when nothing is stored or when StationDb.StationCacheState says an update is
        // due; otherwise the stored data is used as it is.
        if(allStations.size() == 0 || StationDb.StationCacheState.isStationUpdateNeeded(getContext())) {
            loadStations();
        }

        // Selects a station waiting from the arguments or a search result, now that the map and
        // markers exist.
        selectPendingStation();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crashlytics.log(TAG + " onCreate()");

        if(getArguments() != null) {
            // Read once and removed from the arguments, so the same id is not selected again if
            // the fragment is recreated from them. getInt returns 0 when the key is absent.
            pendingStationId = getArguments().getInt("stationId");
            getArguments().remove("stationId");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container, which adds the view itself.
        return inflater.inflate(R.layout.fragment_station, container, false);
    }

    @Override
    public void onDestroy() {
        crashlytics.log(TAG + " onDestroy()");
        // Forwards the destroy call to the MapView, as with the other lifecycle calls.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {

        // Shows the fix and stops updates at once, so each request yields a single position.
        showCurrentLocation(location);

        stopLocationUpdates();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        // Pausing stops location updates, so a running request from requestCurrentLocation ends
        // when the fragment leaves the foreground.
        mapView.onPause();
        super.onPause();
        stopLocationUpdates();
    }

    /**
     * The provider callbacks from LocationListener are not used.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {


    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 50003, the location request, is handled.
        switch (requestCode) {
            case 50003: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    // grantResults[0] is ACCESS_COARSE_LOCATION, the first entry of
                    // locationPermissions. An empty array, which a cancelled request produces,
                    // does nothing.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        requestCurrentLocation();
                    } else {
                        // A refusal offers the app's settings page through SettingsIntents, or
                        // shows a toast on cancel.
                        showDialog(
                                getContext(),
                                getString(R.string.request_permission_denied_title),
                                getString(R.string.required_permission_location_for_current_location),
                                false,
                                getString(R.string.general_go_to_setting),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        android.content.Intent goToPhoneSettingIntent = SettingsIntents.createAppSettingsIntent(getContext());

                                        startActivity(goToPhoneSettingIntent);
                                    }
                                },
                                getString(R.string.general_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Toast.makeText(getContext(), getString(R.string.required_permission_location_for_current_location), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                },
                                null,
                                null
                        );

                    }
                    return;
                }

            }
        }
    }

    @Override
    public void onClick(View v) {

        // Preventing multiple clicks, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        // For example, with the last accepted click at 5000 ms, a click at 5600 ms is dropped and
        // one at 6100 ms is accepted; dropped clicks do not move the timestamp. elapsedRealtime
        // counts from boot, so changes to the wall clock do not affect it.
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.retry_button:
                loadStations();
                break;
            case R.id.stationFab:

                // Nothing happens when no marker is selected, such as after clearSelection.
                if(selectedMarker != null) {
                    openInMaps(selectedMarker);
                }
                break;
            case R.id.btnShareLocation:

                if(selectedMarker != null) {
                    shareLocation(selectedMarker);
                }
                break;
            case R.id.btnBookmark:
                // Reads the id stored by updateBookmarkIcon; showStationDetails(null) resets it to
                // 0, and ids of 0 or below are ignored. After the user confirms, the dialog
                // removes or adds the bookmark and updates the icon at once, without waiting for a
                // redraw.
                final int stationId = (int) bookmarkFab.getTag(R.id.int_bookmark_station_id);
                if(stationId > 0) {

                    if(BookmarkDb.isBookmarkedStation(stationId)) {

                        showDialog(
                                getContext(),
                                null,
                                getString(R.string.general_label_cancel_the_bookmark_with_question_mark),
                                true,
                                getString(R.string.general_yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        BookmarkDb.removeBookmarkStation(TAG, stationId);
                                        setBookmarkEmpty();
                                    }
                                },
                                getString(R.string.general_no),
                                null,
                                null,
                                null
                        );
                    } else {

                        showDialog(
                                getContext(),
                                null,
                                getString(R.string.general_label_set_as_bookmark_with_question_mark),
                                true,
                                getString(R.string.general_yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The station is reloaded from StationDb by id to get its
                                        // name for the bookmark. If it is no longer there, a toast
                                        // is shown and nothing is stored.
                                        DeliveryOutlet station = StationDb.getStationById(stationId);
                                        if(station != null) {
                                            BookmarkDb.addBookmarkStation(station.getId(), station.getStationName());
                                            setBookmarkFilled();
                                        } else {
                                            Toast.makeText(getContext(), "Cannot found target station information in local DB", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                },
                                getString(R.string.general_no),
                                null,
                                null,
                                null
                        );

                    }

                }
                break;
            case R.id.btn_currentPosition:
                // Requests the location only when both permissions are already held; otherwise the
                // permission flow calls requestCurrentLocation once access is granted.
                if (checkLocationPermission()) {
                    requestCurrentLocation();
                }
                break;
            case R.id.btn_search:
                openStationSearch();
                break;
            // With no type filter on, the tapped type becomes the only one; otherwise its flag
            // flips. Either way the filters rerun, and turning off the last flag empties the type
            // list, which shows all stations again. The other filter icons below follow the same
            // pattern.
            case R.id.filter_affiliate_icon:

                if(noFilterSelected()) {
                    selectAffiliate();
                    refreshFilters();
                } else {
                    if(affiliateSelected) {
                        resetAffiliate();
                    } else {
                        selectAffiliate();
                    }
                    refreshFilters();
                }
                break;
            case R.id.filter_agent_icon:

                if(noFilterSelected()) {
                    selectAgent();
                    refreshFilters();
                } else {

                    if(agentSelected) {
                        resetAgent();
                    } else {
                        selectAgent();
                    }
                    refreshFilters();
                }
            break;
            case R.id.filter_premier_agent_icon:
                if(noFilterSelected()) {
                    selectPremierAgent();
                    refreshFilters();
                } else {
                    if(premierAgentSelected) {
                        resetPremierAgent();
                    } else {
                        selectPremierAgent();
                    }
                    refreshFilters();
                }
            break;
            case R.id.filter_branch_icon:
                if(noFilterSelected()) {
                    selectBranch();
                    refreshFilters();
                } else {
                    if(branchSelected) {
                        resetBranch();
                    } else {
                        selectBranch();
                    }
                    refreshFilters();
                }
                break;
            case R.id.filter_collection_point_icon:
                if(noFilterSelected()) {
                    selectCollectionPoint();
                    refreshFilters();
                } else {
                    if(collectionPointSelected) {
                        resetCollectionPoint();
                    } else {
                        selectCollectionPoint();
                    }
                    refreshFilters();
                }
                break;
            case R.id.filter_contractor_icon:
                if(noFilterSelected()) {
                    selectContractor();
                    refreshFilters();
                } else {
                    if(contractorSelected) {
                        resetContractor();
                    } else {
                        selectContractor();
                    }
                    refreshFilters();
                }
                break;
            case R.id.filter_headquarter_icon:
                if(noFilterSelected()) {
                    selectHeadquarter();
                    refreshFilters();
                } else {
                    if(headquarterSelected) {
                        resetHeadquarter();
                    } else {
                        selectHeadquarter();
                    }
                    refreshFilters();
                }
                break;
            case R.id.filter_lodge_in_icon:
                if(noFilterSelected()) {
                    selectLodgeIn();
                    refreshFilters();
                } else {
                    if(lodgeInSelected) {
                        resetLodgeIn();
                    } else {
                        selectLodgeIn();
                    }
                    refreshFilters();
                }
                break;
            case R.id.filter_reseller_icon:
                if(noFilterSelected()) {
                    selectReseller();
                    refreshFilters();
                } else {
                    if(resellerSelected) {
                        resetReseller();
                    } else {
                        selectReseller();
                    }
                    refreshFilters();
                }
                break;
            case R.id.filter_distribution_centre_icon:
                if(noFilterSelected()) {
                    selectDistributionCentre();
                    refreshFilters();
                } else {
                    if(distributionCentreSelected) {
                        resetDistributionCentre();
                    } else {
                        selectDistributionCentre();
                    }
                    refreshFilters();
                }
                break;
            case R.id.filter_pop_icon:
                if(noFilterSelected()) {
                    selectPop();
                    refreshFilters();
                } else {
                    if(popSelected) {
                        resetPop();
                    } else {
                        selectPop();
                    }
                    refreshFilters();
                }
                break;
            case R.id.filter_pop_plus_icon:
                if(noFilterSelected()) {
                    selectPopPlus();
                    refreshFilters();
                } else {
                    if(popPlusSelected) {
                        resetPopPlus();
                    } else {
                        selectPopPlus();
                    }
                    refreshFilters();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Clears the selection, then stores lower-case copies of the given types, so ["Agent"] is
     * stored as ["agent"]. It then makes every drawn marker visible. Which stations appear is
     * decided earlier, when filterStations picks the list that showMarkers draws. The method is
     * synchronized on the fragment instance.
     */
    public synchronized void filterMarkers(List<String> types) {
        clearSelection();

        typeFilters = new ArrayList<>();
        if(types != null) {
            for(String s : types) {
                typeFilters.add(s.toLowerCase());
            }
        }

        // Returns early, keeping the stored types, when no markers have been drawn yet.
        if(markers == null) return;//Not yet loaded

        if(typeFilters.size() == 0) {
            for (Marker m : markers) {
                m.setVisible(true);
            }
            return;
        }

        for (Marker m : markers) {
            m.setVisible(true);
        }

    }
}
