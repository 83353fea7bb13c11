package com.jp.protection.pub;

import java.security.PublicKey;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.prefs.Preferences;

/**
 * Checks the licence of a product: reports each issue to the LicenseAdapter and asks the
 * resolver to mend it; when the resolver answers true the licence is checked again.
 */
public class LicenseHost {
	/** licenseAboutToExpire fires from this many days before the expiry date. */
	public static final int EXPIRE_ALERT_DAYS = 14;
	/** licenseUseLimitAboutReach fires from this many uses left. */
	public static final int USE_LIMIT_ALERT = 5;

	protected ProductInfo fProductInfo;
	protected LicenseReader fLicenseReader;
	protected PublicKey fPublicKey;
	protected License fLicense;
	/**
	 * The default adapter ignores every issue, so a host works before setLicenseAdapter is called.
	 */
	protected LicenseAdapter fLicenseAdapter = new LicenseAdapter() {
	};
	protected LicenseReaderIssueResolver fLicenseReaderIssueResolver;
	protected LicenseHostIssueResolver fLicenseHostIssueResolver;

	/**
	 * @param publicKey the vendor's key that licence signatures are verified with; with null no licence is valid
	 */
	public LicenseHost(ProductInfo productInfo, LicenseReader licenseReader, PublicKey publicKey) {
		fProductInfo = productInfo;
		fLicenseReader = licenseReader;
		fPublicKey = publicKey;
	}

	public LicenseReader getLicenseReader() {
		return fLicenseReader;
	}

	/**
	 * @return the licence of the last check (read from the file if none was checked yet), or null
	 */
	public License getLicense() {
		// The licence is read once and cached. A missing or unreadable file leaves it null, so the
		// next call reads the file again.
		if (fLicense == null) {
			try {
				byte[] bytes = fLicenseReader.getLicenseBytes();
				if (bytes != null) fLicense = new License(bytes, fLicenseReader.getLicenseLocation());
			} catch (RuntimeException e) {
				// unreadable: no licence
			}
		}
		return fLicense;
	}

	/** @param licenseAdapter the adapter told about each issue (not null) */
	public void setLicenseAdapter(LicenseAdapter licenseAdapter) {
		fLicenseAdapter = licenseAdapter;
	}

	public void setLicenseReaderIssueResolver(LicenseReaderIssueResolver resolver) {
		fLicenseReaderIssueResolver = resolver;
	}

	public void setLicenseHostIssueResolver(LicenseHostIssueResolver resolver) {
		fLicenseHostIssueResolver = resolver;
	}

	/**
	 * Reads and checks the licence.
	 * @return true when the licence may be used
	 */
	public boolean checkLicense() {
		// The licence is cleared first, so it stays null when the file cannot be read or parsed.
		fLicense = null;
		String location = fLicenseReader.getLicenseLocation();
		byte[] bytes = null;
		License license = null;
		String error = null;
		try {
			bytes = fLicenseReader.getLicenseBytes();
			if (bytes != null) license = new License(bytes, location);
		} catch (RuntimeException e) {
			error = e.getMessage();
		}
		// No bytes and no error means no file. No bytes with an error means the read itself threw.
		if (bytes == null && error == null) {
			fLicenseAdapter.licenseMissing(fLicenseReader, "License file not found: " + location);
			// When the resolver answers true, the whole check runs again recursively. A resolver
			// that always answers true without mending the file recurses without end.
			return fLicenseReaderIssueResolver != null && fLicenseReaderIssueResolver.resolveLicenseMissing(fLicenseReader) && checkLicense();
		}
		if (license == null) {
			fLicenseAdapter.licenseCorrupted(fLicenseReader, "License file " + location + " cannot be read: " + error);
			return fLicenseReaderIssueResolver != null && fLicenseReaderIssueResolver.resolveLicenseCorrupted(fLicenseReader) && checkLicense();
		}
		// The licence is set before it is checked, so resolvers and getLicense() also see an
		// invalid or expired licence.
		fLicense = license;
		if (!isLicenseValid(license)) {
			fLicenseAdapter.licenseInvalid(this, license);
			return fLicenseHostIssueResolver != null && fLicenseHostIssueResolver.resolveLicenseInvalid(this) && checkLicense();
		}
		LocalDate expiryDate = license.getExpiryDate();
		// The expiry date itself is still usable (daysLeft 0); the day after it gives -1. With
		// useLimit 10 and 10 counted uses, the licence is expired.
		if ((expiryDate != null && daysLeft(expiryDate) < 0) || (license.getUseLimit() > 0 && getUseCount(license) >= license.getUseLimit())) {
			fLicenseAdapter.licenseExpired(this, license);
			return fLicenseHostIssueResolver != null && fLicenseHostIssueResolver.resolveLicenseExpired(this) && checkLicense();
		}
		return checkLicense(license);
	}

	/**
	 * The checks after the licence is read, valid and not expired: warns when it expires in a few
	 * days and when it has a few uses left (it counts this use), then marks it valid.
	 * @return true when the licence may be used
	 */
	protected boolean checkLicense(License license) {
		LocalDate expiryDate = license.getExpiryDate();
		// This fires on each check from 14 days before the expiry date down to its last day (0).
		if (expiryDate != null && daysLeft(expiryDate) <= EXPIRE_ALERT_DAYS) {
			fLicenseAdapter.licenseAboutToExpire(this, license, daysLeft(expiryDate));
		}
		if (license.getUseLimit() > 0) {
			// This use is counted before the warning. With limit 10 and 4 counted uses, uses
			// becomes 5, 5 are left, and the warning fires.
			int uses = getUseCount(license) + 1;
			getPreferences().putInt(getUseCountKey(license), uses);
			if (license.getUseLimit() - uses <= USE_LIMIT_ALERT) {
				fLicenseAdapter.licenseUseLimitAboutReach(this, license, license.getUseLimit() - uses);
			}
		}
		license.setLicenseState(License.STATE_VALID);
		return true;
	}

	/**
	 * @return true if the licence is for this product and its signature verifies with the vendor's key
	 */
	protected boolean isLicenseValid(License license) {
		return license.getProduct().equals(fProductInfo.getID()) && license.verify(fPublicKey);
	}

	/** @return the user's preferences of the product, where the uses are counted */
	protected Preferences getPreferences() {
		// The node is named by the product ID. A slash in the ID makes nested nodes.
		return Preferences.userRoot().node(fProductInfo.getID());
	}

	protected String getUseCountKey(License license) {
		// Uses are counted per licence number, so a licence with a new number starts at zero uses.
		return "uses." + license.getLicenseNumber();
	}

	protected int getUseCount(License license) {
		return getPreferences().getInt(getUseCountKey(license), 0);
	}

	/** @return the days from today to the date, negative once it is past */
	protected static int daysLeft(LocalDate date) {
		return (int) ChronoUnit.DAYS.between(LocalDate.now(), date);
	}
}
