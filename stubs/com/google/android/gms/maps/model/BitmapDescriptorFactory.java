// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (see ../MapView.java).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	public static final float HUE_VIOLET = 270.0f;

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		// The hue is ignored here, unlike the real factory, which tints the default pin with it.
		return new BitmapDescriptor(0);
	}
}
