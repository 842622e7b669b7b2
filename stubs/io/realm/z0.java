// Stand-in for the proxy interface that Realm's annotation processor generates for
// app.realm.model.DeliveryRecord (minified name z0): only the accessors the model declares.
package io.realm;

import java.util.Date;

public interface z0 {

	String y0();

	void E0(String recordId);

	String C0();

	void a0(String parentId);

	String S();

	void h0(String consignmentNote);

	String A0();

	void F(String scanLocation);

	String L0();

	void b0(String statusDetail);

	String Q();

	void o0(String deliveryStatus);

	String m();

	void i(String signatory);

	String y();

	void J0(String signature);

	Date J();

	void k(Date receivedDate);

	Date k0();

	void B(Date scanDateTime);

	Date p();

	void Q0(Date updateDateTime);

	Date K();

	void Y(Date recordDateTime);
}
