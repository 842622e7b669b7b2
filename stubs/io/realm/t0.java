// Stand-in for the proxy interface that Realm's annotation processor generates for
// app.realm.model.CnDeliveryStatusV1 (minified name t0): only the accessors the model declares.
package io.realm;

import java.util.Date;

public interface t0 {

	void D(RealmList cnDetailStatusList);

	RealmList v0();

	Date a();

	void b(Date recordDateTime);

	void e(String consignmentNote);

	String g();
}
