// Stand-in for com.google.android.gms.maps.UiSettings (see MapView.java): the map draws no controls.
package com.google.android.gms.maps;

public class UiSettings {

	UiSettings() {
	}

	public void setMapToolbarEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
