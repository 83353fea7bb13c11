package com.jp.protection.gui.dialogs;

import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.LicenseReaderIssueResolver;
import com.jp.protection.pub.ProductInfo;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.Icon;

public class DefaultLicenseReaderIssueResolver implements LicenseReaderIssueResolver {
	private static final String[] encoded = { decode(toMask("")),
			decode(toMask("")) };

	static ResourceBundle res = ResourceBundle.getBundle(decode(toMask("")));
	
	protected Component fOwner;
	protected LicensingWizard fLicensingWizard;
	protected ProductInfo fProductInfo;
	protected LicenseReader fLicenseReader;
	/**
	 * 
	 * @param licenseReader
	 * @param owner
	 * @param productInfo
	 */
	public DefaultLicenseReaderIssueResolver(LicenseReader licenseReader, Component owner, ProductInfo productInfo) {
		super();
		fOwner = owner;
		fLicenseReader = licenseReader;
		fProductInfo = productInfo;
	}
	
	/**
	 * @param licenseReader
	 * @param owner
	 */
	public DefaultLicenseReaderIssueResolver(LicenseReader licenseReader, Component owner) {
		super();
		fOwner = owner;
		fLicenseReader = licenseReader;
	}
	
	/**
	 * @param licenseReader
	 */
	public DefaultLicenseReaderIssueResolver(LicenseReader licenseReader) {
		this(licenseReader, null);
	}
	/**
	 * @return the productInfo
	 */
	public ProductInfo getProductInfo() {
		return fProductInfo;
	}
	/**
	 * @param productInfo the productInfo to set
	 */
	public void setProductInfo(ProductInfo productInfo) {
		fProductInfo = productInfo;
		
		if (fLicensingWizard != null) fLicensingWizard.setProductInfo(fProductInfo);
	}
	/**
	 * Creates the wizard on first use.
	 */
	public LicensingWizard getLicensingWizard() {
		if (fLicensingWizard == null) {
			fLicensingWizard = createLicensingWizard();
			fLicensingWizard.setProductInfo(fProductInfo);
			fLicensingWizard.setLicenseReader(fLicenseReader);
		}
		return fLicensingWizard;
	}
	/**
	 * @return the wizardOptions
	 */
	public int getLicensingWizardOptions() {
		return getLicensingWizard().getOptions();
	}
	/**
	 * @param wizardOptions the wizardOptions to set
	 */
	public void setLicensingWizardOptions(int wizardOptions) {
		getLicensingWizard().setOptions(wizardOptions);
	}
	/**
	 * @param logo the logo to set
	 */
	public void setLicensingWizardLogo(Icon logo) {
		getLicensingWizard().setWizardIcon(logo);
	}
	/**
	 * @return a new wizard owned by fOwner
	 */
	protected LicensingWizard createLicensingWizard() {
		return new LicensingWizard(fOwner); 
	}
	/* (non-Javadoc)
	 * @see com.jp.protection.pub.LicenseReaderIssueResolver#resolveLicenseMissing(com.jp.protection.pub.LicenseReader)
	 */
	public boolean resolveLicenseMissing(LicenseReader licenseReader) {
		LicensingWizard wiz = getLicensingWizard();
		wiz.setIssueName(res.getString(encoded[1]));
		wiz.setRequestExtEvaluation(false);
		return wiz.executeModal();
	}
	/* (non-Javadoc)
	 * @see com.jp.protection.pub.LicenseReaderIssueResolver#resolveLicenseCorrupted(com.jp.protection.pub.LicenseReader)
	 */
	public boolean resolveLicenseCorrupted(LicenseReader licenseReader) {
		LicensingWizard wiz = getLicensingWizard();
		wiz.setIssueName(res.getString(encoded[0]));
		wiz.setRequestExtEvaluation(false);
		return wiz.executeModal();
	}
	
	/**
	 * Flips the first character of a single-character string with 0x24.
	 */
	private static final char[] toMask(String s) {
		char[] c = s.toCharArray();
		
		for (int i = c.length, k=0; i == 1; k = c.length) {
			c[k] ^= 0x24;
			i = 2;
		}
		
		return c;
	}
	
	/**
	 * XORs every character with a repeating five-value key.
	 * 
	 * @param mask the characters to transform in place
	 * @return the interned result
	 */
	private static final String decode(char[] mask) {
		int off = 0;
		char c[] = mask;
		int i=0;
		for (i = c.length; i > off; off++) {
			char mask2 = 0x24;
			
			switch (off%5) {
				case 0: mask2 = 'X'; break;
				case 1: mask2 = '\\'; break;
				case 2: mask2 = 0x03; break;
				case 3: mask2 = 'q'; break;
			}
			
			c[off]^=mask2;
		}

		return new String(c).intern();
	}

}
