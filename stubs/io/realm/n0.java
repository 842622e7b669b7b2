// Stand-in for the proxy interface that Realm's annotation processor generates for
// app.realm.model.RealmBookmarkStation (minified name n0): only the accessors the model declares.
package io.realm;

public interface n0 {

	int c();

	void d(int stationId);

	String h();

	void f(String stationName);
}
