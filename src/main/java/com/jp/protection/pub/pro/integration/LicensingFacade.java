package com.jp.protection.pub.pro.integration;

import dev.entities.Customer;

import java.util.Map;

/** The vendor's licensing service: issues, activates and deactivates licenses. */
public interface LicensingFacade {

	/** Requests an evaluation license of the described product. */
	LicensingFacadeResult getLicense(LicenseDescr aLicenseDescr, Customer aCustomer,
		String aLicensingLogin, String aLicensingPassword, Map aDataMap);

	/** Requests the license of a serial number (or of a license description in XML). */
	LicensingFacadeResult getLicense(String aLicenseDescrXML, Customer aCustomer,
		String aLicensingLogin, String aLicensingPassword, Map aDataMap);

	/** Requests a license like the given one. */
	LicensingFacadeResult getLicense(LicenseInfo aLicenseInfo, Customer aCustomer,
		String aLicensingLogin, String aLicensingPassword, Map aDataMap);

	/**
	 * The version of the licensing service. It is the only operation that takes no login, password
	 * or data map.
	 */
	String getVersion();

	/** Activates the license for the machine; the result holds the activated license. */
	LicensingFacadeResult activateLicense(byte[] aLicenseData, Customer aCustomer, String aMachineId,
		String aLicensingLogin, String aLicensingPassword, Map aDataMap);

	/** Tells the vendor that the license was deactivated (aMachineId is the deactivation key). */
	LicensingFacadeResult deactivateLicense(byte[] aLicenseData, String aMachineId,
		String aLicensingLogin, String aLicensingPassword, Map aDataMap);
}
