/*
 * Checks that the factory's default provider, asked with null arguments, is the RMI one. Asking it
 * for a service without a server address must throw IllegalStateException and leave its service
 * list empty, so no failed service is kept.
 */
package com.jp.protection.pub.pro.lserver;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jp.protection.pub.pro.lserver.rmi.RmiLicensingServiceProvider;

import org.junit.Test;

/** The default licensing service provider needs the address of a licensing server. */
public class RmiLicensingServiceProviderTest {
	@Test
	public void serviceWithoutServerAddressFailsAndIsNotKept() {
		LicensingServiceProvider provider = LicensingServiceProviderFactory.getInstance().createProvider(null, null);
		assertTrue(provider instanceof RmiLicensingServiceProvider);
		try {
			provider.createLicensingService(null);
			fail("a service without a server address");
		} catch (IllegalStateException expected) {
		}
		assertTrue(((BasicLicensingServiceProvider) provider).fLicensingServices.isEmpty());
	}
}
