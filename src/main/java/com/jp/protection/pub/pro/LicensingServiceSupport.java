package com.jp.protection.pub.pro;

import com.jp.protection.pub.License;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.lserver.BasicLicensingServiceProvider;
import com.jp.protection.pub.pro.lserver.LicenseDataImpl;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceProvider;
import com.jp.protection.pub.pro.lserver.LicensingServiceProviderFactory;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;
import com.jp.protection.pub.pro.lserver.LicensingServiceResultImpl;
import com.jp.protection.pub.pro.lserver.TimeoutHolder;

import java.util.Objects;
import java.util.TimerTask;

/**
 * The link of a LicenseHostPro to a licensing server: the server address, a provider of the
 * default kind, one service, the lock held on the host's licence and the last results.
 */
public class LicensingServiceSupport {
	protected LicenseHostPro fLicenseHost;
	protected String fLicensingServerAddress;
	protected LicensingServiceProvider fLicensingServiceProvider;
	protected LicensingService fLicensingService;
	protected String fTicket;
	protected TimerTask fConfirmTask;
	protected LicensingServiceResult fLockResult;
	protected LicensingServiceResult fConfirmResult;
	protected LicensingServiceResult fObtainLicenseResult;

	public LicensingServiceSupport(LicenseHostPro licenseHost) {
		fLicenseHost = licenseHost;
	}

	/** @return true if a licensing service provider is registered with LicensingServiceProviderFactory */
	public boolean hasLicensingServiceProvider() {
		return getLicensingServiceProvider() != null;
	}

	public boolean isLicensingServerAddressKnown() {
		return fLicensingServerAddress != null && fLicensingServerAddress.length() > 0;
	}

	/** Sets the server address; on a change the service and the provider of the old address are released. */
	public synchronized void setLicensingServerAddress(String address) {
		// The same address, including null for null, keeps the service and any lock held.
		if (Objects.equals(address, fLicensingServerAddress)) return;
		// release() needs the old provider to hand its service back, so it must run before the
		// provider is dropped.
		release();
		if (fLicensingServiceProvider != null) fLicensingServiceProvider.release();
		fLicensingServiceProvider = null;
		fLicensingServerAddress = address;
	}

	protected synchronized LicensingServiceProvider getLicensingServiceProvider() {
		// A null result is not cached, so every call tries again to create a provider.
		if (fLicensingServiceProvider == null) fLicensingServiceProvider = createLicensingServiceProvider(fLicensingServerAddress);
		return fLicensingServiceProvider;
	}

	/** @return a new provider of the default kind for the address, or null when none is registered */
	public LicensingServiceProvider createLicensingServiceProvider(String address) {
		return LicensingServiceProviderFactory.getInstance().createProvider(null, address);
	}

	/** @return a new service of the provider, or null for a null provider */
	public LicensingService createLicensingService(LicensingServiceProvider provider) {
		return provider != null ? provider.createLicensingService(null) : null;
	}

	/**
	 * @return the service of this support, created on first use
	 * @throws RuntimeException when the server cannot be reached
	 */
	public synchronized LicensingService getLicensingService() {
		// A null provider gives a null service. That is not cached either and is retried on the
		// next call.
		if (fLicensingService == null) fLicensingService = createLicensingService(getLicensingServiceProvider());
		return fLicensingService;
	}

	/** Stops confirming the lock, unlocks it and releases the service (a later getLicensingService() creates a new one). */
	public synchronized void release() {
		// The confirm task is cancelled first. confirmLicenseLock also drops answers from a task
		// that is no longer current.
		if (fConfirmTask != null) fConfirmTask.cancel();
		fConfirmTask = null;
		LicensingService service = fLicensingService;
		String ticket = fTicket;
		// The fields are cleared before the server call, so the host reads as unlocked even when
		// unlockLicense throws.
		fLicensingService = null;
		fTicket = null;
		if (service != null) {
			try {
				if (ticket != null) service.unlockLicense(ticket, null);
			} finally {
				// The service is handed back even when unlockLicense throws. The exception still
				// propagates afterwards.
				fLicensingServiceProvider.releaseLicensingService(service);
			}
		}
	}

	/** @return a request for one copy of the host's licence as a floating licence */
	protected LicenseDataImpl.RequestImpl createRequest() {
		// This needs a licence on the host. Without one, the NullPointerException is turned into a
		// failure result by the callers here.
		License license = fLicenseHost.getLicense();
		LicenseDataImpl.RequestImpl request = new LicenseDataImpl.RequestImpl();
		request.setLicenseNumber(license.getLicenseNumber());
		request.setProduct(license.getProduct());
		request.setNumberCopies(1);
		request.setUserLicensingModel(4);
		return request;
	}

	/** @return whether the server would grant a lock of the host's licence now (never null) */
	public LicensingServiceResult canLockLicense() {
		try {
			return getLicensingService().canLockLicense(createRequest(), null);
		} catch (RuntimeException e) {
			return createResult(e);
		}
	}

	/**
	 * Locks a copy of the host's licence on the server; getLockResult() then holds the answer.
	 * When the provider confirms locks, the lock is confirmed every half timeout of the service.
	 * @param checkFirst true to ask canLockLicense() first
	 * @return true if the lock is held
	 */
	public synchronized boolean lockLicense(boolean checkFirst) {
		if (checkFirst) {
			LicensingServiceResult result = canLockLicense();
			// A refusal is kept as the lock result, so getLockResult() tells why no lock was
			// tried.
			if (result.getResult() != LicensingServiceResult.RESULT_SUCCESS) {
				fLockResult = result;
				return false;
			}
		}
		try {
			LicensingService service = getLicensingService();
			fLockResult = service.lockLicense(createRequest(), null);
			if (fLockResult.getResult() == LicensingServiceResult.RESULT_SUCCESS) {
				fTicket = fLockResult.getTicket();
				// An old expired or revoked answer is cleared, so it is not reported against the
				// new lock.
				fConfirmResult = null;
				startConfirming(service, fTicket);
			}
		} catch (RuntimeException e) {
			// A null service (no provider) or a failed call also ends up here as a failure result.
			fLockResult = createResult(e);
		}
		// This reports whether a ticket is held. The ticket may come from an earlier lock.
		return isLicenseLocked();
	}

	protected void startConfirming(final LicensingService service, final String ticket) {
		// Only a BasicLicensingServiceProvider whose service is a TimeoutHolder confirms locks.
		if (!(fLicensingServiceProvider instanceof BasicLicensingServiceProvider) || !(service instanceof TimeoutHolder)) return;
		BasicLicensingServiceProvider provider = (BasicLicensingServiceProvider) fLicensingServiceProvider;
		if (!provider.isConfirmLicenseLocks()) return;
		// Timer periods are in milliseconds. A timeout of 60000 confirms at 30000, 60000, 90000
		// and so on after the lock.
		long period = ((TimeoutHolder) service).getTimeout() / 2;
		// A timeout of 0 or 1 gives a period of 0, which Timer.schedule would reject.
		if (period <= 0) return;
		fConfirmTask = new TimerTask() {
			public void run() {
				confirmLicenseLock(this, service, ticket);
			}
		};
		provider.getConfirmTimer().schedule(fConfirmTask, period, period);
	}

	/** Confirms the lock; an answer of lock expired or revoked drops the lock. */
	protected void confirmLicenseLock(TimerTask task, LicensingService service, String ticket) {
		LicensingServiceResult result;
		try {
			// The server call runs outside the monitor, so checks are not blocked while it waits.
			result = service.confirmLicenseLock(ticket, null);
		} catch (RuntimeException e) {
			result = createResult(e);
		}
		synchronized (this) {
			// An answer from a task that was cancelled or replaced in the meantime is dropped.
			if (task != fConfirmTask) return;
			fConfirmResult = result;
			if (result.getResult() == LicensingServiceResult.RESULT_LOCK_EXPIRED || result.getResult() == LicensingServiceResult.RESULT_LOCK_REVOKED) {
				task.cancel();
				fConfirmTask = null;
				// Clearing the ticket makes isLicenseLocked() false. Nothing is unlocked on the
				// server and the service is kept.
				fTicket = null;
			}
		}
	}

	/** @return true while a lock of the host's licence is held */
	public synchronized boolean isLicenseLocked() {
		return fTicket != null;
	}

	/** @return the answer to the last lock confirmation since the lock was got, or null */
	public synchronized LicensingServiceResult getConfirmResult() {
		return fConfirmResult;
	}

	public LicensingServiceResult getLockResult() {
		return fLockResult;
	}

	public void setLockResult(LicensingServiceResult lockResult) {
		fLockResult = lockResult;
	}

	/**
	 * Asks the service for a licence of the product; getObtainLicenseResult() then holds the answer.
	 * @return true if the server gave a licence
	 */
	public boolean obtainLicense(LicensingService service, ProductInfo productInfo) {
		LicenseDataImpl.RequestImpl request = new LicenseDataImpl.RequestImpl();
		request.setProduct(productInfo.getID());
		request.setNumberCopies(1);
		try {
			fObtainLicenseResult = service.getLicense(request, null);
		} catch (RuntimeException e) {
			fObtainLicenseResult = createResult(e);
		}
		// A null service throws NullPointerException here, which is caught above and becomes a
		// failure.
		return fObtainLicenseResult.getResult() == LicensingServiceResult.RESULT_SUCCESS;
	}

	public LicensingServiceResult getObtainLicenseResult() {
		return fObtainLicenseResult;
	}

	/** @return the licence file of a successful obtainLicense, or null */
	public byte[] getObtainedLicenseBytes() {
		// instanceof is also false for null, so this returns null before any obtainLicense.
		if (fObtainLicenseResult instanceof LicensingServiceResult.LicenseResult
				&& fObtainLicenseResult.getResult() == LicensingServiceResult.RESULT_SUCCESS) {
			return ((LicensingServiceResult.LicenseResult) fObtainLicenseResult).getResponse().getLicenseBytes();
		}
		return null;
	}

	/** @return a failure result with the user message of the exception */
	public static LicensingServiceResult createResult(Throwable e) {
		return new LicensingServiceResultImpl(LicensingServiceResult.RESULT_FAILURE, getUserMessage(e), null);
	}

	/** @return the message of the innermost cause, or its class name when it has none */
	public static String getUserMessage(Throwable e) {
		while (e.getCause() != null) e = e.getCause();
		// The innermost cause carries the message. An empty or missing message falls back to the
		// class name.
		String message = e.getMessage();
		return message != null && message.length() > 0 ? message : e.getClass().getName();
	}
}
