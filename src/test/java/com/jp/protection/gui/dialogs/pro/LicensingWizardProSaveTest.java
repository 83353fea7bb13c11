/*
 * Tests the protected saveLicense through a subclass that exposes it, using a reader that points
 * at a file in a temporary folder. Good bytes must land unchanged in the reader's file. Null bytes
 * fail without any dialog, while a write that fails brings up a single JDialog, and when the
 * closer dismisses it the save returns false.
 */
package com.jp.protection.gui.dialogs.pro;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jp.protection.pub.LicenseReader;

import dev.gui.DialogCloser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Saving an obtained licence through the licensing wizard (BasicLicenseWizard.saveLicense). */
public class LicensingWizardProSaveTest {
	static final byte[] LICENCE = "product=test.product\nlicenseNumber=7\n".getBytes(StandardCharsets.UTF_8);

	@Rule
	public DialogCloser closer = new DialogCloser();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Opens the protected saveLicense to the test. */
	static class SavingWizard extends LicensingWizardPro {
		boolean save(byte[] licenseBytes) {
			return saveLicense(licenseBytes);
		}
	}

	@Test
	public void savedLicenceBytesLandInTheReadersFile() throws Exception {
		// The app folder does not exist yet, so success also shows that saving creates the parent
		// folder.
		File file = new File(folder.getRoot(), "app/licence.properties");
		SavingWizard wizard = new SavingWizard();
		wizard.setLicenseReader(new LicenseReader(file.getPath()));
		assertTrue(wizard.save(LICENCE));
		assertArrayEquals(LICENCE, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void saveFailsWithoutBytesAndWhenTheUserDeclinesToRetryAFailedWrite() {
		SavingWizard wizard = new SavingWizard();
		// Pointing the reader at the temporary folder itself makes the write fail, because a
		// directory cannot be written as a file.
		wizard.setLicenseReader(new LicenseReader(folder.getRoot().getPath()));
		assertFalse(wizard.save(null));
		// No dialog for null bytes: the save gives up before trying to write.
		assertEquals(0, closer.events.size());
		assertFalse(wizard.save(LICENCE));
		assertEquals(asList("JDialog"), closer.events);
	}
}
