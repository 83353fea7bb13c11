package com.jp.protection.pub.pro.lserver.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * The licensing server as seen over RMI.
 */
public interface RemoteLicensingServer extends Remote {

	/**
	 * The service returned is an RMI remote. Release it through releaseLicensingService with its
	 * getTicket().
	 */
	RemoteLicensingService createLicensingService(Map attributes) throws RemoteException;

	/** @param ticket the ticket of the service (RemoteLicensingService.getTicket()) */
	void releaseLicensingService(String ticket) throws RemoteException;
}
