/*
 * A plain mutable bean describing the license being asked for. Every field starts as null or 0 and
 * changes only through its setter, with no checks. LicenseInfo extends it with data about an
 * issued license. The SOAP bean in ws.gen subclasses it unchanged, so its getter/setter pairs are
 * the properties that bean serialization reads and writes.
 */
package com.jp.protection.pub.pro.integration;

/** Description of a requested license: product, edition, version and license type (1 evaluation, 2 extended evaluation). */
public class LicenseDescr {
	protected String fProduct;
	protected String fProductEdition;
	protected String fProductMajorVersion;
	protected String fProductMinorVersion;
	/**
	 * Defaults to 0, which is neither of the two types named above until setLicenseType is called.
	 */
	protected int fLicenseType;

	public LicenseDescr() {
	}

	public String getProduct() {
		return fProduct;
	}

	public void setProduct(String aProduct) {
		fProduct = aProduct;
	}

	public String getProductEdition() {
		return fProductEdition;
	}

	public void setProductEdition(String aProductEdition) {
		fProductEdition = aProductEdition;
	}

	public String getProductMajorVersion() {
		return fProductMajorVersion;
	}

	public void setProductMajorVersion(String aProductMajorVersion) {
		fProductMajorVersion = aProductMajorVersion;
	}

	public String getProductMinorVersion() {
		return fProductMinorVersion;
	}

	public void setProductMinorVersion(String aProductMinorVersion) {
		fProductMinorVersion = aProductMinorVersion;
	}

	public int getLicenseType() {
		return fLicenseType;
	}

	public void setLicenseType(int aLicenseType) {
		fLicenseType = aLicenseType;
	}
}
