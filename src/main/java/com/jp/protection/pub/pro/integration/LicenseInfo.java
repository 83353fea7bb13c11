/*
 * Adds the data of an issued license to the inherited description, as another mutable bean with
 * unchecked setters. Its two dates are java.util.Date objects held by reference: the setters keep
 * the caller's object and the getters return it. Changing a Date after setting it therefore also
 * changes this bean.
 */
package com.jp.protection.pub.pro.integration;

import java.util.Date;

/** Information about an issued license: its description plus number, serial number, options, copies and dates. */
public class LicenseInfo extends LicenseDescr {
	protected String fLicenseNumber;
	protected String fSerialNumber;
	protected int fLicenseOptions;
	/**
	 * An int field, so it reads 0 until set.
	 */
	protected int fNumberCopies;
	protected Date fLicenseIssueDate;
	protected Date fLicenseExpireDate;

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

	public Date getLicenseIssueDate() {
		return fLicenseIssueDate;
	}

	public void setLicenseIssueDate(Date aLicenseIssueDate) {
		fLicenseIssueDate = aLicenseIssueDate;
	}

	public Date getLicenseExpireDate() {
		return fLicenseExpireDate;
	}

	public void setLicenseExpireDate(Date aLicenseExpireDate) {
		fLicenseExpireDate = aLicenseExpireDate;
	}
}
