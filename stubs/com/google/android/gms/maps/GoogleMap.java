// Stand-in for com.google.android.gms.maps.GoogleMap (see MapView.java): keeps its markers, camera
// and marker-click listener. getMarkers and tapMarker let a test act as the user on the map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<>();
	private final UiSettings uiSettings = new UiSettings();
	private OnMarkerClickListener markerClickListener;
	private int nextMarkerId;
	private LatLng cameraTarget;
	private float cameraZoom;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, "m" + nextMarkerId++, options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Jumps to the target at once, unlike the real map, which animates; getCameraPosition
	 * therefore reports the end point straight away.
	 */
	public void animateCamera(CameraUpdate update) {
		cameraTarget = update.target;
		cameraZoom = update.zoom;
	}

	public void clear() {
		markers.clear();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public CameraPosition getCameraPosition() {
		return CameraPosition.fromLatLngZoom(cameraTarget, cameraZoom);
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return new ArrayList<>(markers);
	}

	/** A tap on the marker: the listener first; unless it returns true, the info window opens and the camera centres on the marker. */
	public void tapMarker(Marker marker) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
			return;
		}
		marker.showInfoWindow();
		cameraTarget = marker.getPosition();
	}
}
