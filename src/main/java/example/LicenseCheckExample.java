package example;

import com.jp.protection.gui.dialogs.DefaultLicenseAdapter;
import com.jp.protection.gui.dialogs.DefaultLicenseReaderIssueResolver;
import com.jp.protection.gui.dialogs.pro.DefaultLicenseHostIssueResolver;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.LicenseHostPro;
import com.jp.protection.pub.pro.integration.LicensingFacadeProvider;
import com.jp.protection.pub.pro.integration.ws.LicensingFacadeWS;
import com.jp.protection.pub.pro.integration.ws.gen.LicensingFacadeServiceLocator;

import java.net.URL;

/**
 * What a protected application does with the library: checks the licence file given as the
 * argument, lets the dialogs and wizards handle what is wrong with it, and prints the outcome.
 */
public class LicenseCheckExample {
	public static void main(String[] args) throws Exception {
		ProductInfo productInfo = new ProductInfo();
		productInfo.setName("Example Editor");
		productInfo.setShortName("Editor");
		productInfo.setID("example-editor");
		productInfo.setMajorVersion("1");
		productInfo.setMinorVersion("0");
		productInfo.setSiteText("Example Editor on the web");
		productInfo.setSiteURL("http://localhost:8080/editor");
		productInfo.setFeedbackText("Write to support");
		productInfo.setFeedbackURL("mailto:support@localhost");

		// Without an argument the relative path licence.properties is used, resolved against the
		// working directory.
		LicenseReader reader = new LicenseReader(args.length > 0 ? args[0] : "licence.properties");
		// The vendor's public key is the application's to give; the example has none, so no licence verifies.
		LicenseHostPro host = new LicenseHostPro(productInfo, reader, null);

		DefaultLicenseAdapter adapter = new DefaultLicenseAdapter();
		adapter.setProductInfo(productInfo);
		host.setLicenseAdapter(adapter);
		// The resolvers get the same reader and product info as the host, so a licence they mend
		// is the one the host reads next.
		host.setLicenseReaderIssueResolver(new DefaultLicenseReaderIssueResolver(reader, null, productInfo));
		DefaultLicenseHostIssueResolver hostResolver = new DefaultLicenseHostIssueResolver(host, null);
		hostResolver.setProductInfo(productInfo);
		host.setLicenseHostIssueResolver(hostResolver);

		// The property replaces only the server base; SERVICE_PATH is appended either way, so the
		// property must not include it.
		String url = System.getProperty(LicensingFacadeServiceLocator.URL_PROPERTY, LicensingFacadeServiceLocator.DEFAULT_URL)
				+ LicensingFacadeServiceLocator.SERVICE_PATH;
		// Registered before checkLicense, so the "ws" provider exists for the whole check.
		LicensingFacadeProvider.registerProvider("ws", new LicensingFacadeWS.Provider(new URL(url)));

		boolean valid = host.checkLicense();
		System.out.println(valid ? "The licence is valid." : "There is no valid licence.");
		// Exits explicitly because the AWT threads started by the dialogs would otherwise keep the
		// JVM running.
		System.exit(0);
	}
}
