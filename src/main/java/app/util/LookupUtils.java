/*
 * Searches every district of a postcode area for a service location whose name equals the given
 * name and returns that location's id, or 0 when the name is null or blank, the area is null, or
 * nothing matches.
 */
package app.util;

import android.text.TextUtils;

import courier.shipment.District;
import courier.shipment.PostcodeArea;
import courier.shipment.ServiceLocation;

public class LookupUtils {
    public static int findIdByName(PostcodeArea postcodeArea, String name) {
        int id = 0;

        if (name != null && !TextUtils.isEmpty(name.trim()) && postcodeArea != null) {
            if (postcodeArea.getDistricts() != null && postcodeArea.getDistricts().size() > 0) {
                for (District district : postcodeArea.getDistricts()) {
                    if (district != null && district.getLocations() != null && district.getLocations().size() > 0) {
                        for (ServiceLocation location : district.getLocations()) {
                            // Matching is exact and case-sensitive, and the trim only serves to
                            // skip blank location names, so a name with a leading space does not
                            // match the same name without it. When names repeat, the first match
                            // in district and location order wins.
                            if (location != null && location.getLocationName() != null
                                    && !TextUtils.isEmpty(location.getLocationName().trim()) && name.equals(location.getLocationName()))
                            {
                                return location.getLocationId();
                            }
                        }
                    }
                }
            }
        }

        return id;
    }
}
