package com.jp.protection.pub.pro;

import com.jp.protection.pub.License;
import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;

import dev.lang.BitTools;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.HexFormat;

/**
 * A LicenseHost that also checks activation (options mask 1) and, for floating licences
 * (mask 2), the lock on a licensing server.
 */
public class LicenseHostPro extends LicenseHost {
	/**
	 * The support only keeps this host. It is made before the constructor body runs.
	 */
	protected LicensingServiceSupport fLicensingServiceSupport = new LicensingServiceSupport(this);
	protected String fActivationKey;

	public LicenseHostPro(ProductInfo productInfo, LicenseReader licenseReader, PublicKey publicKey) {
		super(productInfo, licenseReader, publicKey);
	}

	public LicensingServiceSupport getLicensingServiceSupport() {
		return fLicensingServiceSupport;
	}

	/**
	 * @param reload true to read the licence file again
	 * @return the licence, or null when there is none
	 */
	public License getLicense(boolean reload) {
		if (reload) fLicense = null;
		return getLicense();
	}

	/** @return the machine key: a digest of this machine's host name and user name */
	public String getActivationKey() {
		// The machine key is computed once per host. A later change of host name or user name is
		// not seen.
		if (fActivationKey == null) {
			String hostName;
			try {
				hostName = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				// When the host name cannot be resolved, the key is still derived. All such
				// machines share this host part.
				hostName = "localhost";
			}
			// The newline keeps "ab"+"c" apart from "a"+"bc", so the two give different digests.
			fActivationKey = digest(hostName + "\n" + System.getProperty("user.name"));
		}
		return fActivationKey;
	}

	/** @return a digest of the serial number with the machine key */
	public String getActivationKey(String serialNumber) {
		// The "activation" and "lock" prefixes make the two keys of one serial number differ.
		return digest("activation\n" + serialNumber + "\n" + getActivationKey());
	}

	/** @return a digest of the serial number with the machine key, other than getActivationKey(serialNumber) */
	public String getActivationLockKey(String serialNumber) {
		return digest("lock\n" + serialNumber + "\n" + getActivationKey());
	}

	/** @return true if the licence is valid, activated for this machine and not yet deactivated */
	public boolean canDeactivateLicense() {
		License license = getLicense();
		return license != null && license.getLicenseState() != License.STATE_DEACTIVATED
				&& getActivationKey().equals(license.getActivationKey()) && isLicenseValid(license);
	}

	/**
	 * Removes the licence file and marks the licence deactivated.
	 * @return the deactivation key (a digest of licence number and activation key), or null when it cannot be deactivated
	 */
	public String deactivateLicense() {
		if (!canDeactivateLicense()) return null;
		License license = getLicense();
		// The file is removed before the state changes. When the delete fails, the licence stays
		// as it is and null is returned.
		if (!new File(fLicenseReader.getLicenseLocation()).delete()) return null;
		license.setLicenseState(License.STATE_DEACTIVATED);
		// canDeactivateLicense has made sure the licence's activation key equals this machine's
		// key.
		return digest(license.getLicenseNumber() + "\n" + license.getActivationKey());
	}

	/**
	 * Checks activation and the lock of a floating licence, then the warnings of LicenseHost.
	 */
	protected boolean checkLicense(License license) {
		int options = license.getLicenseOptions();
		if (BitTools.checkBit(options, 1) && license.getActivationKey() == null) {
			// The grace date is inclusive: on that day daysLeft is 0 and only a warning fires.
			if (license.getActivationGraceDate() != null && daysLeft(license.getActivationGraceDate()) >= 0) {
				fLicenseAdapter.licenseNeedActivation(this, license, daysLeft(license.getActivationGraceDate()));
			} else {
				fLicenseAdapter.licenseNotActivated(this, license);
				return fLicenseHostIssueResolver != null && fLicenseHostIssueResolver.resolveLicenseMissingActivation(this, null) && checkLicense();
			}
		}
		// This runs for every licence that holds an activation key, even one whose options need no
		// activation. The key must match this machine.
		if (license.getActivationKey() != null && !license.getActivationKey().equals(getActivationKey())) {
			fLicenseAdapter.licenseLockViolation(this, license);
			return fLicenseHostIssueResolver != null && fLicenseHostIssueResolver.resolveLicenseActivationLockViolation(this) && checkLicense();
		}
		if (BitTools.checkBit(options, 2)) {
			LicensingServiceSupport support = fLicensingServiceSupport;
			LicensingServiceResult confirmResult = support.getConfirmResult();
			// The last confirmation answer is reported on every check until a new lock clears it.
			if (confirmResult != null && confirmResult.getResult() == LicensingServiceResult.RESULT_LOCK_EXPIRED) {
				fLicenseAdapter.licenseLockExpired(this, license, confirmResult.getMessage());
			} else if (confirmResult != null && confirmResult.getResult() == LicensingServiceResult.RESULT_LOCK_REVOKED) {
				fLicenseAdapter.licenseLockRevoked(this, license, confirmResult.getMessage());
			}
			// A lock is tried only when none is held and an address is known. lockLicense always
			// stores a lock result, and an answer of RESULT_TRY_AGAIN is reported as no free copy.
			if (!support.isLicenseLocked() && support.isLicensingServerAddressKnown() && !support.lockLicense(false)
					&& support.getLockResult().getResult() == LicensingServiceResult.RESULT_TRY_AGAIN) {
				fLicenseAdapter.numberCopiesViolation(this, license, license.getNumberCopies());
			}
			if (!support.isLicenseLocked()) {
				if (license.getLockGraceDate() != null && daysLeft(license.getLockGraceDate()) >= 0) {
					fLicenseAdapter.licenseNeedLock(this, license, daysLeft(license.getLockGraceDate()));
				} else {
					fLicenseAdapter.licenseNotLocked(this, license, license.getProduct());
					return fLicenseHostIssueResolver != null && fLicenseHostIssueResolver.resolveLicenseNotLocked(this) && checkLicense();
				}
			}
		}
		// The expiry and use warnings of LicenseHost run only once activation and lock have
		// passed. That is also where the use is counted.
		return super.checkLicense(license);
	}

	/** @return the upper-case hex SHA-256 digest of the text */
	protected static String digest(String text) {
		try {
			// The result is 64 upper-case hex characters.
			return HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-256, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
