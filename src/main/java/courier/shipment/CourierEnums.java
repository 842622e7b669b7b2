/*
 * Groups the enums the shipment models share. It has no fields or methods, so subclasses gain only
 * the right to use the nested enum names unqualified. Each constant's SerializedName is the text
 * Gson reads and writes in place of the constant's own name.
 */
package courier.shipment;

import com.google.gson.annotations.SerializedName;

public class CourierEnums {

  /**
   * Gson maps the status code to a constant, for example "4" to POD; a code outside 0 to 7 reads
   * as null.
   */
  public enum ShipmentStatus {
    @SerializedName("0") PENDING,
    @SerializedName("1") PICKUP,
    @SerializedName("2") IN_TRANSIT,
    @SerializedName("3") OFD,
    @SerializedName("4") POD,
    @SerializedName("5") RTS,
    @SerializedName("6") CLAIM,
    @SerializedName("7") UNDL
  }

  /**
   * Single-letter codes: "D" maps to DOC and "P" to PCL.
   */
  public enum ShipmentType {
    @SerializedName("D") DOC,
    @SerializedName("P") PCL
  }

  public enum StationType {
    @SerializedName("0") NA,
    @SerializedName("1") AF,
    @SerializedName("2") AG,
    @SerializedName("3") BR,
    @SerializedName("4") CO,
    @SerializedName("5") LG,
    @SerializedName("6") HQ,
    @SerializedName("7") RS,
    @SerializedName("8") CP,
    @SerializedName("9") DC,
    @SerializedName("10") POP,
    @SerializedName("11") POPP,
    @SerializedName("12") PA
  }

  /**
   * Codes run from 1 to 16, so unlike the other numeric enums no constant takes 0.
   */
  public enum MalaysianState {
    @SerializedName("1") JOHOR,
    @SerializedName("2") KEDAH,
    @SerializedName("3") KELANTAN,
    @SerializedName("4") MELAKA,
    @SerializedName("5") NEGERI_SEMBILAN,
    @SerializedName("6") PAHANG,
    @SerializedName("7") PULAU_PINANG,
    @SerializedName("8") PERAK,
    @SerializedName("9") PERLIS,
    @SerializedName("10") SELANGOR,
    @SerializedName("11") TERENGGANU,
    @SerializedName("12") SABAH,
    @SerializedName("13") SARAWAK,
    @SerializedName("14") KUALA_LUMPUR,
    @SerializedName("15") LABUAN,
    @SerializedName("16") PUTRAJAYA
  }

}
