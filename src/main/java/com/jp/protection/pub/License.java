package com.jp.protection.pub;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Properties;
import java.util.TreeSet;

/**
 * A licence as its file holds it: java.util.Properties text (UTF-8) with the entries
 * product, licenseNumber, licenseOptions and signature, and the optional entries
 * expiryDate, useLimit, activationGraceDate, activationKey, lockGraceDate (dates as yyyy-MM-dd)
 * and numberCopies. The signature is the Base64 of SHA256withRSA over all other entries
 * written as key=value\n, sorted by key.
 */
public class License {
	/** The state once a check of the licence has passed. */
	public static final int STATE_VALID = 1;
	/** The state once the licence is deactivated on this machine. */
	public static final int STATE_DEACTIVATED = 5;

	protected Properties fProperties = new Properties();
	protected String fLicenseLocation;
	protected int fLicenseState;
	protected String fProduct;
	protected String fLicenseNumber;
	protected int fLicenseOptions;
	protected String fSignature;
	protected LocalDate fExpiryDate;
	protected int fUseLimit;
	protected LocalDate fActivationGraceDate;
	protected String fActivationKey;
	protected LocalDate fLockGraceDate;
	protected int fNumberCopies;

	/**
	 * Reads the licence from the content of its file.
	 * @throws RuntimeException when the content cannot be read or a required entry is missing or malformed
	 */
	public License(byte[] licenseBytes, String licenseLocation) {
		fLicenseLocation = licenseLocation;
		try {
			// Read through a UTF-8 Reader, because Properties.load(InputStream) would decode the
			// bytes as ISO-8859-1 and change non-ASCII values and so the signed text.
			fProperties.load(new InputStreamReader(new ByteArrayInputStream(licenseBytes), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		fProduct = getRequired("product");
		fLicenseNumber = getRequired("licenseNumber");
		// A non-numeric value throws NumberFormatException. That is how a malformed required entry
		// makes the constructor fail.
		fLicenseOptions = Integer.parseInt(getRequired("licenseOptions"));
		fSignature = getRequired("signature");
		fExpiryDate = getDate("expiryDate");
		// A missing useLimit reads as 0, which means no limit. A missing numberCopies reads as 1.
		fUseLimit = Integer.parseInt(fProperties.getProperty("useLimit", "0"));
		fActivationGraceDate = getDate("activationGraceDate");
		fActivationKey = fProperties.getProperty("activationKey");
		fLockGraceDate = getDate("lockGraceDate");
		fNumberCopies = Integer.parseInt(fProperties.getProperty("numberCopies", "1"));
	}

	protected String getRequired(String key) {
		String value = fProperties.getProperty(key);
		if (value == null) throw new IllegalArgumentException("missing entry " + key);
		return value;
	}

	protected LocalDate getDate(String key) {
		String value = fProperties.getProperty(key);
		// Only ISO yyyy-MM-dd parses, such as 2030-01-31. Any other form throws
		// DateTimeParseException.
		return value != null ? LocalDate.parse(value) : null;
	}

	/**
	 * @return true if the signature verifies with the key; false for a null key
	 */
	boolean verify(PublicKey publicKey) {
		if (publicKey == null) return false;
		StringBuilder text = new StringBuilder();
		// Every entry of the file, known or not, is signed except signature itself. TreeSet gives
		// String order, which must match the signer's, e.g. expiryDate, licenseNumber,
		// licenseOptions, product. Values are signed as loaded, after property escapes are undone.
		for (String key : new TreeSet<String>(fProperties.stringPropertyNames())) {
			if (!key.equals("signature")) text.append(key).append('=').append(fProperties.getProperty(key)).append('\n');
		}
		try {
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initVerify(publicKey);
			signature.update(text.toString().getBytes(StandardCharsets.UTF_8));
			// A malformed Base64 signature throws IllegalArgumentException, which is caught below
			// and reads as not verifying.
			return signature.verify(Base64.getDecoder().decode(fSignature));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return false;
		}
	}

	public String getLicenseLocation() {
		return fLicenseLocation;
	}

	/**
	 * @return 0 until a check has passed, STATE_VALID after, STATE_DEACTIVATED once deactivated
	 */
	public int getLicenseState() {
		return fLicenseState;
	}

	public void setLicenseState(int licenseState) {
		fLicenseState = licenseState;
	}

	/** The ID of the product (ProductInfo.getID()) the licence is for. */
	public String getProduct() {
		return fProduct;
	}

	public String getLicenseNumber() {
		return fLicenseNumber;
	}

	/** Masks: 1 needs activation, 2 floating (needs a lock on a licensing server), 4 online activation needs customer details. */
	public int getLicenseOptions() {
		return fLicenseOptions;
	}

	/** The last day the licence may be used, or null. */
	public LocalDate getExpiryDate() {
		return fExpiryDate;
	}

	/** The number of checks the licence allows, or 0 for no limit. */
	public int getUseLimit() {
		return fUseLimit;
	}

	/** The last day the licence may be used without activation, or null. */
	public LocalDate getActivationGraceDate() {
		return fActivationGraceDate;
	}

	/** The machine key the licence is activated for, or null when not activated. */
	public String getActivationKey() {
		return fActivationKey;
	}

	/** The last day a floating licence may be used without a lock, or null. */
	public LocalDate getLockGraceDate() {
		return fLockGraceDate;
	}

	/** The number of copies of a floating licence (1 when the file does not say). */
	public int getNumberCopies() {
		return fNumberCopies;
	}
}
