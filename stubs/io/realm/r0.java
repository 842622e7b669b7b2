// Stand-in for the proxy interface that Realm's annotation processor generates for
// app.realm.model.CnTrackingStatusDetailsV1 (minified name r0): only the accessors the model declares.
package io.realm;

import java.util.Date;

public interface r0 {

	String T();

	void t0(String recordId);

	void G(String parentId);

	String v();

	String O();

	void q0(String deliveryStatus);

	String q();

	void M(String statusDetail);

	String A();

	void O0(String location);

	Date w();

	void e0(Date dateScan);

	Date a();

	void b(Date recordDateTime);
}
