package com.jp.protection.pub;

/**
 * Receives the licence issues found by a LicenseHost; every callback is empty here.
 */
public abstract class LicenseAdapter {

	/** The licence file cannot be read or misses an entry. */
	public void licenseCorrupted(LicenseReader licenseReader, String errorMessage) {
	}

	/** The licence is past its expiry date or has reached its use limit. */
	public void licenseExpired(LicenseHost host, License license) {
	}

	/** The licence is for another product or its signature does not verify. */
	public void licenseInvalid(LicenseHost host, License license) {
	}

	/** There is no licence file. */
	public void licenseMissing(LicenseReader licenseReader, String errorMessage) {
	}

	/** The licence needs activation and its activation grace period is over. */
	public void licenseNotActivated(LicenseHost host, License license) {
	}

	/** The licence expires in a few days. */
	public void licenseAboutToExpire(LicenseHost host, License license, int daysToExpire) {
	}

	/** The licence has only a few uses left. */
	public void licenseUseLimitAboutReach(LicenseHost host, License license, int usesLeft) {
	}

	/** The licence is activated for another machine. */
	public void licenseLockViolation(LicenseHost host, License license) {
	}

	/** The licensing server has no free copy of the licence. */
	public void numberCopiesViolation(LicenseHost host, License license, int numberCopies) {
	}

	/** The licence needs activation; its grace period lasts daysLeft more days. */
	public void licenseNeedActivation(LicenseHost host, License license, int daysLeft) {
	}

	/** The floating licence holds no lock on a licensing server and its grace period is over. */
	public void licenseNotLocked(LicenseHost host, License license, String productId) {
	}

	/** The floating licence holds no lock; its grace period lasts daysLeft more days. */
	public void licenseNeedLock(LicenseHost host, License license, int daysLeft) {
	}

	/** The licensing server answered that the lock has expired. */
	public void licenseLockExpired(LicenseHost host, License license, String revocationReason) {
	}

	/** The licensing server answered that the lock was revoked. */
	public void licenseLockRevoked(LicenseHost host, License license, String revocationReason) {
	}
}
