/*
 * Implements the request and response as Serializable classes with serialVersionUID fixed at 1.
 * RequestImpl is built empty and filled through setters before it is sent. ResponseImpl gets its
 * bytes in the constructor and has no setter. Both hold plain fields, so a serialized copy carries
 * exactly the values that were set.
 */
package com.jp.protection.pub.pro.lserver;

import java.io.Serializable;

/**
 * Serializable implementations of the licence data (they travel over RMI).
 */
public class LicenseDataImpl implements LicenseData {

	public static class RequestImpl implements Request, Serializable {
		private static final long serialVersionUID = 1L;

		protected String fLicenseNumber;
		protected String fProduct;
		protected int fNumberCopies;
		/**
		 * 0 until set, like fNumberCopies.
		 */
		protected int fUserLicensingModel;

		public RequestImpl() {
		}

		public String getLicenseNumber() {
			return fLicenseNumber;
		}

		public void setLicenseNumber(String licenseNumber) {
			fLicenseNumber = licenseNumber;
		}

		public String getProduct() {
			return fProduct;
		}

		public void setProduct(String product) {
			fProduct = product;
		}

		public int getNumberCopies() {
			return fNumberCopies;
		}

		public void setNumberCopies(int numberCopies) {
			fNumberCopies = numberCopies;
		}

		public int getUserLicensingModel() {
			return fUserLicensingModel;
		}

		public void setUserLicensingModel(int userLicensingModel) {
			fUserLicensingModel = userLicensingModel;
		}
	}

	public static class ResponseImpl implements Response, Serializable {
		private static final long serialVersionUID = 1L;

		protected byte[] fLicenseBytes;

		/**
		 * Stores the caller's array itself; getLicenseBytes returns that same array, so changes to
		 * it on either side show through.
		 */
		public ResponseImpl(byte[] licenseBytes) {
			fLicenseBytes = licenseBytes;
		}

		public byte[] getLicenseBytes() {
			return fLicenseBytes;
		}
	}
}
