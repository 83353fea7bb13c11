package dev.gui;

import java.awt.Component;
import java.awt.Desktop;
import java.net.URL;

/**
 * Opens URLs in the system browser.
 */
public class ExternalBrowser {
	/**
	 * Opens the URL in the system browser; tells the user when that fails.
	 * @return false when the URL is null or could not be opened
	 */
	public static boolean callBrowser(URL url, Component parent) {
		if (url == null) {
			return false;
		}
		try {
			// Desktop browsing comes first; the command is used only where BROWSE is unsupported.
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(url.toURI());
			} else {
				// exec returns once the process starts, so a browser that fails later is not
				// noticed.
				Runtime.getRuntime().exec(browserCommand(url.toString()));
			}
			return true;
		} catch (Exception e) {
			JCDialog.error(parent, "Unable to open " + url + " in a browser: " + e.getMessage());
			return false;
		}
	}

	/** The command that opens a URL on this platform. */
	private static String[] browserCommand(String url) {
		String os = System.getProperty("os.name", "").toLowerCase();
		if (os.startsWith("windows")) {
			return new String[] {"rundll32", "url.dll,FileProtocolHandler", url};
		}
		return new String[] {UIUtils.isMac() ? "open" : "xdg-open", url};
	}
}
