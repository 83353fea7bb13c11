package com.jp.protection.pub.pro.lserver;

/**
 * The data exchanged with a licensing server.
 */
public interface LicenseData {

	/** What a client asks a licensing server for. */
	interface Request {

		String getLicenseNumber();

		/** The product ID. */
		String getProduct();

		/**
		 * The number of licence copies the request covers.
		 */
		int getNumberCopies();

		/** 4 = floating licence. */
		int getUserLicensingModel();
	}

	/** What a licensing server answers to a licence request. */
	interface Response {

		/** The licence file got from the server. */
		byte[] getLicenseBytes();
	}
}
