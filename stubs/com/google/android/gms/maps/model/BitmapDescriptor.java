// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (see ../MapView.java): a drawable
// resource id, or 0 for the default pin.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
