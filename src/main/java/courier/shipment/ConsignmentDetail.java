/*
 * Holds one consignment's tracking detail as read by Gson: the note number, the latest status and
 * the list of scan events, each parsed into a TrackingEvent.
 */
package courier.shipment;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ConsignmentDetail extends CourierEnums {

  public List<TrackingEvent> getStatusList() {
    return statusList;
  }

  @SerializedName("CNDetailstatusList")
  private List<TrackingEvent> statusList;

  public String getConsignmentNote() {
    return consignmentNote;
  }

  @SerializedName("ConsignmentNote")
  private String consignmentNote;

  public ShipmentStatus getLatestStatus() {
    return latestStatus;
  }

  @SerializedName("LatestEnumStatus")
  private ShipmentStatus latestStatus;

}
