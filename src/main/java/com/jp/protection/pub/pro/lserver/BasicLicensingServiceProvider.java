package com.jp.protection.pub.pro.lserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Base of the licensing service providers: keeps the services it created so that release()
 * releases them all. LicensingServiceProviderFactory sets the address and the attributes.
 */
public abstract class BasicLicensingServiceProvider implements LicensingServiceProvider {
	/** The licensing server address. */
	protected String fAddress;
	/** Attributes added to those of each service created. */
	protected Map fAttributes = new HashMap();
	protected List<LicensingService> fLicensingServices = new ArrayList<LicensingService>();
	protected boolean fConfirmLicenseLocks;
	protected Timer fConfirmTimer;
	protected boolean fOwnConfirmTimer;

	public LicensingService createLicensingService(Map attributes) {
		LicensingService service = createLicensingServiceImpl(attributes);
		fLicensingServices.add(service);
		return service;
	}

	public void releaseLicensingService(LicensingService licensingService) {
		// Removed before the impl release, so the service leaves the list even if
		// releaseLicensingServiceImpl throws.
		fLicensingServices.remove(licensingService);
		releaseLicensingServiceImpl(licensingService);
	}

	public void release() {
		// Iterates over a copy because releaseLicensingService removes from fLicensingServices.
		// Iterating the list itself would throw ConcurrentModificationException.
		for (LicensingService service : new ArrayList<LicensingService>(fLicensingServices)) {
			releaseLicensingService(service);
		}
		// Only a timer made by getConfirmTimer is cancelled. A timer passed to
		// setConfirmLicenseLocks stays running.
		if (fOwnConfirmTimer) {
			fConfirmTimer.cancel();
			fConfirmTimer = null;
			fOwnConfirmTimer = false;
		}
	}

	/**
	 * Makes LicensingServiceSupport confirm each lock it holds every half timeout of the service.
	 * @param timer the timer that runs the confirmations; null for a daemon timer of this provider
	 */
	public void setConfirmLicenseLocks(boolean confirmLicenseLocks, Timer timer) {
		fConfirmLicenseLocks = confirmLicenseLocks;
		// A null timer leaves creation to getConfirmTimer, which then marks the timer as owned.
		fConfirmTimer = timer;
		fOwnConfirmTimer = false;
	}

	public boolean isConfirmLicenseLocks() {
		return fConfirmLicenseLocks;
	}

	public synchronized Timer getConfirmTimer() {
		if (fConfirmTimer == null) {
			// A daemon thread, so an unreleased provider does not keep the JVM alive.
			fConfirmTimer = new Timer(true);
			fOwnConfirmTimer = true;
		}
		return fConfirmTimer;
	}

	protected abstract LicensingService createLicensingServiceImpl(Map attributes);

	protected abstract void releaseLicensingServiceImpl(LicensingService licensingService);
}
