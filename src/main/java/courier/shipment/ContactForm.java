/*
 * Holds a contact message (sender's name, mobile number, email, company, account number, subject
 * and body) under the JSON keys given by each SerializedName, with no getters.
 */
package courier.shipment;

import com.google.gson.annotations.SerializedName;

public class ContactForm extends CourierEnums {

  @SerializedName("Name")
  private String name;
  @SerializedName("MobileNumber")
  private String mobileNumber;
  @SerializedName("EmailAddress")
  private String emailAddress;
  @SerializedName("CompanyName")
  private String companyName;
  @SerializedName("AccountNumber")
  private String accountNumber;

  @SerializedName("Subject")
  private String subject;
  @SerializedName("Message")
  private String message;

  /**
   * Gives an empty instance whose fields all start null.
   */
  public ContactForm() {
  }

  /**
   * Arguments are stored as given, with no checks, so null or empty values pass straight through
   * to the JSON.
   */
  public ContactForm(String name,
      String mobileNumber,
      String emailAddress,
      String companyName,
      String accountNumber,
      String subject,
      String message) {
    this.name = name;
    this.mobileNumber = mobileNumber;
    this.emailAddress = emailAddress;
    this.companyName = companyName;
    this.accountNumber = accountNumber;
    this.subject = subject;
    this.message = message;
  }
}
