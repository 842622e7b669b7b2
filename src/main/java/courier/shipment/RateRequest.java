/*
 * Builds the body of a rate query that Gson turns into JSON: shipment type, weight, product code
 * and either origin and destination postcodes with location ids, or an origin charge code with a
 * destination country. The two constructors each fill one of these sets; fields a constructor
 * leaves out keep Java defaults of 0, null or false. Gson writes the zeros and false values, while
 * a Gson with default settings drops the nulls.
 */
package courier.shipment;

import com.google.gson.annotations.SerializedName;

public class RateRequest extends CourierEnums {

  public int getFromChargeCodeId() {
    return fromChargeCodeId;
  }

  public String getFromChargeCode() {
    return fromChargeCode;
  }

  public String getFromLocationName() {
    return fromLocationName;
  }

  public int getFromLocationId() {
    return fromLocationId;
  }

  public String getFromPostalCode() {
    return fromPostalCode;
  }

  public String getToCountryName() {
    return toCountryName;
  }

  public int getToCountryId() {
    return toCountryId;
  }

  public String getToLocationName() {
    return toLocationName;
  }

  public int getToLocationId() {
    return toLocationId;
  }

  public String getToPostalCode() {
    return toPostalCode;
  }

  public double getWeight() {
    return weight;
  }

  /**
   * No constructor sets id or forceTax, so they stay null and false unless the object comes from
   * deserialization.
   */
  @SerializedName("Id")
  private String id;
  @SerializedName("IsForceTax")
  private boolean forceTax;
  @SerializedName("FromChargeCodeId")
  private int fromChargeCodeId;
  /**
   * Fields with no SerializedName go through Gson under its field naming policy; they hold the
   * names and the charge code passed to the constructors, which the getters return.
   */
  private String fromChargeCode;
  @SerializedName("ToCountryId")
  private int toCountryId;
  private String toCountryName;
  @SerializedName("ShipmentTypeCode")
  private ShipmentType shipmentType;
  @SerializedName("Weight")
  private double weight;
  @SerializedName("ShipmentProductCode")
  private String productCode;

  @SerializedName("FromPostalCode")
  private String fromPostalCode;
  @SerializedName("FromLocationId")
  private int fromLocationId;

  @SerializedName("ToPostalCode")
  private String toPostalCode;
  @SerializedName("ToLocationId")
  private int toLocationId;

  private String fromLocationName;
  private String toLocationName;

  /**
   * Empty instance for Gson to populate.
   */
  public RateRequest() {
  }

  /**
   * Postcode form; the charge-code and country fields stay 0 or null.
   */
  public RateRequest(String fromPostalCode,
      int fromLocationId,
      String fromLocationName,
      String toPostalCode,
      int toLocationId,
      String toLocationName,
      ShipmentType shipmentType,
      double weight,
      String productCode) {
    this.fromPostalCode = fromPostalCode;
    this.fromLocationId = fromLocationId;
    this.toPostalCode = toPostalCode;
    this.toLocationId = toLocationId;
    this.shipmentType = shipmentType;
    this.weight = weight;
    this.productCode = productCode;
    this.fromLocationName = fromLocationName;
    this.toLocationName = toLocationName;
  }

  /**
   * Charge-code form; the postcode, location id and location name fields stay 0 or null.
   */
  public RateRequest(int fromChargeCodeId,
      String fromChargeCode,
      int toCountryId,
      String toCountryName,
      ShipmentType shipmentType,
      double weight,
      String productCode) {
    this.fromChargeCodeId = fromChargeCodeId;
    this.fromChargeCode = fromChargeCode;
    this.toCountryId = toCountryId;
    this.toCountryName = toCountryName;
    this.shipmentType = shipmentType;
    this.weight = weight;
    this.productCode = productCode;
  }
}
