// Stand-in for the proxy interface that Realm's annotation processor generates for
// app.realm.model.CountryInfo (minified name v0): only the accessors the model declares.
package io.realm;

public interface v0 {

	int f0();

	void P0(int countryId);

	String g0();

	void w0(String countryName);
}
