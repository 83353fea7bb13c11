package com.jp.protection.pub.pro.integration.ws.gen;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

/**
 * Gives the SOAP port of the licensing web service. The default endpoint is the
 * base URL in the system property licensing.url (default http://localhost:8080/)
 * followed by services/LicensingFacade.
 */
public class LicensingFacadeServiceLocator extends Service {
	public static final String URL_PROPERTY = "licensing.url";
	public static final String DEFAULT_URL = "http://localhost:8080/";
	public static final String SERVICE_PATH = "services/LicensingFacade";

	public LicensingFacadeServiceLocator() {
	}

	/** The default endpoint address. */
	public String getLicensingFacadeAddress() {
		return System.getProperty(URL_PROPERTY, DEFAULT_URL) + SERVICE_PATH;
	}

	public LicensingFacade_PortType getLicensingFacade() throws ServiceException {
		try {
			return getLicensingFacade(new URL(getLicensingFacadeAddress()));
		} catch (MalformedURLException e) {
			// A malformed licensing.url reaches the caller as ServiceException.
			throw new ServiceException(e);
		}
	}

	public LicensingFacade_PortType getLicensingFacade(URL aPortAddress) {
		return new LicensingFacadeSoapBindingStub(aPortAddress, this);
	}
}
