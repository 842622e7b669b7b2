/*
 * A named location inside a district, with its numeric id and the IsNSA flag, which reads false
 * when the JSON leaves it out.
 */
package courier.shipment;

import com.google.gson.annotations.SerializedName;

public class ServiceLocation {

  public boolean isNsa() {
    return isNsa;
  }

  @SerializedName("IsNSA")
  private boolean isNsa;

  public int getLocationId() {
    return locationId;
  }

  @SerializedName("LocationId")
  private int locationId;

  public String getLocationName() {
    return locationName;
  }

  @SerializedName("Location")
  private String locationName;

}
