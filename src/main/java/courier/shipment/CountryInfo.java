/*
 * Gson model pairing a numeric country id with its display name; the id reads as 0 when the JSON
 * leaves it out.
 */
package courier.shipment;

import com.google.gson.annotations.SerializedName;

public class CountryInfo extends CourierEnums {

  public int getCountryId() {
    return countryId;
  }

  @SerializedName("CountryId")
  private int countryId;

  public String getCountryName() {
    return countryName;
  }

  @SerializedName("CountryName")
  private String countryName;

}
