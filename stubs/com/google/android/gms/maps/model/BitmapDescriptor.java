// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (see ../MapView.java): a drawable
// resource id, or the hue of the default pin.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	final int resourceId;
	final float hue;

	BitmapDescriptor(int resourceId, float hue) {
		this.resourceId = resourceId;
		this.hue = hue;
	}
}
