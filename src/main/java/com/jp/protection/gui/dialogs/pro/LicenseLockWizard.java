/*
 * Drives a Swing wizard that locks a license through a licensing service obtained from a
 * LicenseHostPro. init installs a lock pane, a licensing-server pane, an internet-connection pane,
 * a message pane and a progress pane that lists five operations. When one of the first three panes
 * finishes, doFinish switches to the progress pane. lockLicense then runs either one attempt
 * (tryOnce) or a retry loop (tryWait), records success in fLockLicenseResult and picks the pane to
 * return to in fFinishWizardPane. processLockLicenseResult reads those two fields to either close
 * the dialog or go back, so setLicenseHost must be called before any lock attempt or
 * licensing-server step.
 */
package com.jp.protection.gui.dialogs.pro;

import com.jp.protection.gui.dialogs.BasicLicenseWizard;
import com.jp.protection.gui.dialogs.pro.panes.LicenseLockProgressPane;
import com.jp.protection.gui.dialogs.pro.panes.LicenseLockWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.LicensingServerWizardPane;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.LicenseHostPro;
import com.jp.protection.pub.pro.LicensingServiceSupport;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;

import dev.gui.ResourceUtils;
import dev.gui.UIUtils;
import dev.gui.wizard.InternetConnectionWizardPane;
import dev.gui.wizard.MessageWizardPane;
import dev.gui.wizard.ProgressWizardPane;
import dev.gui.wizard.WizardPane;
import dev.lang.BitTools;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * This class implements the dialog for locking a license from LicensingServer system.
 * It uses <em>GUI Framework</em> wizards.
 * <p>The LicenseHostPro must be set using setLicenseHost method before displaying this dialog.
 *
 */
public class LicenseLockWizard extends BasicLicenseWizard {
  /**
   * Resource bundle.
   */
  static ResourceBundle res = ResourceBundle.getBundle(decode(prepare("")));
  
  /**
   * Contains last greeting wizard pane used.
   */
  protected LicenseLockWizardPane fLicenseLockWizardPane;
  
  /**
   * Contains last internet connection wizard pane used.
   */
  protected InternetConnectionWizardPane fInternetConnectionWizardPane;
  
  /**
   * Contains last message wizard pane used.
   */
  protected MessageWizardPane fMessageWizardPane;
  
  /**
   * Contains last licensing server wizard pane used.
   */
  protected LicensingServerWizardPane fLicensingServerWizardPane;
  
  /**
   * Contains last license lock progress pane used.
   */
  protected LicenseLockProgressPane fLicenseLockProgressPane;
  
  /**
   * Class used to load WIZARD_ICON; the initializer below fills it on first use through
   * classForName and reuses it once it is set.
   */
  static Class licenseLockWizardClass;

  /**
   * Loaded once when the class initializes; init installs it on every wizard instance.
   */
  protected static final Icon WIZARD_ICON = ResourceUtils.loadImageIcon(licenseLockWizardClass == null ? (licenseLockWizardClass = classForName(decode(prepare("")))) : licenseLockWizardClass, decode(prepare("")));
  
  /**
   * Progress operation - initializing the connection.
   */
  protected ProgressWizardPane.Operation fInitConnectionOperation = new ProgressWizardPane.Operation(res.getString(strs[4]), res.getString(strs[5]));
  
  /**
   * Progress operation - connecting to the licensing service.
   */
  protected ProgressWizardPane.Operation fConnectingOperation = new ProgressWizardPane.Operation(res.getString(strs[11]), res.getString(strs[9]));
  
  /**
   * Progress operation - checking whether the license can be locked.
   */
  protected ProgressWizardPane.Operation fCanLockOperation = new ProgressWizardPane.Operation(res.getString(strs[12]), res.getString(strs[7]));
  
  /**
   * Progress operation - acquiring the license lock.
   */
  protected ProgressWizardPane.Operation fAcquiringLockOperation = new ProgressWizardPane.Operation(res.getString(strs[6]), res.getString(strs[8]));
  
  /**
   * Progress operation - waiting before the next try.
   */
  protected ProgressWizardPane.Operation fWaitingOperation = new ProgressWizardPane.Operation(res.getString(strs[2]), res.getString(strs[10]));

  /**
   * License host providing the licensing service support.
   */
  protected LicenseHostPro fLicenseHost;
  
  /**
   * Pane whose finish started the last lock attempt; lockLicense overwrites it with the pane to
   * return to, and processLockLicenseResult goes back to it when the lock failed.
   */
  protected WizardPane fFinishWizardPane;
  
  /**
   * Option values are single bits, so they can be combined and tested with BitTools.checkBit;
   * OPTION_CHOOSE_LS is only tested that way in lockLicense.
   */
  public static final int OPTION_TRY_AGAIN = 1;
  public static final int OPTION_WAIT = 2;
  public static final int OPTION_CHOOSE_LS = 4;
  
  /**
   * Evaluates to 1 | 2 = 3.
   */
  public static final int DEFAULT_OPTIONS = OPTION_TRY_AGAIN | LicenseLockWizard.OPTION_WAIT;

  /**
   * Milliseconds slept before a failure status is shown in tryWait.
   */
  public static final int SLEEP_DECORATION = 700;
  /**
   * Total wait between retries in milliseconds; tryWait splits it into 25 sleeps of 25000 / 25 =
   * 1000 ms each and divides by SLEEP_NEXT_TRY_PERIOD to show whole seconds.
   */
  public static final int SLEEP_NEXT_TRY = 25000;
  public static final int SLEEP_NEXT_TRY_PERIOD = 1000;

  /**
   * Constructs a new License Lock wizard with the given parent.
   *
   * @param parent Parent component of this window.
   */
  public LicenseLockWizard(Component parent) {
    // The static strs array is initialized when the class loads, before any instance, so the
    // operation field initializers and this constructor can read it.
    super(parent);

    init();
    
    ((JPanel) getContentPane()).putClientProperty(strs[3], strs[1]);
  }

  /**
   * Constructs a new License Lock wizard without any parent.
   */
  public LicenseLockWizard() {
    this(null);
  }

  public void setProductInfo(ProductInfo productInfo) {
    super.setProductInfo(productInfo);
    
    // productInfo must not be null, since getShortName is called on it; the title joins the short
    // name, a separator string and the localized wizard title.
    setTitle(productInfo.getShortName() + strs[16] + res.getString(strs[13]));
  }

  /**
   * Returns the last internet connection wizard pane installed.
   */
  public InternetConnectionWizardPane getInternetConnectionWizardPane() {
    return fInternetConnectionWizardPane;
  }

  /**
   * Returns the last license lock wizard pane installed.
   */
  public LicenseLockWizardPane getLicenseLockWizardPane() {
    return fLicenseLockWizardPane;
  }

  /**
   * Returns the last license lock progress pane installed.
   */
  public LicenseLockProgressPane getLicenseLockProgressPane() {
    return fLicenseLockProgressPane;
  }

  /**
   * Initializes the wizard - adds the wizard pane instances.
   */
  private void init() {
    // Set title
    setTitle(res.getString(strs[13]));

    // Install icon
    setWizardIcon(WIZARD_ICON);

    // Install wizard panes
    fLicenseLockWizardPane = new LicenseLockWizardPane();
    addWizardPane(fLicenseLockWizardPane);

    fLicensingServerWizardPane = new LicensingServerWizardPane() {
      // Next pane name after which the licensing server address is not stored
      private final String fNoAddressPaneName = decodePaneName("");

      // A finish result of 1 means the pane completed, and only then is the entered server address
      // stored on the host's licensing support; fLicenseHost must already be set.
      public int finish() {
        int result = super.finish();
        if (result == 1) {
          fLicenseHost.getLicensingServiceSupport().setLicensingServerAddress(getLicensingServer());
        }
        
        return result;
      }
      
      public String next() {
        String result = super.next();
        // Compares by reference, not by content; decodePaneName interns its result, so a pane name
        // that is an interned string with the same characters compares identical. For any other
        // next pane the address is stored.
        if (result != fNoAddressPaneName) {
          fLicenseHost.getLicensingServiceSupport().setLicensingServerAddress(getLicensingServer());
        }

        return result;
      }
    };
    addWizardPane(fLicensingServerWizardPane);
    
    fInternetConnectionWizardPane = new InternetConnectionWizardPane();
    addWizardPane(fInternetConnectionWizardPane);

    fMessageWizardPane = new MessageWizardPane();
    addWizardPane(fMessageWizardPane);
    
    // Initialize the progress pane
    fLicenseLockProgressPane = new LicenseLockProgressPane();
    // Operations are added in the order the lock steps run: init connection, connect, can-lock
    // check, acquire, wait.
    fLicenseLockProgressPane.addOperation(fInitConnectionOperation);
    fLicenseLockProgressPane.addOperation(fConnectingOperation);
    fLicenseLockProgressPane.addOperation(fCanLockOperation);
    fLicenseLockProgressPane.addOperation(fAcquiringLockOperation);
    fLicenseLockProgressPane.addOperation(fWaitingOperation);

    addWizardPane(fLicenseLockProgressPane);

    // Apply default gui orientation
    UIUtils.applyComponentOrientation(this);
  }
  
  public LicenseHostPro getLicenseHost() {
    return fLicenseHost;
  }

  public void setLicenseHost(LicenseHostPro licenseHost) {
    fLicenseHost = licenseHost;
  }

  public LicenseReader getLicenseReader() {
    // Falls back to the superclass reader while no license host is set.
    return fLicenseHost != null ? fLicenseHost.getLicenseReader() : super.getLicenseReader();
  }

  /**
   * This method implements executing of this wizard modally.
   * It resets the lock result and starts with the license lock wizard pane.
   *
   * @return Result of displaying the dialog.
   */
  public boolean executeModal() {
    // Cleared so that a success from an earlier run cannot close this run; each run also starts
    // again on the lock pane.
    fLockLicenseResult = false;
    
    setActiveWizardPane(fLicenseLockWizardPane);

    return super.executeModal();
  }

  public int getOptions() {
    // The options, issue name and issue description all live on the lock pane; these accessors
    // only delegate to it.
    return fLicenseLockWizardPane.getOptions();
  }

  public void setOptions(int options) {
    fLicenseLockWizardPane.setOptions(options);
  }

  public String getIssueDescription() {
    return fLicenseLockWizardPane.getIssueDescription();
  }

  public void setIssueDescription(String issueDescription) {
    fLicenseLockWizardPane.setIssueDescription(issueDescription);
  }

  public String getIssueName() {
    return fLicenseLockWizardPane.getIssueName();
  }

  public void setIssueName(String issueName) {
    fLicenseLockWizardPane.setIssueName(issueName);
  }

  /**
   * Overrides standard doFinish to allow custom behavior when current wizard pane
   * was a LicenseLockWizardPane, InternetConnectionWizardPane or LicensingServerWizardPane.
   *
   * @return 1 if the wizard finished, 0 otherwise.
   */
  protected int doFinish() {
    boolean success = false;

    // Only these three panes start a lock attempt; any other active pane uses the standard finish.
    if (fActiveWizardPane instanceof LicenseLockWizardPane 
        || fActiveWizardPane instanceof InternetConnectionWizardPane
        || fActiveWizardPane instanceof LicensingServerWizardPane) {
      success = fActiveWizardPane.finish() == 1;

      if(success) {
        fFinishWizardPane = fActiveWizardPane;
        
        // Hides progress rows that the chosen mode will not use: try-again hides the wait and
        // can-lock rows, wait hides only the wait row until tryWait shows it. Any other value
        // leaves visibility unchanged.
        switch (fLicenseLockWizardPane.getSelectedOption()) {
        case LicenseLockWizard.OPTION_TRY_AGAIN:
          fWaitingOperation.setVisible(false);
          fCanLockOperation.setVisible(false);
          break;
        case LicenseLockWizard.OPTION_WAIT:
          fWaitingOperation.setVisible(false);
          fCanLockOperation.setVisible(true);
          break;
        }

        fLockLicenseResult = false;
        
        // Back on the progress pane returns to the pane that started the attempt.
        fLicenseLockProgressPane.setBackPaneName(fActiveWizardPane.getName());
          
        setActiveWizardPane(fLicenseLockProgressPane);
        
        // Reset to false so that the method returns 0 and the dialog stays open on the progress
        // pane instead of closing.
        success = false;
      }
    } else {
      success = super.doFinish() == 1;
    }

    return success ? 1 : 0;
  }

  protected boolean fLockLicenseResult = false;

  public void processLockLicenseResult() {
    // Success closes the dialog with modal result 1; on failure it returns to the pane that
    // lockLicense chose, or stays put if no pane was ever recorded.
    if(fLockLicenseResult) {
      setModalResult(1);
      setVisible(false);
    } else {
      if (fFinishWizardPane != null) {
        setActiveWizardPane(fFinishWizardPane);
      }
    }
  }

  protected void tryOnce() {
    // Statuses follow one pattern throughout: 2 when a step starts, 3 when it succeeds, 4 when it
    // fails, and 1 when tryWait resets a row.
    fInitConnectionOperation.setStatus(2);
    
    // Get LicensingServiceSupport from the license host
    LicensingServiceSupport lss = fLicenseHost.getLicensingServiceSupport();

    fInitConnectionOperation.setStatus(3);
    fConnectingOperation.setStatus(2);

    LicensingService service = null; 
    try {
      // Releases the old LicensingService, if any
      lss.release();
        
      // Gets new LicensingService
      service = lss.getLicensingService();
    }
    catch (RuntimeException ex) {
      // A RuntimeException from release or getLicensingService is turned into a stored lock
      // result, so getLockResult reports it just as it reports a failed lock.
      fConnectingOperation.setStatus(4);
      lss.setLockResult(LicensingServiceSupport.createResult(ex));
      
      error(lss.getLockResult());
    }

    // service stays null after the exception path, so the lock is only tried on a working
    // connection.
    if (service != null) {
      fConnectingOperation.setStatus(3);
      fAcquiringLockOperation.setStatus(2);
      
      // Tries to acquire the lock
      if (lss.lockLicense(false)) {
        fAcquiringLockOperation.setStatus(3);
        
        fLockLicenseResult = true;
      }
      else {
        fAcquiringLockOperation.setStatus(4);
        error(lss.getLockResult());
      }
    }
  }

  /**
   * Converts the result to text with getMessage and passes it to the error(String) overload.
   */
  protected void error(LicensingServiceResult result) {
    error(getMessage(result));
  }

  protected String getMessage(LicensingServiceResult result) {
    // A result code of 3 is shown as two localized strings joined with a space instead of the
    // service's own message.
    return result.getResult() == 3 ? res.getString(strs[15]) + " " + res.getString(strs[14]) : result.getMessage();
  }

  protected void tryWait() {
    fInitConnectionOperation.setStatus(2);
    
    // Get LicensingServiceSupport from the license host
    LicensingServiceSupport lss = fLicenseHost.getLicensingServiceSupport();
    
    fInitConnectionOperation.setStatus(3);
    
    // Example countdown: at i = 0 the text reads 1000 * 25 / 1000 = 25 seconds, and at i = 24 it
    // reads 1000 * 1 / 1000 = 1.
    final int numOfWaitSteps = 25;
    final String seconds = res.getString(strs[0]);

    try {
      // The loop ends only by returning after a successful lock, or when an exception such as an
      // interrupted sleep reaches the outer catch. That catch is empty, so fLockLicenseResult then
      // keeps its previous value.
      while (true) {	  //infinite loop..
        fConnectingOperation.setStatus(2);

        LicensingService service = null;
        try {
          // Releases the old LicensingService, if any
          lss.release();
        
          // Gets new LicensingService
          service = lss.getLicensingService();
        }
        catch (RuntimeException ex) {
          fConnectingOperation.setStatus(4);
          lss.setLockResult(LicensingServiceSupport.createResult(ex));
        }
        
        if (service != null) {
          fConnectingOperation.setStatus(3);
          fCanLockOperation.setStatus(2);

          // Asks first whether a lock is possible; only a result code of 1 goes on to lockLicense.
          LicensingServiceResult result = lss.canLockLicense();
          
          // Tries to acquire the lock
          if (result.getResult() == 1) {
            fCanLockOperation.setStatus(3);
            fAcquiringLockOperation.setStatus(2);

            if (lss.lockLicense(false)) {
              fAcquiringLockOperation.setStatus(3);
              fLockLicenseResult = true;
              return;
            } else {
              // The short sleep keeps the started status visible before the failure is shown.
              Thread.sleep(SLEEP_DECORATION);
              fAcquiringLockOperation.setStatus(4);
              fAcquiringLockOperation.setStatusText(getMessage(lss.getLockResult()));
            }
          } else {
            Thread.sleep(SLEEP_DECORATION);
            fCanLockOperation.setStatus(4);
            fCanLockOperation.setStatusText(getMessage(result));
            fAcquiringLockOperation.setStatus(4);
          }
        } else {
          fConnectingOperation.setStatus(4);
          fConnectingOperation.setStatusText(getMessage(lss.getLockResult()));
          fCanLockOperation.setStatus(4);
          fAcquiringLockOperation.setStatus(4);
        }

        // Unlike tryOnce, failures do not call error; each failed try shows its message in that
        // row's status text and then waits.
        fWaitingOperation.setVisible(true);
        fWaitingOperation.setStatus(2);
        for(int i = 0; i < numOfWaitSteps; ++i) {
          fWaitingOperation.setStatusText(String.valueOf(SLEEP_NEXT_TRY / numOfWaitSteps * (numOfWaitSteps - i) / SLEEP_NEXT_TRY_PERIOD) + " " + seconds);
          Thread.sleep(SLEEP_NEXT_TRY / numOfWaitSteps);
        }
          
        fWaitingOperation.setStatus(1);
        fWaitingOperation.setVisible(false);
        
        // Rows go back to status 1 with their text cleared so the next pass starts from a clean
        // display.
        fConnectingOperation.setStatus(1);
        fConnectingOperation.setStatusText(null);
        fCanLockOperation.setStatus(1);
        fCanLockOperation.setStatusText(null);
        fAcquiringLockOperation.setStatus(1);
        fAcquiringLockOperation.setStatusText(null);
      } //end of infinite loop
    } catch (Exception ex) {
    }
  }
  
  public boolean isLicensingServerAddressKnown() {
    return fLicenseHost.getLicensingServiceSupport().isLicensingServerAddressKnown();
  }

  public void lockLicense() {
    // Blocks until the chosen mode ends; for OPTION_WAIT that means a successful lock or an
    // exception. Any other selected option makes no attempt.
    switch (fLicenseLockWizardPane.getSelectedOption()) {
      case OPTION_TRY_AGAIN:
        tryOnce();
        break;
      case OPTION_WAIT:
        tryWait();
        break;
    }
    // Example: with options 1 | 4 = 5 and no known server address, the wizard returns to the
    // licensing-server pane so an address can be entered; otherwise it returns to the lock pane.
    if (!isLicensingServerAddressKnown() && BitTools.checkBit(getOptions(), LicenseLockWizard.OPTION_CHOOSE_LS)) {
      fFinishWizardPane = fLicensingServerWizardPane;
    }
    else {
      fFinishWizardPane = fLicenseLockWizardPane;
    }
  }

  static Class classForName(String className) {
    try {
      // A missing class is rethrown as NoClassDefFoundError carrying the same message, so the
      // static icon initializer fails with an Error.
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private static final String decode(char[] seed_) {
    char[] seed = seed_;
    for (int i = 0, len = seed.length; i < len; ++i) {
      char c = seed[i];
      // XORs each character with a key chosen by its position modulo 5, so the keys repeat every
      // five characters; the passed array is changed in place.
      c ^= (i % 5 == 0 ? 0x10 : i % 5 == 1 ? 0x1a : (i % 5 < 4 ? 0x64 : 43));
      seed[i] = c;
    }
    // Interning returns one shared instance for equal contents, which the reference comparison of
    // pane names depends on.
    return new String(seed).intern();
  }

  private static final char[] prepare(String in) {
    char[] chars = in.toCharArray();
    // Only single-character input is masked here
    if (chars.length == 1) {
      // Arrays of any length other than one are returned with their characters unchanged.
      chars[0] ^= 0x2b;
    }
    return chars;
  }

  private static final String decodePaneName(String in) {
    char[] chars = in.toCharArray();
    int i = 0;
    while (i < chars.length) {
      // Uses its own five-position key cycle, different from decode's, and works on a fresh array
      // from toCharArray.
      chars[i] ^= (i % 5 == 0 ? 0x1b : i % 5 == 1 ? 0x19 : i % 5 == 2 ? 0x41 : i % 5 == 3 ? 0x68 : 0x78);
      i++;
    }
    return new String(chars).intern();
  }

  /**
   * Indexed by position throughout the class (strs[0] to strs[16]), so reordering or removing
   * entries changes every lookup that follows.
   */
  private static final String[] strs = {
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
  };
}
