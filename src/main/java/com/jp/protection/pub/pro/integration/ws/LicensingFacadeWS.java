/*
 * Adapts the licensing facade interface to a SOAP web service stub: each operation converts local
 * beans to the generated service types, adds client environment data to the request map, calls the
 * remote port, and turns the reply into a LicensingFacadeResult. The constructor must resolve the
 * stub first, and every call then shares it along with the optional fixed login and password.
 * Remote faults come back as NestedException. String constants are kept encoded and decoded at
 * class load by the two decodeChars stages and getXOR. The nested Provider builds a fresh facade
 * from a stored URL and credentials on each request.
 */
package com.jp.protection.pub.pro.integration.ws;

import com.jp.protection.pub.pro.integration.LicenseDescr;
import com.jp.protection.pub.pro.integration.LicenseInfo;
import com.jp.protection.pub.pro.integration.LicensingFacade;
import com.jp.protection.pub.pro.integration.LicensingFacadeProvider;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;
import com.jp.protection.pub.pro.integration.ws.gen.LicensingFacadeServiceLocator;
import com.jp.protection.pub.pro.integration.ws.gen.LicensingFacade_PortType;

import dev.beans.BeanTools;
import dev.entities.Customer;
import dev.lang.NestedException;

import java.net.InetAddress;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.axis.AxisFault;

public class LicensingFacadeWS implements LicensingFacade {
	/**
	 * Generated port stub, assigned once in the constructor; every remote call goes through it.
	 */
	protected LicensingFacade_PortType fLicensingFacade;
	/**
	 * When non-null, this login and the password below take precedence over the credentials passed
	 * to each call; when null, the per-call values are sent.
	 */
	protected String fLogin;
	protected String fPassword;
    
	/**
	 * Property names handed to BeanTools.beanCopy by convertLicenseInfo; the two date properties
	 * are copied separately there.
	 */
	public static final String PROPERTIES_LICENSE_INFO[] = {
		decodeChars(decodeChars("")), 
		decodeChars(decodeChars("")),
		decodeChars(decodeChars("")), 
		decodeChars(decodeChars("")), 
		decodeChars(decodeChars("")), 
		decodeChars(decodeChars("")), 
		decodeChars(decodeChars("")), 
		decodeChars(decodeChars("")), 
		decodeChars(decodeChars(""))
	};

	public static final String PROPERTIES_LICENSE_DESCR[] = {
		decodeChars(decodeChars("")), 
		decodeChars(decodeChars("")), 
		decodeChars(decodeChars("")), 
		decodeChars(decodeChars("")), 
		decodeChars(decodeChars(""))
	};

	/**
	 * Strings used internally: index 0 prefixes the constructor's failure message, index 1 names a
	 * system property, and indexes 2 to 7 serve as map keys or a property lookup in prepareMap.
	 */
	private final static String strings[] = {
		decodeChars(decodeChars("")),
		decodeChars(decodeChars("")),
		decodeChars(decodeChars("")),
		decodeChars(decodeChars("")),
		decodeChars(decodeChars("")),
		decodeChars(decodeChars("")),
		decodeChars(decodeChars("")),
		decodeChars(decodeChars("")),
	};

	public LicensingFacadeWS(URL aConnectionURL, String aLogin, String aPassword) {
		this(aConnectionURL);
		fLogin = aLogin;
		fPassword = aPassword;
	}
    
	public LicensingFacadeWS(URL aConnectionURL) {
		// a system property, if set, overrides the given connection URL
		URL override = aConnectionURL;
		// If this system property is set, it replaces the URL passed in, including a null one.
		String connectionURL = System.getProperty(strings[1], null);
		if (connectionURL != null) {
			try {
				override = new URL(connectionURL);
			} catch (Exception e) {
				e.printStackTrace();
				// A malformed override URL fails construction instead of falling back to the URL
				// that was passed in.
				throw new IllegalArgumentException(e.getMessage());
			}
		}
		try {
			final LicensingFacadeServiceLocator locator = new LicensingFacadeServiceLocator();
			// A null URL with no override makes the locator use its own default endpoint.
			fLicensingFacade = (override != null) ? locator.getLicensingFacade(override) :
				locator.getLicensingFacade();
		} catch (Exception e) {
			e.printStackTrace();
			// Any locator failure leaves the object unusable, so construction fails and the
			// message includes the URL that was tried.
			throw new IllegalStateException(strings[0] + override);
		}
	}
    
	protected HashMap prepareMap(final Map aMap) {
		// Copies the caller's map so the added keys never change it; a null map gives an empty
		// one.
		final HashMap result = (aMap != null) ? new HashMap(aMap) : new HashMap();

		// The locale is added outside the try, so it is present even when the host lookup fails.
		result.put(strings[3], Locale.getDefault().toString());

		// get current IP and host name
		try {
			// If the local host lookup throws, the keys put after the failing step are missing,
			// but the call still goes ahead with the partial map.
			result.put(strings[2], InetAddress.getLocalHost().getHostAddress());
			result.put(strings[7], InetAddress.getLocalHost().getHostName());
			result.put(strings[4],
					System.getProperty(strings[5], strings[6]));
		} catch (Exception e) {
			e.printStackTrace ();
		}
        
		return result;
	}

	public LicensingFacadeResult getLicense(
		final LicenseDescr aLicenseDescr, 
		final Customer aCustomer,
		final String aLicensingLogin, 
		final String aLicensingPassword,
		final Map aDataMap) {

		try {
			// Converts the descriptor and customer before the call; a failure in conversion is
			// also wrapped by the final catch.
			return convertLicensingFacadeResult(
				fLicensingFacade.getLicense(
					convertLicenseDescr(aLicenseDescr),
					convertUser(aCustomer),
					(fLogin != null) ? fLogin : aLicensingLogin,
					(fPassword != null) ? fPassword : aLicensingPassword, 
					prepareMap(aDataMap)));

		} catch (AxisFault afe) {
			// Unwraps the server-side cause carried in the fault's detail when there is one, so
			// callers see that cause instead of the SOAP fault; otherwise the fault itself is
			// wrapped.
			if (afe.detail != null) {
				throw new NestedException(afe.detail);
			} else {
				throw new NestedException(afe);
			}
		} catch (Exception e) {
			// This catch must follow the AxisFault catch, because AxisFault is itself an Exception
			// and would otherwise never reach its own handler.
			throw new NestedException(e);
		}
	}

	public LicensingFacadeResult getLicense(
		final String aLicenseDescrXML, 
		final Customer aCustomer,
		final String aLicensingLogin, 
		final String aLicensingPassword, 
		final Map aDataMap) {

		try {
			// Passes the XML descriptor through as-is; only the customer and map are converted.
			return convertLicensingFacadeResult(
				fLicensingFacade.getLicense(
					aLicenseDescrXML,
					convertUser(aCustomer), 
					(fLogin != null) ? fLogin : aLicensingLogin, 
					(fPassword != null) ? fPassword : aLicensingPassword,
					prepareMap(aDataMap)));
		} catch (AxisFault afe) {
			if (afe.detail != null) {
				throw new NestedException(afe.detail);
			} else {
				throw new NestedException(afe);
			}
		} catch (Exception e) {
			throw new NestedException(e);
		}
	}

	public String getVersion() {
		try {
			return fLicensingFacade.getVersion();
		} catch (AxisFault afe) {
			if (afe.detail != null) {
				throw new NestedException(afe.detail);
			} else {
				throw new NestedException(afe);
			}
		} catch (Exception e) {
			throw new NestedException(e);
		}
	}

	public LicensingFacadeResult getLicense(
		final LicenseInfo aLicenseInfo, 
		final Customer aCustomer,
		final String aLicensingLogin, 
		final String aLicensingPassword, 
		final Map aDataMap) {

		try {
			return convertLicensingFacadeResult(
				fLicensingFacade.getLicense(
					convertLicenseInfo(aLicenseInfo),
					convertUser(aCustomer),
					(fLogin != null) ? fLogin : aLicensingLogin,
					(fPassword != null) ? fPassword : aLicensingPassword, 
					prepareMap(aDataMap)));
		} catch (AxisFault afe) {
			if (afe.detail != null) {
				throw new NestedException(afe.detail);
			} else {
				throw new NestedException(afe);
			}
		} catch (Exception e) {
			throw new NestedException(e);
		}
	}

	public LicensingFacadeResult activateLicense(
		final byte[] aLicenseData, 
		final Customer aCustomer,
		final String aMachineId, 
		final String aLicensingLogin, 
		final String aLicensingPassword, 
		final Map aDataMap) {
		try {
			return convertLicensingFacadeResult(
				fLicensingFacade.activateLicense(
					aLicenseData, 
					convertUser(aCustomer),
					aMachineId,
					(fLogin != null) ? fLogin : aLicensingLogin,
					(fPassword != null) ? fPassword : aLicensingPassword, 
					prepareMap(aDataMap)));
		} catch (AxisFault afe) {
			if (afe.detail != null) {
				throw new NestedException(afe.detail);
			} else {
				throw new NestedException(afe);
			}
		} catch (Exception e) {
			throw new NestedException(e);
		}
	}

	/**
	 * Unlike activateLicense, no customer data is sent, only the license bytes and machine id.
	 */
	public LicensingFacadeResult deactivateLicense(
		final byte[] aLicenseData, 
		final String aMachineId, 
		final String aLicensingLogin, 
		final String aLicensingPassword, 
		final Map aDataMap) {

		try {
			return convertLicensingFacadeResult(
				fLicensingFacade.deactivateLicense(
					aLicenseData, 
					aMachineId,
					(fLogin != null) ? fLogin : aLicensingLogin,
					(fPassword != null) ? fPassword : aLicensingPassword, 
					prepareMap(aDataMap)));
		} catch (AxisFault afe) {
			if (afe.detail != null) {
				throw new NestedException(afe.detail);
			} else {
				throw new NestedException(afe);
			}
		} catch (Exception e) {
			throw new NestedException(e);
		}
	}

	protected com.jp.protection.pub.pro.integration.ws.gen.Customer convertUser(final Customer aCustomer) {
		final com.jp.protection.pub.pro.integration.ws.gen.Customer result =
			new com.jp.protection.pub.pro.integration.ws.gen.Customer();
        
		// Connect Customer fields
		BeanTools.beanCopy(aCustomer, result, Customer.PROPERTIES);

		return result;
	}

	protected com.jp.protection.pub.pro.integration.ws.gen.LicenseInfo convertLicenseInfo(final LicenseInfo aLicense) {
		final com.jp.protection.pub.pro.integration.ws.gen.LicenseInfo result =
			new com.jp.protection.pub.pro.integration.ws.gen.LicenseInfo();
        
		// Connect LicenseInfo fields
		BeanTools.beanCopy(aLicense, result, PROPERTIES_LICENSE_INFO);

		// Dates are converted from Date to Calendar by hand; a null date leaves the field unset on
		// the result.
		if (aLicense.getLicenseIssueDate() != null) {
			final Calendar calendar = Calendar.getInstance();
			calendar.setTime(aLicense.getLicenseIssueDate());
			result.setLicenseIssueDate(calendar);
		}
		if (aLicense.getLicenseExpireDate()!= null) {
			final Calendar calendar = Calendar.getInstance();
			calendar.setTime(aLicense.getLicenseExpireDate());
			result.setLicenseExpireDate(calendar);
		}

		return result;
	}

	protected com.jp.protection.pub.pro.integration.ws.gen.LicenseDescr convertLicenseDescr(final LicenseDescr aLicense) {
		final com.jp.protection.pub.pro.integration.ws.gen.LicenseDescr result =
			new com.jp.protection.pub.pro.integration.ws.gen.LicenseDescr();
        
		// Connect LicenseDescr fields
		BeanTools.beanCopy(aLicense, result, PROPERTIES_LICENSE_DESCR);

		return result;
	}

	protected LicensingFacadeResult convertLicensingFacadeResult(
		final com.jp.protection.pub.pro.integration.ws.gen.LicensingFacadeResultWS_Proxy result) {
		// The license bytes travel as a Base64 string and are decoded here; a null string gives
		// null bytes.
		return new LicensingFacadeResult(
			result.getResult(), 
			LicensingFacadeResultWS_Proxy.getLicenseBytes(result.getLicenseBytes()), 
			result.getMessage(),
			result.getDeliveryType());
	}

	// first decoding stage: a single-char string has its char masked with 0x5F
	private static char[] decodeChars(String theString) {
		// Only a one-char input is masked; longer or empty input passes through unchanged to the
		// second stage.
		final char[] array = theString.toCharArray();
		if (array.length == 1) {
			array[0] = (char) (array[0] ^ 0x5F);
		}
		return array;
	}

	// second decoding stage: every char is XORed with a rotating five-value key
	private static String decodeChars(char[] array) {
		int i = 0;
		while (i < array.length) {
			// For example, the char at index 7 is XORed with getXOR(7), and 7 % 5 = 2 gives 0x25;
			// a one-char string is masked twice, with 0x5F and then with 0x7b.
			array[i] = (char) (array[i] ^ getXOR(i));
			i++;
		}
		// Interning makes equal decoded constants share one String instance.
		return new String(array).intern(); 
	}

	private static int getXOR(int x) {
		// Indexes 5 and 10 repeat the key of index 0 because only the remainder modulo 5 counts.
		switch (x % 5) {
		case 0:
			return 0x7b;
		case 1:
			return 0x5b;
		case 2:
			return 0x25;
		case 3:
			return 0x2c;
		default:
			return 0x5f;
		}
	}

	/**
	 * Provider implementation class.
	 */
	public static class Provider extends LicensingFacadeProvider {
		protected URL fConnectionURL;
		protected String fLogin;
		protected String fPassword;
        
		public static int counter = 0;

		/**
		 * Leaves login and password null, so facades made by this provider send the per-call
		 * credentials.
		 */
		public Provider(URL aConnectionURL) {
			super();
			fConnectionURL = aConnectionURL;
		}

		public Provider(URL aConnectionURL, String aLogin, String aPassword) {
			super();
			fConnectionURL = aConnectionURL;
			fLogin = aLogin;
			fPassword = aPassword;
		}

		public LicensingFacade getLicensingFacade() {
			// Each call builds a new facade, so the system property override and the locator
			// lookup are applied again every time.
			return new LicensingFacadeWS(fConnectionURL, fLogin, fPassword);
		}
	} // Provider class

} // LicensingFacadeWS implementation
