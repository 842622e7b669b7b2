/*
 * Immutable pair of version codes that VersionChecker passes to its callback.
 */
package app.version.check;

/**
 * The oldest version code still allowed and the newest one released.
 */
public class VersionInfo {

	private final int minimumVersionCode;
	private final int latestVersionCode;

	public VersionInfo(int minimumVersionCode, int latestVersionCode) {
		this.minimumVersionCode = minimumVersionCode;
		this.latestVersionCode = latestVersionCode;
	}

	public int getMinimumVersionCode() {
		return minimumVersionCode;
	}

	public int getLatestVersionCode() {
		return latestVersionCode;
	}
}
