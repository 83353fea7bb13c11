package com.jp.protection.pub;

/**
 * Tries to mend an issue of the licence found by a LicenseHost; true means check again.
 */
public interface LicenseHostIssueResolver {

	/**
	 * Asked after licenseExpired. An answer of true makes the host check the licence again.
	 */
	boolean resolveLicenseExpired(LicenseHost host);

	/**
	 * Asked after licenseInvalid. An answer of true makes the host check the licence again.
	 */
	boolean resolveLicenseInvalid(LicenseHost host);

	/** The licence is activated for another machine (LicenseHostPro only). */
	boolean resolveLicenseActivationLockViolation(LicenseHost host);

	/** The licence needs activation (LicenseHostPro only). */
	boolean resolveLicenseMissingActivation(LicenseHost host, String licensingFacadeName);

	/** The floating licence holds no lock on a licensing server (LicenseHostPro only). */
	boolean resolveLicenseNotLocked(LicenseHost host);
}
