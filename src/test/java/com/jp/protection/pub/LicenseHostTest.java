/*
 * Tests LicenseHost.checkLicense with a recording adapter that is set up fresh before each test on
 * a licence file in a temporary folder. Each test writes content into that file, either directly
 * or from inside resolver callbacks, and then compares the recorded callback sequence. The write
 * helper returns true, so a resolver can mend the file and report success in a single expression.
 */
package com.jp.protection.pub;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules of LicenseHost.checkLicense: how the licence file is read and what happens after a resolver answers. */
public class LicenseHostTest {
	/**
	 * Holds every entry the reader needs but a signature the host does not accept, so it passes
	 * the reader and is reported as invalid rather than corrupted.
	 */
	static final String UNVERIFIED = "product=test.product\nlicenseNumber=7\nlicenseOptions=0\nsignature=c2lnbmF0dXJl\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	final List<String> events = new ArrayList<String>();
	File file;
	LicenseHost host;

	@Before
	public void setUp() {
		ProductInfo product = new ProductInfo();
		product.setID("test.product");
		file = new File(folder.getRoot(), "licence.properties");
		host = new LicenseHost(product, new LicenseReader(file.getPath()), null);
		host.setLicenseAdapter(new LicenseAdapter() {
			public void licenseMissing(LicenseReader licenseReader, String errorMessage) {
				events.add("licenseMissing");
			}

			public void licenseCorrupted(LicenseReader licenseReader, String errorMessage) {
				events.add("licenseCorrupted " + errorMessage);
			}

			public void licenseInvalid(LicenseHost licenseHost, License license) {
				events.add("licenseInvalid");
			}
		});
	}

	/** @return true, the answer of a resolver that mended the file */
	boolean write(String content) {
		try {
			Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			// Wrapped as an unchecked exception so the helper can be called inside resolver
			// methods that declare no checked exceptions.
			throw new UncheckedIOException(e);
		}
		return true;
	}

	@Test
	public void fileMissingAnEntryOrHoldingABadDateIsCorruptedWithTheReason() {
		// Without licenseNumber the adapter receives a reason ending in 'missing entry
		// licenseNumber'.
		write("product=test.product\nlicenseOptions=0\nsignature=c2lnbmF0dXJl\n");
		assertFalse(host.checkLicense());
		// February 30 is not a real date; the reason quotes the bad value, and afterwards the host
		// holds no license.
		write(UNVERIFIED + "expiryDate=2030-02-30\n");
		assertFalse(host.checkLicense());
		assertNull(host.getLicense());
		// Exactly two events: with no resolver set, each failed check reports once and is not
		// retried.
		assertEquals(2, events.size());
		assertTrue(events.get(0), events.get(0).startsWith("licenseCorrupted ") && events.get(0).endsWith("missing entry licenseNumber"));
		assertTrue(events.get(1), events.get(1).startsWith("licenseCorrupted ") && events.get(1).contains("'2030-02-30'"));
	}

	@Test
	public void resolverAnsweringTrueMakesTheHostCheckAgain() {
		host.setLicenseReaderIssueResolver(new LicenseReaderIssueResolver() {
			public boolean resolveLicenseMissing(LicenseReader licenseReader) {
				events.add("resolveLicenseMissing");
				return write(UNVERIFIED);
			}

			public boolean resolveLicenseCorrupted(LicenseReader licenseReader) {
				events.add("resolveLicenseCorrupted");
				return false;
			}
		});
		host.setLicenseHostIssueResolver(new LicenseHostIssueResolver() {
			public boolean resolveLicenseInvalid(LicenseHost licenseHost) {
				events.add("resolveLicenseInvalid");
				return write("not a licence");
			}

			public boolean resolveLicenseExpired(LicenseHost licenseHost) {
				return false;
			}

			public boolean resolveLicenseActivationLockViolation(LicenseHost licenseHost) {
				return false;
			}

			public boolean resolveLicenseMissingActivation(LicenseHost licenseHost, String licensingFacadeName) {
				return false;
			}

			public boolean resolveLicenseNotLocked(LicenseHost licenseHost) {
				return false;
			}
		});
		// Trace: with no file, licenseMissing is reported; the resolver writes UNVERIFIED and
		// answers true, so the host checks again and gets licenseInvalid. The host resolver writes
		// junk and answers true, giving licenseCorrupted with a reason. The reader resolver then
		// answers false, which ends the check with false after six events.
		assertFalse(host.checkLicense());
		assertEquals(6, events.size());
		assertEquals(asList("licenseMissing", "resolveLicenseMissing", "licenseInvalid", "resolveLicenseInvalid"),
				events.subList(0, 4));
		assertTrue(events.get(4).startsWith("licenseCorrupted "));
		assertEquals("resolveLicenseCorrupted", events.get(5));
	}
}
