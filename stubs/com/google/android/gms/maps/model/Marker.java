// Stand-in for com.google.android.gms.maps.model.Marker (see ../MapView.java): a marker kept by the
// GoogleMap stand-in; nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

	private final List<Marker> markers;
	private final String id;
	private final LatLng position;
	private final String title;
	private final BitmapDescriptor icon;
	private boolean infoWindowShown;

	/** Made by GoogleMap.addMarker only; markers is the map's list, which remove() leaves. */
	public Marker(List<Marker> markers, String id, MarkerOptions options) {
		this.markers = markers;
		this.id = id;
		this.position = options.position;
		this.title = options.title;
		this.icon = options.icon;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Does nothing here, unlike the real marker, where this hides or shows it on the map.
	 */
	public void setVisible(boolean visible) {
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public void remove() {
		infoWindowShown = false;
		markers.remove(this);
	}
}
