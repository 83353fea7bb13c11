/*
 * Declares the remote operations that LicensingFacadeSoapBindingStub implements, one for each
 * LicensingFacade method, but with SOAP beans. Data is a HashMap instead of a Map, and results are
 * LicensingFacadeResultWS_Proxy instead of LicensingFacadeResult. Every method throws
 * RemoteException, which is how the stub reports failures to create or send a call.
 */
package com.jp.protection.pub.pro.integration.ws.gen;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;

/** SOAP port of the licensing web service (the LicensingFacade operations). */
public interface LicensingFacade_PortType extends Remote {

	LicensingFacadeResultWS_Proxy getLicense(LicenseDescr aLicenseDescr, Customer aCustomer,
		String aLogin, String aPassword, HashMap aData) throws RemoteException;

	LicensingFacadeResultWS_Proxy getLicense(String aLicenseDescrXML, Customer aCustomer,
		String aLogin, String aPassword, HashMap aData) throws RemoteException;

	LicensingFacadeResultWS_Proxy getLicense(LicenseInfo aLicenseInfo, Customer aCustomer,
		String aLogin, String aPassword, HashMap aData) throws RemoteException;

	String getVersion() throws RemoteException;

	LicensingFacadeResultWS_Proxy activateLicense(byte[] aLicenseData, Customer aCustomer, String aMachineId,
		String aLogin, String aPassword, HashMap aData) throws RemoteException;

	/**
	 * Unlike activateLicense, it takes no Customer.
	 */
	LicensingFacadeResultWS_Proxy deactivateLicense(byte[] aLicenseData, String aMachineId,
		String aLogin, String aPassword, HashMap aData) throws RemoteException;
}
