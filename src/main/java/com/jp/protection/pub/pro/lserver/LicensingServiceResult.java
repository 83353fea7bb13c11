package com.jp.protection.pub.pro.lserver;

/**
 * The answer of a licensing service.
 */
public interface LicensingServiceResult {
	/**
	 * The codes start at 1, so the int default 0 matches none of them.
	 */
	int RESULT_SUCCESS = 1;
	int RESULT_FAILURE = 2;
	/** Try again later; also the answer when no copy of the licence is free. */
	int RESULT_TRY_AGAIN = 3;
	/**
	 * The lock was not confirmed within the service timeout (see TimeoutHolder).
	 */
	int RESULT_LOCK_EXPIRED = 4;
	int RESULT_LOCK_REVOKED = 5;

	/** One of the RESULT_ codes. */
	int getResult();

	/** The server's message, or null. */
	String getMessage();

	/** The ticket of a lock got by lockLicense, or null. */
	String getTicket();

	/** The answer to a licence request. */
	interface LicenseResult extends LicensingServiceResult {

		LicenseData.Response getResponse();
	}
}
