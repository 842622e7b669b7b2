// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (see MapView.java).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

	void onMapReady(GoogleMap googleMap);
}
