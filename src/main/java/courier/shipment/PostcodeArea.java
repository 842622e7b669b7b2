/*
 * Result of a postcode lookup as read by Gson: the postcode, its state as plain text rather than
 * an enum, and the districts it spans, each holding service locations.
 */
package courier.shipment;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class PostcodeArea {

  public List<District> getDistricts() {
    return districts;
  }

  @SerializedName("DistrictList")
  private List<District> districts;

  public String getState() {
    return state;
  }

  @SerializedName("State")
  private String state;
  @SerializedName("Postcode")
  private String postcode;

}
