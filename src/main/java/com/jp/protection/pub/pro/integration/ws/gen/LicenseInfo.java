/*
 * Repeats integration.LicenseInfo's issued-license properties on top of the SOAP LicenseDescr
 * bean, not on integration.LicenseInfo. An instance therefore cannot be passed where an
 * integration.LicenseInfo is expected. The stub maps this class to the LicenseInfo XML type, which
 * lets its getter/setter pairs travel as bean properties.
 */
package com.jp.protection.pub.pro.integration.ws.gen;

import java.util.Calendar;

/** SOAP bean of integration.LicenseInfo; its dates are Calendars. */
public class LicenseInfo extends LicenseDescr {
	protected String fLicenseNumber;
	protected String fSerialNumber;
	protected int fLicenseOptions;
	protected int fNumberCopies;
	/**
	 * Held by reference like every field here: the setter stores the caller's Calendar, so later
	 * changes to that object show through this bean.
	 */
	protected Calendar fLicenseIssueDate;
	protected Calendar fLicenseExpireDate;

	public LicenseInfo() {
	}

	public String getLicenseNumber() {
		return fLicenseNumber;
	}

	public void setLicenseNumber(String aLicenseNumber) {
		fLicenseNumber = aLicenseNumber;
	}

	public String getSerialNumber() {
		return fSerialNumber;
	}

	public void setSerialNumber(String aSerialNumber) {
		fSerialNumber = aSerialNumber;
	}

	public int getLicenseOptions() {
		return fLicenseOptions;
	}

	public void setLicenseOptions(int aLicenseOptions) {
		fLicenseOptions = aLicenseOptions;
	}

	public int getNumberCopies() {
		return fNumberCopies;
	}

	public void setNumberCopies(int aNumberCopies) {
		fNumberCopies = aNumberCopies;
	}

	public Calendar getLicenseIssueDate() {
		return fLicenseIssueDate;
	}

	public void setLicenseIssueDate(Calendar aLicenseIssueDate) {
		fLicenseIssueDate = aLicenseIssueDate;
	}

	public Calendar getLicenseExpireDate() {
		return fLicenseExpireDate;
	}

	public void setLicenseExpireDate(Calendar aLicenseExpireDate) {
		fLicenseExpireDate = aLicenseExpireDate;
	}
}
