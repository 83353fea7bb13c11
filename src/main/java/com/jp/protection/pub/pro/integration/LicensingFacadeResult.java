package com.jp.protection.pub.pro.integration;

/**
 * Result of a LicensingFacade call: result 1 is success; delivery type 1 means the
 * license bytes are in the result, 2 means the license is delivered another way.
 */
public class LicensingFacadeResult {
	protected int fResult;
	protected byte[] fLicenseBytes;
	protected String fMessage;
	protected int fDeliveryType;

	/**
	 * The array is kept as given, not copied, so later changes to the caller's bytes show in the
	 * result.
	 */
	public LicensingFacadeResult(int aResult, byte[] aLicenseBytes, String aMessage, int aDeliveryType) {
		fResult = aResult;
		fLicenseBytes = aLicenseBytes;
		fMessage = aMessage;
		fDeliveryType = aDeliveryType;
	}

	public int getResult() {
		return fResult;
	}

	public byte[] getLicenseBytes() {
		return fLicenseBytes;
	}

	public String getMessage() {
		return fMessage;
	}

	public int getDeliveryType() {
		return fDeliveryType;
	}
}
