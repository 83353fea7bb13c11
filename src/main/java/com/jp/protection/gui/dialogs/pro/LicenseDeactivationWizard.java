/*
 * Drives a license deactivation through a series of wizard panes: a start pane, a
 * vendor-notification pane, an internet-connection pane, an offline pane and a progress pane.
 * execute checks that the license host allows deactivation, runs the modal wizard, then reads the
 * license state to report whether the license was deactivated on the vendor side and locally,
 * locally only, or not at all. Finishing from the notification or connection pane switches to the
 * progress pane instead of closing. deactivateOnline sends the license bytes, key and credentials
 * through the licensing facade and stores the result, and processDeactivationResult then closes
 * the dialog on success or returns to the pane finished from. A license host must be set before
 * execute or deactivateOnline, and user-facing text comes from a resource bundle whose keys pass
 * through the two decode methods.
 */
package com.jp.protection.gui.dialogs.pro;

import com.jp.protection.gui.dialogs.BasicLicenseWizard;
import com.jp.protection.gui.dialogs.pro.panes.LicenseDeactivationProgressPane;
import com.jp.protection.gui.dialogs.pro.panes.LicenseDeactivationWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.NotifyVendorDeactivationWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.OfflineDeactivationWizardPane;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.LicenseHostPro;
import com.jp.protection.pub.pro.integration.LicensingFacade;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;

import dev.gui.ResourceUtils;
import dev.gui.UIUtils;
import dev.gui.wizard.InternetConnectionWizardPane;
import dev.gui.wizard.ProgressWizardPane;
import dev.gui.wizard.WizardPane;
import dev.lang.NestedException;

import java.awt.Component;
import java.net.ConnectException;
import java.util.ResourceBundle;

import javax.swing.Icon;

/**
 * Wizard that deactivates a license online or offline.
 */
public class LicenseDeactivationWizard extends BasicLicenseWizard {
  /**
   * The bundle is loaded during static initialization; the KEY_ constants used by decode are
   * compile-time constants, so they already hold their values here even though they are declared
   * further down.
   */
  static ResourceBundle res = ResourceBundle
      .getBundle(decode(decode("")));

  static Class licenseActivationWizardClass;

  /**
   * The Class object is looked up once and cached in the static field above; classForName turns a
   * missing class into an Error, which would make initialization of this class fail.
   */
  protected static final Icon WIZARD_ICON = ResourceUtils.loadImageIcon(
      licenseActivationWizardClass == null ? licenseActivationWizardClass = classForName(decode(decode(""))) : licenseActivationWizardClass,
      decode(decode("")));

  protected LicenseDeactivationWizardPane fLicenseDeactivationWizardPane;

  protected NotifyVendorDeactivationWizardPane fNotifyVendorDeactivationWizardPane;

  protected InternetConnectionWizardPane fInternetConnectionWizardPane;

  protected OfflineDeactivationWizardPane fOfflineDeactivationWizardPane;

  protected LicenseDeactivationProgressPane fLicenseDeactivationProgressPane;

  /**
   * Instance initializers run after static initialization, so strings is already filled when this
   * reads it.
   */
  protected ProgressWizardPane.Operation fDeactivateOperation = new ProgressWizardPane.Operation(
      res.getString(strings[5]),
      res.getString(strings[3]));

  protected LicenseHostPro fLicenseHost;

  // Wizard options
  public static final int OPTION_DEACTIVATE_ONLINE = 1;

  public static final int OPTION_DEACTIVATE_OFFLINE = 2;

  public static final int OPTION_NOTIFY_VENDOR_ON_FAIL = 4;

  /**
   * Online and offline together: 1 | 2 = 3, with the vendor-notification bit 4 off by default.
   */
  public static final int DEFAULT_OPTIONS = OPTION_DEACTIVATE_ONLINE
      | OPTION_DEACTIVATE_OFFLINE;

  protected int fOptions = DEFAULT_OPTIONS;

  // Properties
  protected String fDeactivationKey = res
      .getString(strings[4]);

  /**
   * Read through decode directly rather than through strings, because static fields initialize in
   * textual order and strings, declared below, is still null at this point.
   */
  protected static final String MSG_UNABLE_TO_DEACTIVATE = res
      .getString(decode(decode("")));

  protected static final String MSG_TRY_AGAIN = res
      .getString(decode(decode("")));

  protected static final String MSG_UNABLE_TO_DEACTIVATE_TRY_AGAIN = MSG_UNABLE_TO_DEACTIVATE
      + "\n" + MSG_TRY_AGAIN;

  // User credentials for online deactivation
  protected String fLogin, fPassword;

  protected LicensingFacadeResult fDeactivationResult;

  /**
   * Wizard pane to finish on
   */
  protected WizardPane fFinishWizardPane;

  /**
   * Return codes of execute, ordered from no deactivation to deactivation both locally and at the
   * vendor.
   */
  public static final int DEACTIVATE_FAIL = 0;

  public static final int DEACTIVATE_LOCAL = 1;

  public static final int DEACTIVATE_LOCAL_VENDOR = 2;

  public InternetConnectionWizardPane getInternetConnectionWizardPane() {
    return fInternetConnectionWizardPane;
  }

  public LicenseDeactivationWizardPane getLicenseDeactivationWizardPane() {
    return fLicenseDeactivationWizardPane;
  }

  public NotifyVendorDeactivationWizardPane getNotifyVendorDeactivationWizardPane() {
    return fNotifyVendorDeactivationWizardPane;
  }

  public OfflineDeactivationWizardPane getOfflineDeactivationWizardPane() {
    return fOfflineDeactivationWizardPane;
  }

  /**
   * Constructor.
   * 
   * @param parent a parent of the dialog.
   */
  public LicenseDeactivationWizard(Component parent) {
    super(parent);

    init();
  }

  public LicenseDeactivationWizard() {
    this(null);
  }

  private void init() {
    setTitle(res.getString(strings[1]));
    setWizardIcon(WIZARD_ICON);

    fLicenseDeactivationWizardPane = new LicenseDeactivationWizardPane();
    fLicenseDeactivationWizardPane.setNextPaneName(strings[2]);
    addWizardPane(fLicenseDeactivationWizardPane);

    fNotifyVendorDeactivationWizardPane = new NotifyVendorDeactivationWizardPane();
    addWizardPane(fNotifyVendorDeactivationWizardPane);

    fInternetConnectionWizardPane = new InternetConnectionWizardPane();
    addWizardPane(fInternetConnectionWizardPane);

    fOfflineDeactivationWizardPane = new OfflineDeactivationWizardPane();
    addWizardPane(fOfflineDeactivationWizardPane);

    fLicenseDeactivationProgressPane = new LicenseDeactivationProgressPane();
    addWizardPane(fLicenseDeactivationProgressPane);

    // The progress pane lists the inherited initialization operation before the deactivation
    // operation, so they appear in that order.
    fLicenseDeactivationProgressPane.addOperation(fInitOperation);

    fLicenseDeactivationProgressPane.addOperation(fDeactivateOperation);

    // Apply default options
    setOptions(DEFAULT_OPTIONS);

    UIUtils.applyComponentOrientation(this);
  }

  public void setProductInfo(ProductInfo productInfo) {
    super.setProductInfo(productInfo);

    // productInfo must be non-null; the title becomes the short name, the separator from
    // strings[6], then the resource title, and only the offline pane receives the product info.
    setTitle(productInfo.getShortName() + strings[6]
        + res.getString(strings[1]));

    fOfflineDeactivationWizardPane.setProductInfo(productInfo);
  }

  public LicenseHostPro getLicenseHost() {
    return fLicenseHost;
  }

  public void setLicenseHost(LicenseHostPro licenseHost) {
    fLicenseHost = licenseHost;
  }

  public LicenseReader getLicenseReader() {
    // Without a host this falls back to the inherited reader; deactivateOnline does not use this
    // fallback and reads from the host directly.
    return (fLicenseHost != null) ?
      fLicenseHost.getLicenseReader() : super.getLicenseReader();
  }

  /**
   * Executes the license deactivation wizard.
   */
  public boolean executeModal() {
    // Starting from the first pane on each run means a repeated execution begins again from the
    // start.
    setActiveWizardPane(fLicenseDeactivationWizardPane);

    return super.executeModal();
  }

  public int getOptions() {
    return fOptions;
  }

  /**
   * Both panes are dereferenced here, so this can only run after init has created them, which is
   * why init calls it last.
   */
  public void setOptions(int options) {
    fOptions = options;

    fLicenseDeactivationWizardPane.setOptions(fOptions);
    fNotifyVendorDeactivationWizardPane.setOptions(fOptions);
  }

  public String getDeactivationKey() {
    return fDeactivationKey;
  }

  public void setDeactivationKey(String deactivationKey) {
    fDeactivationKey = deactivationKey;
  }

  public String getLogin() {
    return fLogin;
  }

  public void setLogin(String login) {
    fLogin = login;
  }

  public String getPassword() {
    return fPassword;
  }

  public void setPassword(String password) {
    fPassword = password;
  }

  public LicensingFacadeResult getDeactivationResult() {
    return fDeactivationResult;
  }

  protected int doFinish() {
    boolean result = false;

    // Finishing from either of these panes does not close the wizard: if the pane's finish returns
    // 1, the pane is remembered, the progress pane is shown, and 0 is returned so the dialog stays
    // open. Every other pane uses the inherited finish.
    if ((fActiveWizardPane instanceof NotifyVendorDeactivationWizardPane) ||
      (fActiveWizardPane instanceof InternetConnectionWizardPane))
    {
      result = fActiveWizardPane.finish() == 1;

      if (result) {
        // Assign the finish wizard pane
        fFinishWizardPane = fActiveWizardPane;

        setActiveWizardPane(fLicenseDeactivationProgressPane);
        result = false;
      }
    }
    else {
      result = super.doFinish() == 1;
    }

    return result ? 1 : 0;
  }

  public void processDeactivationResult() {
    LicensingFacadeResult deactivationResult = getDeactivationResult();
    if (deactivationResult != null &&
        deactivationResult.getResult() == 1)
    {
      setModalResult(1);
      setVisible(false);
    }
    else {
      // On failure or a null result the user is sent back to the pane they finished from; if
      // doFinish never recorded one, the current pane stays.
      if (fFinishWizardPane != null) {
        setActiveWizardPane(fFinishWizardPane);
      }
    }
  }

  /**
   * Deactivate a license online.
   */
  public void deactivateOnline() {
    try {
      LicensingFacade licensingFacade = getLicensingFacade();
      getLicenseHost().getLicense();
      // The operation moves to status 2 before the call, 3 when it returns and 4 when it throws;
      // the rethrow lets the handlers below report the failure.
      fDeactivateOperation.setStatus(2);
      try {
        fDeactivationResult = licensingFacade.deactivateLicense(fLicenseHost.getLicenseReader().getLicenseBytes(),
            getDeactivationKey(), fLogin, fPassword, null);
        fDeactivateOperation.setStatus(3);
      }
      catch (Throwable e) {
        fDeactivateOperation.setStatus(4);
        throw e;
      }

      // A null result and a result code other than 1 both count as failure, but only the latter
      // shows the message carried in the result.
      if (fDeactivationResult != null) {
        if (fDeactivationResult.getResult() != 1) {
          error(fDeactivationResult.getMessage());
        }
      }
      else {
        error(MSG_UNABLE_TO_DEACTIVATE_TRY_AGAIN);
      }
    }
    catch (NestedException e) {
      error(e);

      String message = null;
      Throwable nestedException = e.getNestedException();
      // Both the java.net and the RMI connection failure get the exception message placed between
      // the two standard lines; any other nested cause gets only the standard pair.
      if (nestedException instanceof ConnectException ||
          nestedException instanceof java.rmi.ConnectException)
      {
        // Could not connect to the vendor
        message = MSG_UNABLE_TO_DEACTIVATE + "\n" + e.getMessage() +
          "\n" + MSG_TRY_AGAIN;
      }
      else {
        message = MSG_UNABLE_TO_DEACTIVATE_TRY_AGAIN;
      }
      error(message);
    }
    catch (Throwable e) {
      // Any other failure is reported and followed by the generic retry message.
      error(e);
      error(MSG_UNABLE_TO_DEACTIVATE_TRY_AGAIN);
    }
  }

  /**
   * Execute the license deactivation dialog.
   *
   * @return <code>DEACTIVATE_LOCAL_VENDOR</code> if the license was deactivated on vendor site,
   * <code>DEACTIVATE_LOCAL</code> if the license was deactivated locally only,
   * <code>DEACTIVATE_FAIL</code> if the license deactivation has failed.
   */
  public int execute() {
    int result = DEACTIVATE_FAIL;

    // fLicenseHost must be set, or this throws NullPointerException. Example: executeModal
    // returning true with license state 5 gives DEACTIVATE_LOCAL_VENDOR, false with state 5 gives
    // DEACTIVATE_LOCAL, and any other state gives DEACTIVATE_FAIL whatever the wizard returned.
    if (fLicenseHost.canDeactivateLicense()) {
      boolean deactivateOnVendorSite = executeModal();
      boolean deactivatedOnPC = fLicenseHost.getLicense(false).getLicenseState() == 5;

      if (deactivateOnVendorSite && deactivatedOnPC) {
        result = DEACTIVATE_LOCAL_VENDOR;
      }
      else if (deactivatedOnPC) {
        result = DEACTIVATE_LOCAL;
      }
    }
    else {
      error(this, res.getString(strings[0]));
    }

    return result;
  }

  /**
   * Rolling key for decode(char[]): the index modulo 5 selects KEY_3, KEY_4, KEY_5, KEY_2 and
   * KEY_1 for remainders 0 to 4.
   */
  private static final int KEY_1 =  25;
  private static final int KEY_2 =  30;
  private static final int KEY_3 =  90;
  private static final int KEY_4 =  77;
  private static final int KEY_5 =  122;
  /**
   * Filled in order during static initialization, after the bundle and every static field declared
   * above it.
   */
  private static final String[] strings = {
      decode(decode("")),
      decode(decode("")),
      decode(decode("")),
      decode(decode("")),
      decode(decode("")),
      decode(decode("")),
      decode(decode(""))
  };

  /**
   * Returns the class object associated with the class or interface with the given string name,
   * using the default class loader.
   *
   * @param className the fully qualified name of the desired class.
   * @return The class object for the class with the specified name.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      // Converting the checked exception into an Error lets this call sit inside a static field
      // initializer.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  
  private static char[] decode( String value ) {
      char[] cchar = value.toCharArray(); 
      // Single-character values carry an extra mask
      if( cchar.length == 1 ) { 
          // 0x19 is 25, the same value as KEY_1; a one-character value is XORed with it here and
          // then with KEY_3 at index 0 in the second pass.
          cchar[0] ^= 0x19; 
      } 
      return cchar; 
  }

  private static String decode( char[] charArray ) {
      // charMap aliases the argument, so the input array is changed in place.
      char[] charMap = charArray; 
      // XOR each character with a five-value rolling key
      for(int decodeIndex = 0; charArray.length > decodeIndex ; decodeIndex++ ) { 
           byte magicNumber; 
          switch( decodeIndex % 5) { 
              case 1: magicNumber = KEY_4;
              break;
              case 2: magicNumber = KEY_5;
              break;
              case 3: magicNumber = KEY_2;
              break;
              case 4: magicNumber = KEY_1;
              break;
              case 0: magicNumber = KEY_3;
              break;
              default: magicNumber = KEY_1; 
          } 
          // Example: the character at index 7 uses 7 % 5 = 2, so it is XORed with KEY_5, which is
          // 122.
          charMap[decodeIndex] ^= magicNumber; 
      } 
      // intern returns the pooled String instance for these contents, so equal decoded values
      // share one object.
      return new String(charMap).intern(); 
  }
}
