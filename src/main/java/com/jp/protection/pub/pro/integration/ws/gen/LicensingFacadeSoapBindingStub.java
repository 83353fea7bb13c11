/*
 * Turns each port method into one SOAP RPC call. Each method passes invoke its operation name,
 * parameter names, XML types and arguments. invoke gets a fresh Call from createCall, which
 * targets the endpoint given to the constructor, sets SOAP 1.1 encoding and maps the four bean
 * classes and HashMap to XML types. It then declares the IN parameters and the return type and
 * sends the call. Only the endpoint and the service are kept between calls.
 */
package com.jp.protection.pub.pro.integration.ws.gen;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.encoding.ser.MapDeserializerFactory;
import org.apache.axis.encoding.ser.MapSerializerFactory;

/** SOAP binding of the licensing web service: RPC/encoded calls through Axis. */
public class LicensingFacadeSoapBindingStub extends Stub implements LicensingFacade_PortType {
	/** Namespace of the operations and of the bean types. */
	public static final String NAMESPACE = "urn:LicensingFacade";

	private static final QName CUSTOMER = new QName(NAMESPACE, "Customer");
	private static final QName LICENSE_DESCR = new QName(NAMESPACE, "LicenseDescr");
	private static final QName LICENSE_INFO = new QName(NAMESPACE, "LicenseInfo");
	private static final QName RESULT = new QName(NAMESPACE, "LicensingFacadeResultWS_Proxy");
	/**
	 * The Map type of the xml.apache.org/xml-soap namespace; createCall maps HashMap arguments to
	 * it.
	 */
	private static final QName MAP = new QName("http://xml.apache.org/xml-soap", "Map");
	private static final QName STRING = Constants.XSD_STRING;
	/**
	 * byte[] arguments travel as xsd:base64Binary.
	 */
	private static final QName BYTES = Constants.XSD_BASE64;

	/**
	 * BEAN_CLASSES and BEAN_TYPES are parallel arrays: createCall maps entry i of one to entry i
	 * of the other and loops over BEAN_CLASSES' length. Both must therefore change together and in
	 * the same order.
	 */
	private static final Class[] BEAN_CLASSES = {
		Customer.class, LicenseDescr.class, LicenseInfo.class, LicensingFacadeResultWS_Proxy.class
	};
	private static final QName[] BEAN_TYPES = { CUSTOMER, LICENSE_DESCR, LICENSE_INFO, RESULT };

	/**
	 * Fills the fields inherited from Stub: _createCall builds calls through service, and
	 * createCall sends them to cachedEndpoint.
	 */
	public LicensingFacadeSoapBindingStub(URL aEndpointURL, javax.xml.rpc.Service aService) {
		service = aService;
		cachedEndpoint = aEndpointURL;
	}

	/**
	 * All three overloads call the same "getLicense" operation. They differ only in the name and
	 * XML type of the first parameter: licenseDescr as LicenseDescr, licenseDescrXML as
	 * xsd:string, or licenseInfo as LicenseInfo.
	 */
	public LicensingFacadeResultWS_Proxy getLicense(LicenseDescr aLicenseDescr, Customer aCustomer,
		String aLogin, String aPassword, HashMap aData) throws RemoteException {
		return (LicensingFacadeResultWS_Proxy) invoke("getLicense", RESULT,
			new String[] { "licenseDescr", "customer", "login", "password", "data" },
			new QName[] { LICENSE_DESCR, CUSTOMER, STRING, STRING, MAP },
			new Object[] { aLicenseDescr, aCustomer, aLogin, aPassword, aData });
	}

	public LicensingFacadeResultWS_Proxy getLicense(String aLicenseDescrXML, Customer aCustomer,
		String aLogin, String aPassword, HashMap aData) throws RemoteException {
		return (LicensingFacadeResultWS_Proxy) invoke("getLicense", RESULT,
			new String[] { "licenseDescrXML", "customer", "login", "password", "data" },
			new QName[] { STRING, CUSTOMER, STRING, STRING, MAP },
			new Object[] { aLicenseDescrXML, aCustomer, aLogin, aPassword, aData });
	}

	public LicensingFacadeResultWS_Proxy getLicense(LicenseInfo aLicenseInfo, Customer aCustomer,
		String aLogin, String aPassword, HashMap aData) throws RemoteException {
		return (LicensingFacadeResultWS_Proxy) invoke("getLicense", RESULT,
			new String[] { "licenseInfo", "customer", "login", "password", "data" },
			new QName[] { LICENSE_INFO, CUSTOMER, STRING, STRING, MAP },
			new Object[] { aLicenseInfo, aCustomer, aLogin, aPassword, aData });
	}

	public String getVersion() throws RemoteException {
		// Empty arrays produce a call with no parameters; the xsd:string return is cast to String.
		return (String) invoke("getVersion", STRING, new String[0], new QName[0], new Object[0]);
	}

	/**
	 * Sends six parameters in this order, with customer second and machineId third.
	 */
	public LicensingFacadeResultWS_Proxy activateLicense(byte[] aLicenseData, Customer aCustomer, String aMachineId,
		String aLogin, String aPassword, HashMap aData) throws RemoteException {
		return (LicensingFacadeResultWS_Proxy) invoke("activateLicense", RESULT,
			new String[] { "licenseData", "customer", "machineId", "login", "password", "data" },
			new QName[] { BYTES, CUSTOMER, STRING, STRING, STRING, MAP },
			new Object[] { aLicenseData, aCustomer, aMachineId, aLogin, aPassword, aData });
	}

	/**
	 * Same as activateLicense but without the customer parameter, so machineId moves to second
	 * place.
	 */
	public LicensingFacadeResultWS_Proxy deactivateLicense(byte[] aLicenseData, String aMachineId,
		String aLogin, String aPassword, HashMap aData) throws RemoteException {
		return (LicensingFacadeResultWS_Proxy) invoke("deactivateLicense", RESULT,
			new String[] { "licenseData", "machineId", "login", "password", "data" },
			new QName[] { BYTES, STRING, STRING, STRING, MAP },
			new Object[] { aLicenseData, aMachineId, aLogin, aPassword, aData });
	}

	/** Calls the operation with the named parameters of the given XML types. */
	protected Object invoke(String aOperation, QName aReturnType, String[] aNames, QName[] aTypes, Object[] aArgs)
		throws RemoteException {
		Call call = createCall();
		call.setOperationName(new QName(NAMESPACE, aOperation));
		// aTypes and aArgs must line up with aNames by index. Parameter i gets name aNames[i],
		// type aTypes[i] and value aArgs[i].
		for (int i = 0; i < aNames.length; i++) {
			call.addParameter(aNames[i], aTypes[i], ParameterMode.IN);
		}
		call.setReturnType(aReturnType);
		// Returns the deserialized result; each caller casts it to the declared return class.
		return call.invoke(aArgs);
	}

	/** A Call to the endpoint; the bean and map type mappings are registered once per Axis engine. */
	protected Call createCall() throws RemoteException {
		Call call;
		try {
			call = _createCall();
		} catch (ServiceException e) {
			// AxisFault is a RemoteException, so a failure to create the call reaches callers as a
			// RemoteException.
			throw new AxisFault("Cannot create the SOAP call", e);
		}
		call.setTargetEndpointAddress(cachedEndpoint);
		// Uses SOAP 1.1 section-5 encoding, matching the RPC/encoded binding.
		call.setEncodingStyle(Constants.URI_SOAP11_ENC);
		for (int i = 0; i < BEAN_CLASSES.length; i++) {
			call.registerTypeMapping(BEAN_CLASSES[i], BEAN_TYPES[i],
				new BeanSerializerFactory(BEAN_CLASSES[i], BEAN_TYPES[i]),
				new BeanDeserializerFactory(BEAN_CLASSES[i], BEAN_TYPES[i]), false);
		}
		// Only HashMap is mapped, which matches the HashMap parameter type of every port method
		// that carries data.
		call.registerTypeMapping(HashMap.class, MAP,
			new MapSerializerFactory(HashMap.class, MAP), new MapDeserializerFactory(HashMap.class, MAP), false);
		return call;
	}
}
