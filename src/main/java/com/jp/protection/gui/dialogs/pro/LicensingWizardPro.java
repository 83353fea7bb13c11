/*
 * Adds three ways of getting a license to the base licensing wizard: requesting an evaluation,
 * entering a serial number, or asking a licensing server. The constructor registers the extra
 * panes and gives the progress pane its init, get and save-license operations. When a listed pane
 * finishes, doFinish records that pane and switches to the progress pane. request then dispatches
 * on the operation selected in the licensing pane, and processRequestResult either closes the
 * dialog with modal result 1, shows the message pane, or goes back to the recorded pane.
 * fRequestResult, fFinishWizardPane and the status of fGetOperation carry state between these
 * steps.
 */
package com.jp.protection.gui.dialogs.pro;

import com.jp.protection.gui.dialogs.LicensingWizard;
import com.jp.protection.gui.dialogs.panes.LicensingWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.CustomWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.CustomerWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.LicensingServerWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.LicensingWizardProgressPane;
import com.jp.protection.gui.dialogs.pro.panes.RequestEvaluationWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.SerialNumberCustomerWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.SerialNumberWizardPane;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.LicenseHostPro;
import com.jp.protection.pub.pro.LicensingServiceSupport;
import com.jp.protection.pub.pro.integration.LicenseDescr;
import com.jp.protection.pub.pro.integration.LicensingFacade;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceProvider;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;

import dev.entities.Customer;
import dev.gui.UIUtils;
import dev.gui.wizard.InternetConnectionWizardPane;
import dev.gui.wizard.MessageWizardPane;
import dev.gui.wizard.ProgressWizardPane;
import dev.gui.wizard.WizardPane;
import dev.lang.BitTools;
import dev.lang.NestedException;

import java.awt.Component;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

/**
 * Relies on base-class members that are used here but set up elsewhere: fLicensingWizardPane,
 * fActiveWizardPane, fInitOperation, fSaveLicenseOperation and fProductInfo.
 */
public class LicensingWizardPro extends LicensingWizard {
    /**
     * Keys are built once at class load by text(chars(...)). They serve as pane names (1, 10, 11),
     * a preferences node name (4), argument map keys (5, 6), a substring searched in error
     * messages (9) and resource bundle keys (0, 2, 3, 7, 8).
     */
    private static final String[] encodedStrings = {
        /* 0 */ text(chars("")),
        /* 1 */ text(chars("")),
        /* 2 */ text(chars("")),
        /* 3 */ text(chars("")),
        /* 4 */ text(chars("")),
        /* 5 */ text(chars("")),
        /* 6 */ text(chars("")),
        /* 7 */ text(chars("")),
        /* 8 */ text(chars("")),
        /* 9 */ text(chars("")),
        /* 10 */ text(chars("")),
        /* 11 */ text(chars(""))
    };
    /**
     * Static fields initialise in textual order, so encodedStrings and this bundle exist before
     * the MSG_* constants read from it. If getBundle fails, class initialisation fails.
     */
    static ResourceBundle res = ResourceBundle.getBundle(text(chars("")));

    /**
     * The std constructor.
     */
    public LicensingWizardPro(Component aParent) {
        // The super constructor must run first, because the lines below use fLicensingWizardPane
        // and fInitOperation, which come from the base class. Instance field initialisers such as
        // fGetOperation run right after super returns.
        super(aParent);
        fRequestEvaluationWizardPane = new RequestEvaluationWizardPane();
        // After the evaluation pane, the wizard moves to the pane named by key 1 rather than to
        // the next pane in insertion order.
        fRequestEvaluationWizardPane.setNextPaneName(encodedStrings[1]);
        addWizardPane(fRequestEvaluationWizardPane);
        fInternetConnectionWizardPane = new InternetConnectionWizardPane();
        addWizardPane(fInternetConnectionWizardPane);
        fSerialNumberWizardPane = new SerialNumberWizardPane();
        addWizardPane(fSerialNumberWizardPane);
        fLicensingServerWizardPane = new LicensingServerWizardPane();
        addWizardPane(fLicensingServerWizardPane);
        fMessageWizardPane = new MessageWizardPane();
        addWizardPane(fMessageWizardPane);
        // Only the evaluation and serial-number choices are enabled here; the licensing-server
        // choice depends on a license host and is switched in setLicenseHost.
        fLicensingWizardPane.setRequestEvalEnabled(true);
        fLicensingWizardPane.setEnterSerialNumberEnabled(true);
        fSerialNumberCustomerWizardPane = new SerialNumberCustomerWizardPane();
        addWizardPane(fSerialNumberCustomerWizardPane);
        fLicensingWizardProgressPane = new LicensingWizardProgressPane();
        addWizardPane(fLicensingWizardProgressPane);
        // Operations are shown in the order added: init, then get, then save license. The request
        // methods below update their statuses.
        fLicensingWizardProgressPane.addOperation(fInitOperation);
        fLicensingWizardProgressPane.addOperation(fGetOperation);
        fLicensingWizardProgressPane.addOperation(fSaveLicenseOperation);
        fCustomWizardPane = new CustomWizardPane();
        addWizardPane(fCustomWizardPane);
        // Runs after every pane has been added, so all of them receive the orientation.
        UIUtils.applyComponentOrientation(this);
    }

    /** The request evaluation wizard pane. */
    protected RequestEvaluationWizardPane fRequestEvaluationWizardPane;
    /** The internet connection wizard pane. */
    protected InternetConnectionWizardPane fInternetConnectionWizardPane;
    /** The serial number wizard pane. */
    protected SerialNumberWizardPane fSerialNumberWizardPane;
    /** The serial number customer wizard pane. */
    protected SerialNumberCustomerWizardPane fSerialNumberCustomerWizardPane;
    /** The messages wizard pane. */
    protected MessageWizardPane fMessageWizardPane;
    /** The license wizard progress pane. */
    protected LicensingWizardProgressPane fLicensingWizardProgressPane;
    protected LicensingServerWizardPane fLicensingServerWizardPane;
    protected CustomWizardPane fCustomWizardPane;


    /**
     * Shared by all three request paths. Its status is set to 2 before contacting the source, 3 on
     * success and 4 on failure.
     */
    protected ProgressWizardPane.Operation fGetOperation = new ProgressWizardPane.Operation(res.getString(encodedStrings[3]), res.getString(encodedStrings[2]));

    public LicensingServerWizardPane getLicensingServerWizardPane() {
        return fLicensingServerWizardPane;
    }


    public LicensingWizardProgressPane getLicensingWizardProgressPane() {
        return fLicensingWizardProgressPane;
    }

    public SerialNumberCustomerWizardPane getSerialNumberCustomerWizardPane() {
        return fSerialNumberCustomerWizardPane;
    }

    public SerialNumberWizardPane getSerialNumberWizardPane() {
        return fSerialNumberWizardPane;
    }

    public InternetConnectionWizardPane getInternetConnectionWizardPane() {
        return fInternetConnectionWizardPane;
    }

    public RequestEvaluationWizardPane getRequestEvaluationWizardPane() {
        return fRequestEvaluationWizardPane;
    }

    public CustomWizardPane getCustomWizardPane() {
        return fCustomWizardPane;
    }

    /**
     * The std constructor.
     */
    public LicensingWizardPro() {
        this(null);
    }

    /**
     * Only an evaluation request can lead to the custom pane; every other operation returns false.
     */
    protected boolean isShowCustomPane(int aOp) {
        boolean result = false;
        switch (aOp) {
            case LicensingWizardPane.OPERATION_REQUEST_EVALUATION:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Off by default. When set, evaluation requests pass through the custom pane and its values
     * are sent with the request.
     */
    protected boolean fShowCustomPane = false;

    public boolean isShowCustomPane() {
        return fShowCustomPane;
    }

    public void setShowCustomPane(boolean aShowCustomPane) {
        fShowCustomPane = aShowCustomPane;
    }

    /**
     * Requires both the flag and an evaluation operation selected in the first pane.
     */
    protected boolean isNeedShowCustomPane() {
        return isShowCustomPane() && isShowCustomPane(getLicensingWizardPane().getSelectedOperation());
    }

    protected String doNext() {
        String result = super.doNext();
        // When the base result is not the name at key 11, a customer pane is active and the custom
        // pane is needed, navigation goes to the pane named by key 10 instead.
        if (!encodedStrings[11].equals(result) && ((fActiveWizardPane instanceof CustomerWizardPane)) && isNeedShowCustomPane()) {
            result = encodedStrings[10];
        }
        return result;
    }

    protected boolean canFinish() {
        boolean result = super.canFinish();
        // Blocks Finish on a customer pane while the custom pane is still due, so the user cannot
        // skip it.
        if (result && ((fActiveWizardPane instanceof CustomerWizardPane)) && isNeedShowCustomPane()) {
            result = false;
        }
        return result;
    }

    /**
     * Uses the product's short name as the user preferences node, falling back to the full name
     * when the short name is null. getProductInfo must not be null here.
     */
    protected Preferences getPreferences() {
        String name = getProductInfo().getShortName();
        if (name == null) {
            name = getProductInfo().getName();
        }
        return Preferences.userRoot().node(name);
    }

    public void setProductInfo(ProductInfo aValue) {
        super.setProductInfo(aValue);
        if (fProductInfo != null) {
            // The connection pane stores its settings in a child node under key 4, set only once
            // product info is known.
            fInternetConnectionWizardPane.setPreferences(getPreferences().node(encodedStrings[4]));
        }
    }

    /**
     * Holds the last facade response. It is cleared at the start of each facade request and
     * whenever saveLicense fails, so processRequestResult only treats it as a success after the
     * license was saved.
     */
    protected LicensingFacadeResult fRequestResult;

    public LicensingFacadeResult getRequestResult() {
        return fRequestResult;
    }

    protected boolean saveLicense(byte[] aBytes) {
        boolean result = super.saveLicense(aBytes);
        if (!result) {
            fRequestResult = null;
        }
        return result;
    }

    protected LicenseDescr getLicenseDescr() {
        ProductInfo pi = getProductInfo();
        LicenseDescr result = new LicenseDescr();
        result.setProductMajorVersion(pi.getMajorVersion());
        result.setProductMinorVersion(pi.getMinorVersion());
        result.setProduct(pi.getID());
        result.setProductEdition(pi.getEdition());
        // License type 2 asks for an extended evaluation, otherwise type 1.
        result.setLicenseType(isRequestExtEvaluation() ? 2 : 1);
        return result;
    }

    protected String fLogin;
    protected String fPassword;
    /**
     * The map stored here is changed in place by requestEvaluation (custom values via putAll) and
     * by prepareArguments (activation keys), so entries added by one request remain for the next.
     */
    protected HashMap fArguments;

    public String getLogin() {
        return fLogin;
    }

    public void setLogin(String aLogin) {
        fLogin = aLogin;
    }

    public String getPassword() {
        return fPassword;
    }

    public void setPassword(String aPassword) {
        fPassword = aPassword;
    }

    public HashMap getArguments() {
        return fArguments;
    }

    public void setArguments(HashMap aArguments) {
        fArguments = aArguments;
    }

    protected static final String MSG_UNABLE_TO_GET_EVAL = res.getString(text(chars("")));
    protected static final String MSG_TRY_AGAIN = res.getString(encodedStrings[7]);
    /**
     * Used when there is no facade result or no specific cause to show.
     */
    protected static final String MSG_UNABLE_TO_GET_EVAL_TRY_AGAIN = MSG_UNABLE_TO_GET_EVAL + "\n" + MSG_TRY_AGAIN;

    /**
     * Gets an evaluation license through the facade for the customer entered in the evaluation
     * pane, reports any failure through error, and saves the license only if the result code is 1
     * and bytes were returned.
     */
    public void requestEvaluation() {
        fRequestResult = null;
        byte[] downloadedLicense = null;
        try {
            Customer customer = fRequestEvaluationWizardPane.getCustomer();
            LicensingFacade facade = getLicensingFacade();
            fGetOperation.setStatus(2);
            try {
                Map info = getArguments();
                // With no stored arguments, the custom pane's map is sent as is. Otherwise its
                // values are merged into the stored map, overriding equal keys.
                if (isShowCustomPane()) {
                    if (info == null) {
                        info = fCustomWizardPane.getValues();
                    } else {
                        info.putAll(fCustomWizardPane.getValues());
                    }
                }
                fRequestResult = facade.getLicense(getLicenseDescr(), customer, getLogin(), getPassword(), info);
                fGetOperation.setStatus(3);
            } catch (Exception e) {
                fGetOperation.setStatus(4);
                // The get operation is marked failed before rethrowing, so the outer handlers
                // below report the error.
                throw e;
            }
            if (fRequestResult != null) {
                // Result code 1 means success. Any other code shows the facade's message after the
                // generic text.
                if (fRequestResult.getResult() == 1) {
                    downloadedLicense = fRequestResult.getLicenseBytes();
                } else {
                    error(MSG_UNABLE_TO_GET_EVAL + "\n" + fRequestResult.getMessage());
                }
            } else {
                error(MSG_UNABLE_TO_GET_EVAL_TRY_AGAIN);
            }
        } catch (NestedException e) {
            // Reports the exception first, then a user message. Only connection failures from
            // java.net or RMI add the exception text to it.
            error(e);
            if ((e.getNestedException() instanceof ConnectException) || (e.getNestedException() instanceof java.rmi.ConnectException)) {
                error(MSG_UNABLE_TO_GET_EVAL + "\n" + e.getMessage() + "\n" + MSG_TRY_AGAIN);
            } else {
                error(MSG_UNABLE_TO_GET_EVAL_TRY_AGAIN);
            }
        } catch (Throwable e) {
            error(e);
            error(MSG_UNABLE_TO_GET_EVAL_TRY_AGAIN);
        }
        // Saving runs after all error handling and outside the try, so an exception from
        // saveLicense is not caught here.
        if (downloadedLicense != null) {
            saveLicense(downloadedLicense);
        }
    }

    protected LicenseHostPro fLicenseHost;

    public LicenseHostPro getLicenseHost() {
        return fLicenseHost;
    }

    public void setLicenseHost(LicenseHostPro licenseHost) {
        fLicenseHost = licenseHost;
        fLicensingWizardPane.setLicensingServerEnabled(licenseHost != null && licenseHost.getLicensingServiceSupport().hasLicensingServiceProvider());
    }

    /**
     * Returns the stored argument map, created if needed, with the host's activation key and
     * activation lock key for this serial number added. With no license host, it returns the
     * stored map unchanged, which may be null.
     */
    protected HashMap prepareArguments(String aSerialNumber) {
        HashMap info = getArguments();
        if (fLicenseHost != null) {
            if (info == null) {
                info = new HashMap();
            }
            info.put(encodedStrings[5], fLicenseHost.getActivationKey(aSerialNumber));
            info.put(encodedStrings[6], fLicenseHost.getActivationLockKey(aSerialNumber));

        }
        return info;
    }

    /**
     * Like requestEvaluation but keyed by the entered serial number. It returns true when license
     * bytes were downloaded, even if saving them then fails.
     */
    public boolean requestLicenseBySerialNumber() {
        boolean result = false;
        fRequestResult = null;
        byte[] downloadedLicense = null;
        try {
            Customer customer = fSerialNumberCustomerWizardPane.getCustomer();
            LicensingFacade facade = getLicensingFacade();
            fGetOperation.setStatus(2);
            try {
                String serialNumber = fSerialNumberWizardPane.getSerialNumber();
                fRequestResult = facade.getLicense(serialNumber, customer, getLogin(), getPassword(), prepareArguments(serialNumber));
                fGetOperation.setStatus(3);
            } catch (Throwable e) {
                fGetOperation.setStatus(4);
                throw e;
            }
            if (fRequestResult != null) {
                if (fRequestResult.getResult() == 1) {
                    downloadedLicense = fRequestResult.getLicenseBytes();
                    result = downloadedLicense != null;
                } else {
                    error(MSG_UNABLE_TO_GET_LICENSE_BY_S_N + "\n" + fRequestResult.getMessage());
                }
            } else {
                error(MSG_UNABLE_TO_GET_LICENSE_BY_S_N_TRY_AGAIN);
            }
        } catch (NestedException e) {
            error(e);
            // An error message containing key 9 is treated as an invalid serial number. Setting
            // fFinishWizardPane to the serial number pane makes processRequestResult return the
            // user there to correct it.
            if (e.getMessage().indexOf(encodedStrings[9]) != -1) {
                error(MSG_INVALID_S_N);
                fFinishWizardPane = fSerialNumberWizardPane;
            } else {
                if ((e.getNestedException() instanceof ConnectException) || (e.getNestedException() instanceof java.rmi.ConnectException)) {
                    error(MSG_UNABLE_TO_GET_LICENSE_BY_S_N + "\n" + e.getMessage() + "\n" + MSG_TRY_AGAIN);
                } else {
                    error(MSG_UNABLE_TO_GET_LICENSE_BY_S_N_TRY_AGAIN);
                }
            }
        } catch (Throwable e) {
            error(e);
            error(MSG_UNABLE_TO_GET_LICENSE_BY_S_N_TRY_AGAIN);
        }
        if (downloadedLicense != null) {
            saveLicense(downloadedLicense);
        }
        return result;
    }

    /**
     * Pane to return to after a failed request. It is set when a pane finishes in doFinish, or by
     * the invalid-serial case.
     */
    protected WizardPane fFinishWizardPane;
    protected static final String MSG_INVALID_S_N = res.getString(text(chars("")));
    protected static final String MSG_UNABLE_TO_GET_LICENSE_BY_S_N = res.getString(text(chars("")));
    protected static final String MSG_UNABLE_TO_GET_LICENSE_BY_S_N_TRY_AGAIN = MSG_UNABLE_TO_GET_LICENSE_BY_S_N + "\n" + MSG_TRY_AGAIN;

    /**
     * For the listed panes, a successful finish (1) does not close the dialog. It records the
     * pane, gives the progress pane a Back target and switches to it, then returns 0. Other panes
     * use the base behaviour.
     */
    protected int doFinish() {
        boolean result = false;
        if ((fActiveWizardPane instanceof RequestEvaluationWizardPane) ||
                (fActiveWizardPane instanceof InternetConnectionWizardPane) ||
                (fActiveWizardPane instanceof SerialNumberWizardPane) ||
                (fActiveWizardPane instanceof SerialNumberCustomerWizardPane) ||
                (fActiveWizardPane instanceof LicensingServerWizardPane) ||
                (fActiveWizardPane instanceof CustomWizardPane)) {
            result = fActiveWizardPane.finish() == 1;
            if (result) {
                fFinishWizardPane = fActiveWizardPane;
                fLicensingWizardProgressPane.setBackPaneName(fActiveWizardPane.getName());
                setActiveWizardPane(fLicensingWizardProgressPane);
                // Reset so the method returns 0 and the dialog stays open while the progress pane
                // runs.
                result = false;
            }
        } else {
            result = super.doFinish() == 1;
        }
        return result ? 1 : 0;
    }


    /**
     * Decides how the wizard continues after a request: success with bytes closes the dialog,
     * success without bytes shows the message pane, and failure returns to fFinishWizardPane if
     * one is set.
     */
    public void processRequestResult() {
        byte[] licenseBytes = null;
        boolean success = false;
        // operation 5: license obtained from a licensing server
        if (getLicensingWizardPane().getSelectedOperation() == LicensingWizardPane.OPERATION_LICENSING_SERVER) {
            // fLicenseHost is used without a null check. The server operation is enabled only when
            // a host with a licensing service provider was set.
            LicensingServiceSupport lsSupport = fLicenseHost.getLicensingServiceSupport();
            LicensingServiceResult result = lsSupport.getObtainLicenseResult();
            if (result != null && result.getResult() == 1) {
                success = true;
                // Only a LicenseResult carries license bytes. Another success type leaves
                // licenseBytes null and leads to the message pane.
                if (result instanceof LicensingServiceResult.LicenseResult) {
                    licenseBytes = ((LicensingServiceResult.LicenseResult) result).getResponse().getLicenseBytes();
                }
            }
        } else {
            LicensingFacadeResult result = getRequestResult();
            if (result != null && result.getResult() == 1) {
                success = true;
                licenseBytes = result.getLicenseBytes();
            }
        }
        // The message pane is always built from the facade result, whichever path decided success.
        LicensingFacadeResult result = getRequestResult();
        if (success) {
            if (licenseBytes != null) {
                // Modal result 1 with the dialog hidden signals that a license was obtained.
                setModalResult(1);
                setVisible(false);
            } else {
                initMessagePane(fMessageWizardPane, result);
                fMessageWizardPane.setBackPaneName(fActiveWizardPane.getBackPaneName());
                // The message pane's Back goes wherever the current pane's Back pointed.
                setActiveWizardPane(fMessageWizardPane);
            }
        } else {
            if (fFinishWizardPane != null) {
                setActiveWizardPane(fFinishWizardPane);
            }
        }


    }

    public boolean isSkipCustomerInfoForSerialNumbers() {
        // Stored as bit 1 of the wizard options.
        return BitTools.checkBit(getOptions(), 1);
    }

    public void setSkipCustomerInfoForSerialNumbers(boolean aSkipCustomerInfoForSerialNumbers) {
        setOptions(BitTools.toggleBit(getOptions(), 1, aSkipCustomerInfoForSerialNumbers));
        // update refreshes the wizard so the new option takes effect.
        update();
    }

    /**
     * Creates a service provider for the server chosen in the server pane and a service from it.
     * If a service was created, it asks for a license for this product and saves any bytes
     * returned. The provider is released in all cases.
     */
    public void requestLicenseFromLS() {
        fInitOperation.setStatus(2);
        LicensingServiceSupport lsSupport = fLicenseHost.getLicensingServiceSupport();
        LicensingServiceProvider sp = lsSupport.createLicensingServiceProvider(fLicensingServerWizardPane.getLicensingServer());
        try {
            LicensingService service = lsSupport.createLicensingService(sp);
            try {
                fInitOperation.setStatus(3);
            } catch (RuntimeException e) {
                fInitOperation.setStatus(4);
                error(LicensingServiceSupport.createResult(e));
            }
            // With a null service neither the get operation nor an error is reported here.
            if (service != null) {
                fGetOperation.setStatus(2);
                if (lsSupport.obtainLicense(service, getProductInfo())) {
                    fGetOperation.setStatus(3);
                    byte[] licenseBytes = lsSupport.getObtainedLicenseBytes();
                    if (licenseBytes != null) {
                        saveLicense(licenseBytes);
                    }
                } else {
                    fGetOperation.setStatus(4);
                    error(lsSupport.getObtainLicenseResult());
                }
            }
        } catch (Throwable e) {
            // Any failure, including one while obtaining or saving, is shown as the user message
            // derived from the exception.
            error(LicensingServiceSupport.getUserMessage(e));
        } finally {
            // Runs even after an exception, so the provider is always released once created.
            if (sp != null) {
                sp.release();
            }
        }
    }

    /**
     * Falls back to the resource string at key 0 when the result gives no message.
     */
    protected void error(LicensingServiceResult result) {
        String msg = getMessage(result);
        error(msg != null ? msg : res.getString(encodedStrings[0]));
    }

    protected String getMessage(LicensingServiceResult result) {
        // Result code 3 is shown as two resource strings joined by a space; key 7 also supplies
        // MSG_TRY_AGAIN. Any other code uses the result's own message.
        return result.getResult() == 3 ?
                res.getString(encodedStrings[8]) + " " + res.getString(encodedStrings[7]) :
                result.getMessage();
    }

    /**
     * Runs the request that matches the operation chosen in the first pane. Any other operation
     * does nothing.
     */
    public void request() {
        int operation = getLicensingWizardPane().getSelectedOperation();
        switch (operation) {
            case LicensingWizardPane.OPERATION_REQUEST_EVALUATION:
                requestEvaluation();
                break;
            case LicensingWizardPane.OPERATION_ENTER_SERIAL_NUMBER:
                requestLicenseBySerialNumber();
                break;
            case LicensingWizardPane.OPERATION_LICENSING_SERVER:
                requestLicenseFromLS();
                break;
            default:
                break;
        }
    }

    // first step of decoding an obfuscated string literal
    private static char[] chars(String value) {
		// Changes only a one-character array, XOR-ing its char with 0x23 in place. Empty and
		// longer arrays are returned unchanged. For example, 'A' (0x41) becomes 0x62.
		char[] result = value.toCharArray();
		if (result.length == 1) {
			result[0] ^= 0x23;
		}
		return result;
    }

	// second step of decoding an obfuscated string literal
	private static String text(char[] chars) {
		// XORs each char with a key chosen by index mod 5 (0x32, 0x14, 0x6E, 0x0E, 0x23), so index
		// 7 uses 0x6E. A one-character input gets 0x23 from chars and then 0x32 here, a net XOR of
		// 0x11.
		for (int i = 0, l = chars.length; i < l; i++) {
	      switch (i % 5) {
	         case 0: chars[i] ^= 0x32;
	            break;
	         case 1: chars[i] ^= 0x14;
	            break;
	         case 2: chars[i] ^= 0x6E;
	            break;
	         case 3: chars[i] ^= 0xE;
	            break;
	         default: chars[i] ^= 0x23;
	      }
	    }
	    // Interned, so equal results share one instance; the code still compares them with equals.
	    return new String(chars).intern();
	}

}
