/*
 * Gson model of a courier station: id, name, type, state, address, map coordinates and an opening
 * and closing time for each day of the week. Its JSON keys are lower camel case, unlike the
 * capitalised keys of the other models. The state and type arrive as numeric codes that Gson turns
 * into CourierEnums constants.
 */
package courier.shipment;

import com.google.gson.annotations.SerializedName;

public class Station {

  public String getAddress() {
    return address;
  }

  @SerializedName("address")
  private String address;

  public String getFridayFrom() {
    return fridayFrom;
  }

  @SerializedName("fridayFrom")
  private String fridayFrom;

  public String getFridayTo() {
    return fridayTo;
  }

  @SerializedName("fridayTo")
  private String fridayTo;

  /**
   * Latitude and longitude are plain doubles, so a station sent without coordinates reads as 0.0,
   * 0.0 rather than null.
   */
  public double getLatitude() {
    return latitude;
  }

  @SerializedName("latitude")
  private double latitude;

  public double getLongitude() {
    return longitude;
  }

  @SerializedName("longitude")
  private double longitude;

  /**
   * Opening hours are kept as the raw text of each From and To key; nothing here parses or
   * compares them, and a day missing from the JSON gives null.
   */
  public String getMondayFrom() {
    return mondayFrom;
  }

  @SerializedName("mondayFrom")
  private String mondayFrom;

  public String getMondayTo() {
    return mondayTo;
  }

  @SerializedName("mondayTo")
  private String mondayTo;

  public String getSaturdayFrom() {
    return saturdayFrom;
  }

  @SerializedName("saturdayFrom")
  private String saturdayFrom;

  public String getSaturdayTo() {
    return saturdayTo;
  }

  @SerializedName("saturdayTo")
  private String saturdayTo;

  public CourierEnums.MalaysianState getState() {
    return state;
  }

  /**
   * Gson maps the numeric stateId through the enum's SerializedName values, for example "10" to
   * SELANGOR; an unknown id gives null.
   */
  @SerializedName("stateId")
  private CourierEnums.MalaysianState state;

  public int getStationId() {
    return stationId;
  }

  @SerializedName("stationId")
  private int stationId;

  public String getStationName() {
    return stationName;
  }

  @SerializedName("stationName")
  private String stationName;

  public CourierEnums.StationType getStationType() {
    return stationType;
  }

  /**
   * stationTypeId maps the same way, with "0" giving NA.
   */
  @SerializedName("stationTypeId")
  private CourierEnums.StationType stationType;

  public String getSundayFrom() {
    return sundayFrom;
  }

  @SerializedName("sundayFrom")
  private String sundayFrom;

  public String getSundayTo() {
    return sundayTo;
  }

  @SerializedName("sundayTo")
  private String sundayTo;

  public String getThursdayFrom() {
    return thursdayFrom;
  }

  @SerializedName("thurdayFrom")
  private String thursdayFrom;

  public String getThursdayTo() {
    return thursdayTo;
  }

  @SerializedName("thursdayTo")
  private String thursdayTo;

  public String getTuesdayFrom() {
    return tuesdayFrom;
  }

  @SerializedName("tuesdayFrom")
  private String tuesdayFrom;

  public String getTuesdayTo() {
    return tuesdayTo;
  }

  @SerializedName("tuesdayTo")
  private String tuesdayTo;

  public String getWednesdayFrom() {
    return wednesdayFrom;
  }

  @SerializedName("wednesdayFrom")
  private String wednesdayFrom;

  public String getWednesdayTo() {
    return wednesdayTo;
  }

  @SerializedName("wednesdayTo")
  private String wednesdayTo;

}
