// Stand-in for the proxy interface that Realm's annotation processor generates for
// app.realm.model.CnDeliveryStatus (minified name p0): only the accessors the model declares.
package io.realm;

import java.util.Date;

public interface p0 {

	void U(boolean cnValid);

	Date M0();

	void c0(String consignmentNoteStatus);

	String u();

	void e(String consignmentNote);

	String g();

	boolean X();

	Date I0();

	void s(Date lastUpdateDateTime);

	Date a();

	void b(Date recordDateTime);

	void x0(Date firstScanDateTime);
}
