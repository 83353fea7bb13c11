package com.jp.protection.pub.pro.integration;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Creates LicensingFacade instances; keeps a static registry of named providers. */
public abstract class LicensingFacadeProvider {
	/**
	 * LinkedHashMap keeps registration order, so getInstance(null) gives the provider registered
	 * first. Registering a name again keeps its old position.
	 */
	private static final Map providers = new LinkedHashMap();

	public abstract LicensingFacade getLicensingFacade();

	/** Registers the provider under the name, replacing the one registered before. */
	public static synchronized void registerProvider(String aName, LicensingFacadeProvider aProvider) {
		providers.put(aName, aProvider);
	}

	/** Returns the provider of the name; a null name gives the first registered provider. */
	public static synchronized LicensingFacadeProvider getInstance(String aName) {
		LicensingFacadeProvider result;
		if (aName == null) {
			Iterator it = providers.values().iterator();
			result = it.hasNext() ? (LicensingFacadeProvider) it.next() : null;
		} else {
			result = (LicensingFacadeProvider) providers.get(aName);
		}
		// Never returns null: an unknown name or an empty registry throws. Call hasProviders()
		// first to tell the cases apart.
		if (result == null) {
			throw new IllegalStateException((aName == null) ? "No licensing facade provider is registered"
				: "No licensing facade provider is registered under the name " + aName);
		}
		return result;
	}

	public static synchronized boolean hasProviders() {
		return !providers.isEmpty();
	}
}
