// Stand-in for the proxy interface that Realm's annotation processor generates for
// app.realm.model.DeliveryOutlet (minified name x0): only the accessors the model declares.
package io.realm;

public interface x0 {

	int c();

	void d(int outletId);

	String h();

	void f(String outletCode);

	String x();

	void H(String name);

	String E();

	void r(String serviceCode);

	double d0();

	void N0(double latitude);

	double l0();

	void r0(double longitude);

	String G0();

	void V(String addressLine1);

	String T0();

	void o(String addressLine2);

	String R();

	void n(String addressLine3);

	String t();

	void I(String addressLine4);

	String Z();

	void s0(String city);

	String n0();

	void m0(String district);

	String F0();

	void D0(String state);

	String K0();

	void z(String facility);

	String p0();

	void P(String openingHours);

	String l();

	void N(String remarks);

	String W();

	void H0(String contactPerson);

	String j0();

	void L(String contactPhone);

	String j();

	void z0(String email);

	String u0();

	void R0(String mapUrl);

	String B0();

	void C(String type);
}
