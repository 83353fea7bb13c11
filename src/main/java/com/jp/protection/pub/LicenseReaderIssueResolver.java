package com.jp.protection.pub;

/**
 * Tries to mend a missing or unreadable licence file; true means check again.
 */
public interface LicenseReaderIssueResolver {

	/**
	 * Asked after licenseMissing. An answer of true makes the host read the file again.
	 */
	boolean resolveLicenseMissing(LicenseReader licenseReader);

	boolean resolveLicenseCorrupted(LicenseReader licenseReader);
}
