/*
 * An immutable, Serializable carrier of a result code, a message and a ticket, all fixed by the
 * constructor. LicenseResultImpl adds the licence response for getLicense answers. getResultStr
 * turns a code into text for display.
 */
package com.jp.protection.pub.pro.lserver;

import java.io.Serializable;

/**
 * Serializable licensing service result (it travels over RMI).
 */
public class LicensingServiceResultImpl implements LicensingServiceResult, Serializable {
	private static final long serialVersionUID = 1L;

	protected int fResult;
	protected String fMessage;
	protected String fTicket;

	public LicensingServiceResultImpl(int result, String message, String ticket) {
		fResult = result;
		fMessage = message;
		fTicket = ticket;
	}

	public int getResult() {
		return fResult;
	}

	public String getMessage() {
		return fMessage;
	}

	public String getTicket() {
		return fTicket;
	}

	/** @return the printable name of a result code */
	public static String getResultStr(int result) {
		// Each of the five RESULT_ codes has its own text; any other value falls to the default.
		// For example, 3 gives "try again later" and 7 gives "unknown result 7".
		switch (result) {
		case RESULT_SUCCESS:
			return "success";
		case RESULT_FAILURE:
			return "failure";
		case RESULT_TRY_AGAIN:
			return "try again later";
		case RESULT_LOCK_EXPIRED:
			return "lock expired";
		case RESULT_LOCK_REVOKED:
			return "lock revoked";
		default:
			return "unknown result " + result;
		}
	}

	/** The answer to a licence request, carrying the response. */
	public static class LicenseResultImpl extends LicensingServiceResultImpl implements LicenseResult {
		private static final long serialVersionUID = 1L;

		protected LicenseData.Response fResponse;

		/**
		 * A licence answer carries no lock, so the ticket is always null here.
		 */
		public LicenseResultImpl(int result, String message, LicenseData.Response response) {
			super(result, message, null);
			fResponse = response;
		}

		public LicenseData.Response getResponse() {
			return fResponse;
		}
	}
}
