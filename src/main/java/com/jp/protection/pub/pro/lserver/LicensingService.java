package com.jp.protection.pub.pro.lserver;

import java.util.Map;

/**
 * A session with a licensing server.
 */
public interface LicensingService {

	/** Asks the server for a licence file. */
	LicensingServiceResult.LicenseResult getLicense(LicenseData.Request request, Map attributes);

	/** Asks whether a lock of the licence would be granted now. */
	LicensingServiceResult canLockLicense(LicenseData.Request request, Map attributes);

	/** Locks a copy of the licence; the result carries the ticket of the lock. */
	LicensingServiceResult lockLicense(LicenseData.Request request, Map attributes);

	/** Tells the server that the lock is still in use. */
	LicensingServiceResult confirmLicenseLock(String ticket, Map attributes);

	/**
	 * Takes the ticket from the lockLicense result.
	 */
	LicensingServiceResult unlockLicense(String ticket, Map attributes);
}
