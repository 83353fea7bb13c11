package com.jp.protection.pub.pro.lserver.rmi;

import com.jp.protection.pub.pro.lserver.LicenseData;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * A session with the licensing server as seen over RMI.
 */
public interface RemoteLicensingService extends Remote {

	LicensingServiceResult canLockLicense(LicenseData.Request request, Map attributes) throws RemoteException;

	/**
	 * Must be called within getTimeout() of the lock or of the last confirmation, or the lock
	 * expires.
	 */
	LicensingServiceResult confirmLicenseLock(String ticket, Map attributes) throws RemoteException;

	/** @param version the licence version wanted, -1 for any */
	LicensingServiceResult.LicenseResult getLicense(LicenseData.Request request, Map attributes, int version) throws RemoteException;

	/** @return the ticket of this session */
	String getTicket() throws RemoteException;

	/** @return the timeout in milliseconds within which a lock must be confirmed */
	long getTimeout() throws RemoteException;

	/**
	 * The ticket in the result is the one confirmLicenseLock and unlockLicense take.
	 */
	LicensingServiceResult lockLicense(LicenseData.Request request, Map attributes) throws RemoteException;

	LicensingServiceResult unlockLicense(String ticket, Map attributes) throws RemoteException;
}
