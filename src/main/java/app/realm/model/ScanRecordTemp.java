/*
 * Plain in-memory pair of a scanned consignment number and its label, not a Realm model.
 */
package app.realm.model;

public class ScanRecordTemp {

	private String scanCn;
	private String scanLabel;

	public ScanRecordTemp() {
	}

	public ScanRecordTemp(String cn, String label) {
		scanCn = cn;
		scanLabel = label;
	}

	public String getScanCn() {
		return scanCn;
	}

	public boolean matchesScanCn(String scannedCn) {
		// Exact, case-sensitive comparison; a null argument throws NullPointerException.
		return scannedCn.equals(getScanCn());
	}

	@Override
	public String toString() {
		return "ScanRecordTemp{" +
				"scanCn='" + scanCn + '\'' +
				", scanLabel='" + scanLabel +
				'}';
	}
}
