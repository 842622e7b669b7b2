/*
 * Gson model of a consignment note summary, with its number, status and validity flag, and the
 * first-scan time kept as the raw text from the JSON.
 */
package courier.shipment;

import app.util.DateUtils;
import com.google.gson.annotations.SerializedName;
import java.text.ParseException;
import java.util.Date;

public class ConsignmentNote extends CourierEnums {

  @SerializedName("ConsignmentNote")
  private String noteNumber;

  public String getNoteNumber() {
    return noteNumber;
  }

  @SerializedName("ConsignmentNoteStatus")
  private ShipmentStatus status;

  public ShipmentStatus getStatus() {
    return status;
  }

  /**
   * Transient, so Gson neither reads nor writes it; getFirstScanDate fills it from
   * firstScanDateTime on first call.
   */
  private transient Date firstScanDate;

  public Date getFirstScanDate() {
    if (firstScanDate == null) {
      try {
        firstScanDate = DateUtils.parseDate(firstScanDateTime);
      } catch (ParseException e) {
        // A failed parse leaves the cache null, so the next call parses the text again.
        firstScanDate = null;
      }
    }

    return firstScanDate;
  }

  @SerializedName("FirstScanDateTime")
  private String firstScanDateTime;

  public boolean isValid() {
    return valid;
  }

  @SerializedName("IsValid")
  private boolean valid;

}
