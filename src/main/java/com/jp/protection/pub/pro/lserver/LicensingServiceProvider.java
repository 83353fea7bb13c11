package com.jp.protection.pub.pro.lserver;

import java.util.Map;

/**
 * Creates the sessions with one licensing server.
 */
public interface LicensingServiceProvider {

	/**
	 * Each service created here should be released through releaseLicensingService or release().
	 */
	LicensingService createLicensingService(Map attributes);

	void releaseLicensingService(LicensingService licensingService);

	/** Releases every service this provider created. */
	void release();
}
