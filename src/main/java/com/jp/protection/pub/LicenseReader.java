package com.jp.protection.pub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * The licence file at a given path.
 */
public class LicenseReader {
	/** Read by AboutPanel; it stays false. */
	public static boolean z;

	protected String fLicenseLocation;

	public LicenseReader(String licenseLocation) {
		fLicenseLocation = licenseLocation;
	}

	public String getLicenseLocation() {
		return fLicenseLocation;
	}

	/**
	 * @return the content of the licence file, or null when there is no file
	 * @throws UncheckedIOException when the file cannot be read
	 */
	public byte[] getLicenseBytes() {
		File file = new File(fLicenseLocation);
		// A missing path or a directory gives null (no licence) rather than an exception.
		if (!file.isFile()) return null;
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * @return a stream that writes the licence file anew (its folder is created if needed)
	 */
	public OutputStream getLicenseOutputStream() throws IOException {
		File file = new File(fLicenseLocation);
		// The result of mkdirs is not checked. When the folder cannot be made, FileOutputStream
		// throws instead.
		if (file.getParentFile() != null) file.getParentFile().mkdirs();
		// An existing file is truncated.
		return new FileOutputStream(file);
	}
}
