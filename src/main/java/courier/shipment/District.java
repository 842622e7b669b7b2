/*
 * Gson model of one district within a postcode area: its id, its name and the service locations in
 * it, of which only the location list has a getter.
 */
package courier.shipment;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class District {

  public List<ServiceLocation> getLocations() {
    return locations;
  }

  @SerializedName("LocationList")
  private List<ServiceLocation> locations;
  @SerializedName("DistrictId")
  private int districtId;
  @SerializedName("District")
  private String districtName;

}
