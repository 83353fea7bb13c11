/*
 * Drives one LicenseHostPro through three states of the licence file in turn: absent, unparseable
 * text, and a complete file that the host still rejects. After each state it checks that
 * checkLicense fails and that callbacks and dialogs happened in the expected order. The adapter
 * and resolver subclasses only record their callback name before delegating, while the
 * DialogCloser rule closes each dialog and records its class name.
 */
package com.jp.protection.gui.dialogs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jp.protection.gui.dialogs.pro.DefaultLicenseHostIssueResolver;
import com.jp.protection.pub.License;
import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.LicenseHostPro;

import dev.gui.DialogCloser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The licence check as the user meets it: the default adapter and resolvers show their dialogs and wizards. */
public class LicenseCheckDialogsTest {
	@Rule
	public DialogCloser closer = new DialogCloser();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void missingCorruptedAndUnverifiedLicencesReachTheirDialogAndWizardAndFail() throws Exception {
		// Sharing the closer's list puts callback names and closed dialog names into one ordered
		// record, which is what lets the assertions check how they interleave.
		final List<String> events = closer.events;
		ProductInfo product = new ProductInfo();
		product.setID("test.product");
		product.setShortName("Test");
		File file = new File(folder.getRoot(), "licence.properties");
		LicenseReader reader = new LicenseReader(file.getPath());
		LicenseHostPro host = new LicenseHostPro(product, reader, null);

		// Each override records first and then calls super, so the recorded name comes before
		// whatever dialog the default behaviour opens.
		DefaultLicenseAdapter adapter = new DefaultLicenseAdapter() {
			public void licenseMissing(LicenseReader licenseReader, String errorMessage) {
				events.add("licenseMissing");
				super.licenseMissing(licenseReader, errorMessage);
			}

			public void licenseCorrupted(LicenseReader licenseReader, String errorMessage) {
				events.add("licenseCorrupted");
				super.licenseCorrupted(licenseReader, errorMessage);
			}

			public void licenseInvalid(LicenseHost licenseHost, License license) {
				events.add("licenseInvalid");
				super.licenseInvalid(licenseHost, license);
			}
		};
		adapter.setProductInfo(product);
		DefaultLicenseReaderIssueResolver readerResolver = new DefaultLicenseReaderIssueResolver(reader, null, product) {
			public boolean resolveLicenseMissing(LicenseReader licenseReader) {
				events.add("resolveLicenseMissing");
				return super.resolveLicenseMissing(licenseReader);
			}

			public boolean resolveLicenseCorrupted(LicenseReader licenseReader) {
				events.add("resolveLicenseCorrupted");
				return super.resolveLicenseCorrupted(licenseReader);
			}
		};
		DefaultLicenseHostIssueResolver hostResolver = new DefaultLicenseHostIssueResolver(host, null) {
			public boolean resolveLicenseInvalid(LicenseHost licenseHost) {
				events.add("resolveLicenseInvalid");
				return super.resolveLicenseInvalid(licenseHost);
			}
		};
		hostResolver.setProductInfo(product);
		host.setLicenseAdapter(adapter);
		host.setLicenseReaderIssueResolver(readerResolver);
		host.setLicenseHostIssueResolver(hostResolver);

		assertFalse(host.checkLicense());
		// For a missing file the order is: the adapter callback, its error dialog closed by the
		// rule, then the reader resolver, whose licensing wizard is closed too, and the check
		// still fails.
		assertEquals(asList("licenseMissing", "LicenseErrorDialog", "resolveLicenseMissing", "LicensingWizard"), events);

		events.clear();
		// Text with no property entries is reported as corrupted rather than missing, which
		// switches the path to licenseCorrupted and resolveLicenseCorrupted.
		Files.write(file.toPath(), "not a licence".getBytes(StandardCharsets.UTF_8));
		assertFalse(host.checkLicense());
		assertEquals(asList("licenseCorrupted", "LicenseErrorDialog", "resolveLicenseCorrupted", "LicensingWizard"), events);

		events.clear();
		Files.write(file.toPath(), "product=test.product\nlicenseNumber=7\nlicenseOptions=0\nsignature=c2lnbmF0dXJl\n"
				.getBytes(StandardCharsets.UTF_8));
		assertFalse(host.checkLicense());
		// A file naming the product gets past the reader, so the failure moves to the host:
		// licenseInvalid is reported and the host resolver opens the pro wizard instead of the
		// reader's wizard.
		assertEquals(asList("licenseInvalid", "LicenseErrorDialog", "resolveLicenseInvalid", "LicensingWizardPro"), events);
	}
}
