package com.jp.protection.pub.pro.lserver;

import com.jp.protection.pub.pro.lserver.rmi.RmiLicensingServiceProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates licensing service providers from the classes registered by name.
 */
public class LicensingServiceProviderFactory {
	/**
	 * Created eagerly; its constructor registers the "rmi" default before any caller can reach it.
	 */
	private static final LicensingServiceProviderFactory instance = new LicensingServiceProviderFactory();

	protected Map<String, Class> fProviderClasses = new HashMap<String, Class>();
	protected Map<String, Map> fProviderAttributes = new HashMap<String, Map>();
	protected String fDefaultProviderName;

	/** Registers RmiLicensingServiceProvider as "rmi", the default. */
	protected LicensingServiceProviderFactory() {
		registerProvider("rmi", RmiLicensingServiceProvider.class, null, true);
	}

	public static LicensingServiceProviderFactory getInstance() {
		return instance;
	}

	/**
	 * @param providerClass a BasicLicensingServiceProvider subclass with a public no-arg constructor
	 * @param attributes the attributes of each provider created, or null
	 * @param isDefault true to create this provider when no name is given
	 */
	public synchronized void registerProvider(String name, Class providerClass, Map attributes, boolean isDefault) {
		fProviderClasses.put(name, providerClass);
		fProviderAttributes.put(name, attributes);
		// The last registration with isDefault true wins. Registering a name again replaces its
		// class and attributes.
		if (isDefault) fDefaultProviderName = name;
	}

	/**
	 * @param name the registered name, or null for the default provider
	 * @param address the licensing server address
	 * @return a new provider, or null when none is registered under the name
	 */
	public synchronized LicensingServiceProvider createProvider(String name, String address) {
		// A null name with no default registered looks up the null key, so the method returns
		// null.
		Class providerClass = fProviderClasses.get(name != null ? name : fDefaultProviderName);
		if (providerClass == null) return null;
		BasicLicensingServiceProvider provider;
		try {
			// The cast throws ClassCastException for a class that does not extend
			// BasicLicensingServiceProvider. Reflection failures become RuntimeException.
			provider = (BasicLicensingServiceProvider) providerClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		Map attributes = fProviderAttributes.get(name != null ? name : fDefaultProviderName);
		// Set after construction, so the provider's constructor cannot see the address or the
		// attributes.
		provider.fAddress = address;
		// Each provider gets its own copy of the registered attributes. Changing one provider's
		// map leaves the registry and other providers unchanged.
		provider.fAttributes = attributes != null ? new HashMap(attributes) : new HashMap();
		return provider;
	}
}
