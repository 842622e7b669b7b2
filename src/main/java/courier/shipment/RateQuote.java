/*
 * Gson model of a shipping rate reply, split into base rate, fuel surcharge and handling fee, each
 * with its own tax figure and GL code, plus stations, error fields and totals.
 */
package courier.shipment;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class RateQuote {

  /**
   * Only the total is exposed; it is taken from the Total key as sent, not summed from the parts
   * here, and reads as 0.0 when the key is missing.
   */
  public double getTotal() {
    return total;
  }

  @SerializedName("Id")
  private String id;
  @SerializedName("FromStationCode")
  private String fromStationCode;
  @SerializedName("ToStationCodeList")
  private List<String> toStationCodes;
  @SerializedName("SaleGLCode")
  private String saleGlCode;
  @SerializedName("FuelSurchargeFeeGLCode")
  private String fuelSurchargeFeeGlCode;
  @SerializedName("HandlingFeeGLCode")
  private String handlingFeeGlCode;
  @SerializedName("HasError")
  private boolean hasError;
  @SerializedName("Error")
  private String error;
  @SerializedName("BaseRate")
  private double baseRate;
  @SerializedName("FuelSurchargeFee")
  private double fuelSurchargeFee;
  @SerializedName("HandlingFee")
  private double handlingFee;
  @SerializedName("TaxBaseRate")
  private double taxBaseRate;
  @SerializedName("TaxFuelSurchargeFee")
  private double taxFuelSurchargeFee;
  @SerializedName("TaxHandlingFee")
  private double taxHandlingFee;
  @SerializedName("Total")
  private double total;
  @SerializedName("Tax")
  private double tax;

}
