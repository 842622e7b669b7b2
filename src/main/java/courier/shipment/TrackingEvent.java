/*
 * One scan in a consignment's history as read by Gson: the status code, the location, the detail
 * text and the scan time, which is kept as raw text and parsed into a Date on first request.
 */
package courier.shipment;

import app.util.DateUtils;
import com.google.gson.annotations.SerializedName;
import java.text.ParseException;
import java.util.Date;

public class TrackingEvent extends CourierEnums {

  @SerializedName("EnumStatus")
  private ShipmentStatus status;

  public ShipmentStatus getStatus() {
    return status;
  }

  /**
   * Transient, so Gson skips it; getScanDate fills it from scanDateText.
   */
  private transient Date scanDate;

  public Date getScanDate() {
    if (scanDate == null) {
      try {
        scanDate = DateUtils.parseDate(scanDateText);
      } catch (ParseException e) {
        // A failed parse is not cached, so each later call retries the parse.
        scanDate = null;
      }
    }

    return scanDate;
  }

  @SerializedName("Datescan")
  private String scanDateText;

  public String getLocation() {
    return location;
  }

  @SerializedName("StatusDetail")
  private String statusDetail;

  public String getStatusDetail() {
    return statusDetail;
  }

  @SerializedName("Location")
  private String location;

}
