package com.jp.protection.gui.dialogs.pro;

import com.jp.protection.gui.dialogs.BasicLicenseWizard;
import com.jp.protection.gui.dialogs.panes.LicenseLocationWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.LicenseActivationProgressPane;
import com.jp.protection.gui.dialogs.pro.panes.LicenseActivationWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.OfflineActivationWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.OnlineActivationWizardPane;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.LicenseHostPro;
import com.jp.protection.pub.pro.integration.LicensingFacade;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;

import dev.entities.Customer;
import dev.gui.ResourceUtils;
import dev.gui.UIUtils;
import dev.gui.wizard.InternetConnectionWizardPane;
import dev.gui.wizard.MessageWizardPane;
import dev.gui.wizard.ProgressWizardPane;
import dev.gui.wizard.WizardPane;
import dev.lang.NestedException;

import java.awt.Component;
import java.net.ConnectException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JPanel;

public class LicenseActivationWizard extends BasicLicenseWizard {
    
    /** Resource bundle */
    static ResourceBundle res = ResourceBundle.getBundle(
        decodeString(decodeChars("")));
    /** Encoded resource strings */
    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    /** Cached class object used to load the wizard icon */
    static Class licenseWizardClass;

    /** Wizard icon */    
    protected static final Icon WIZARD_ICON = ResourceUtils.loadImageIcon((licenseWizardClass == null ? (licenseWizardClass = loadClass(decodeString(decodeChars("")))) : licenseWizardClass), decodeString(decodeChars("")));
    
    /** Unable to activate message */
    protected static final String MSG_UNABLE_TO_ACTIVATE = res.getString(decodeString(decodeChars("")));    
    /** Try again message */
    protected static final String MSG_TRY_AGAIN = res.getString(decodeString(decodeChars("")));
    protected static final String MSG_UNABLE_TO_ACTIVATE_TRY_AGAIN = MSG_UNABLE_TO_ACTIVATE + "\n" + MSG_TRY_AGAIN;
    
    /** License location wizard pane */
    protected LicenseLocationWizardPane fLicenseLocationWizardPane;
    /** License activation pane */
    protected LicenseActivationWizardPane fLicenseActivationWizardPane;
    /** Offline activation pane */
    protected OfflineActivationWizardPane fOfflineActivationWizardPane;
    /** Online activation wizard pane */
    protected OnlineActivationWizardPane fOnlineActivationWizardPane;
    /** Internet connection wizard pane*/
    protected InternetConnectionWizardPane fInternetConnectionWizardPane;
    /** Message pane*/
    protected MessageWizardPane fMessageWizardPane;
    
    /** Activate operation */
    protected ProgressWizardPane.Operation fActivateOperation = 
        new ProgressWizardPane.Operation(res.getString(strings[4]),
        res.getString(strings[5]));        
    /** Activation progress pane */
    protected LicenseActivationProgressPane fLicenseActivationProgressPane;
    /** License host */
    protected LicenseHostPro fLicenseHost;
    /** Activation result */
    protected LicensingFacadeResult fActivateResult;
    /** Backend login */
    protected String fLogin;
    /** Backend password */
    protected String fPassword;
    /** Pane to finish wizard by */
    protected WizardPane fFinishWizardPane;

    /** Activate license online in modal mode */
    public static final int OPTION_ACTIVATE_ONLINE = 1;
    /** Activate license offline in modal mode */
    public static final int OPTION_ACTIVATE_OFFLINE = 2;
    /** Choose license in modal mode */
    public static final int OPTION_CHOOSE_LICENSE = 4;
    /** Default wizard options in modal mode */
    public static final int DEFAULT_OPTIONS = OPTION_ACTIVATE_ONLINE | 
        OPTION_ACTIVATE_OFFLINE | OPTION_CHOOSE_LICENSE;    

    /**
     * Constructor with specified parent
     * @param parent parent dialog
     */
    public LicenseActivationWizard(Component parent) {
        super(parent);
        
        // Initialize  
        init();                       
        
        // Define wizard type client property
        ((JPanel) getContentPane()).putClientProperty(strings[2], strings[3]);                
    }
    
    /** Default constructor */
    public LicenseActivationWizard() {
        this(null);
    }
    
    /**
     * Override to set offline activation pane product info
     * @param productInfo product info
     */     
    public void setProductInfo(ProductInfo productInfo) {
        
        // Set product info
        super.setProductInfo(productInfo);
        
        // Recalculate dialog title  
        setTitle(productInfo.getShortName() + strings[1] + res.getString(strings[0]));
        
        // Set offline activation pane product info 
        fOfflineActivationWizardPane.setProductInfo(productInfo); 
    }   
    
    /** @return license location wizard pane */
    public LicenseLocationWizardPane getLicenseLocationWizardPane() {
        return fLicenseLocationWizardPane;
    }    
    
    /** @return license activation wizard pane */
    public LicenseActivationWizardPane getLicenseActivationWizardPane() {
        return fLicenseActivationWizardPane;
    }     
    
    /** @return offline activation wizard pane */
    public OfflineActivationWizardPane getOfflineActivationWizardPane() {
        return fOfflineActivationWizardPane;
    }         
    
    /** @return online activation wizard pane */
    public OnlineActivationWizardPane getOnlineActivationWizardPane() {
        return fOnlineActivationWizardPane;
    }    
    
    /** @return Internet connection wizard pane */
    public InternetConnectionWizardPane getInternetConnectionWizardPane() {
        return fInternetConnectionWizardPane;
    }    
    
    /** initialize wizard panes and properties*/
    private void init() {
        
        // Set window title
        setTitle(res.getString(strings[0]));
        
        // Set wizard icon
        setWizardIcon(WIZARD_ICON);  

        // Add license activation wizard pane
        fLicenseActivationWizardPane = new LicenseActivationWizardPane();
        addWizardPane(fLicenseActivationWizardPane);

        // Add license location wizard pane
        fLicenseLocationWizardPane = new LicenseLocationWizardPane();
        addWizardPane(fLicenseLocationWizardPane);    
    
        // Add offline activation wizard pane
        fOfflineActivationWizardPane = new OfflineActivationWizardPane();
        fOfflineActivationWizardPane.setProductInfo(getProductInfo());
        fOfflineActivationWizardPane.setNextPaneName(strings[6]);
        addWizardPane(fOfflineActivationWizardPane);   
        
        // Add online activation wizard pane
        fOnlineActivationWizardPane = new OnlineActivationWizardPane();
        fOnlineActivationWizardPane.setNextPaneName(strings[7]);
        addWizardPane(fOnlineActivationWizardPane);                
 
        // Add Internet connection wizard pane
        fInternetConnectionWizardPane = new InternetConnectionWizardPane();       
        addWizardPane(fInternetConnectionWizardPane);     
        
        // Add message wizard pane
        fMessageWizardPane = new MessageWizardPane();       
        addWizardPane(fMessageWizardPane);           
        
        // Add activation progress pane
        fLicenseActivationProgressPane = new LicenseActivationProgressPane();
        addWizardPane(fLicenseActivationProgressPane);
        
        // Add activation operations
        fLicenseActivationProgressPane.addOperation(fInitOperation); 
        fLicenseActivationProgressPane.addOperation(fActivateOperation);         
        fLicenseActivationProgressPane.addOperation(fSaveLicenseOperation);         
        
        UIUtils.applyComponentOrientation(this);                
    }
    
    /** @return license host */
    public LicenseHostPro getLicenseHost() {
        return fLicenseHost;
    }

    /** @param licenseHost license host */
    public void setLicenseHost(LicenseHostPro licenseHost) {
        this.fLicenseHost = licenseHost;
    }
    
    /** @return license reader */
    public LicenseReader getLicenseReader() {
        return (fLicenseHost != null ? fLicenseHost.getLicenseReader() : super.getLicenseReader());
    }
        
    /** @return last activation result if any */
    public LicensingFacadeResult getActivationResult() {
        return fActivateResult;
    }    
    
    /** @return license file content */
    protected byte[] getLicenseBytes() {
        return fLicenseHost.getLicenseReader().getLicenseBytes();
    }    

    /** @return backend login */
    public String getLogin() {
        return fLogin;
    }

    /** @param login login */
    public void setLogin(String login) {
        this.fLogin = login;
    }

    /** @return backend password */
    public String getPassword() {
        return fPassword;
    }

    /** @param password password */
    public void setPassword(String password) {
        this.fPassword = password;
    }    

    /** 
     * Activate license
     * @return result
     * @see #getActivationResult
     */    
    public boolean activateLicense() {
        return activateLicense(true);
    }    
    
    /** 
     * Activate license
     * @param showErrors show errors  
     * @return result
     * @see #getActivationResult
     */
    public boolean activateLicense(boolean showErrors) {
        
        boolean result = false;
        
        fActivateResult = null; 
        
        byte[] licenseBytes = null;
        try {
            
            Customer customer = fOnlineActivationWizardPane.getCustomer();

            LicensingFacade licensingFacade = getLicensingFacade();
            
            // Activate
            fActivateOperation.setStatus(2);       
            try {
                fActivateResult = licensingFacade.activateLicense(getLicenseBytes(), 
                    customer, getLicenseHost().getActivationKey(), fLogin, fPassword, null);
                fActivateOperation.setStatus(3);       
            } catch (Throwable e) {
                fActivateOperation.setStatus(4);  
                throw e;
            } 
            
            if (fActivateResult != null) {
                
                // Process activation result
                int activateResult = fActivateResult.getResult();
                if (activateResult == 1) {

                    // Retrieve content for saving
                    licenseBytes = fActivateResult.getLicenseBytes();
                } else if (showErrors) { 

                    // Activation failed
                    error(MSG_UNABLE_TO_ACTIVATE + "\n" + fActivateResult.getMessage());
                }
            } else {
                
              // Activation failed
              error(MSG_UNABLE_TO_ACTIVATE_TRY_AGAIN);
            }
            
        } catch (NestedException e) {

            error(e);    
            
            if (showErrors) { 
                if (e.getNestedException() instanceof ConnectException || 
                    e.getNestedException() instanceof java.rmi.ConnectException) {
                    error(MSG_UNABLE_TO_ACTIVATE + "\n" + e.getMessage() + "\n" + MSG_TRY_AGAIN);
                } else {
                    error(MSG_UNABLE_TO_ACTIVATE_TRY_AGAIN);
                }    
            }
        } catch (Throwable e) {
            
            error(e);
            if (showErrors) { 
                error(MSG_UNABLE_TO_ACTIVATE_TRY_AGAIN);    
            }    
        }            
        
        // Save license file
        if (licenseBytes != null) {
            result = saveLicense(licenseBytes);
        }
        
        return result;
    }            
    
    /**
     * Save license file
     * @param licenseBytes license file content
     * @return result
     */
    protected boolean saveLicense(byte[] licenseBytes) {
        boolean result = super.saveLicense(licenseBytes);
        if (!result) { 
            fActivateResult = null;
        }    
        return result;
    }      

    
    /**
     * Start activation if on activation panes or finish otherwise 
     * @return modal result
     * @see #getModalResult
     */
    protected int doFinish() { 
        
        boolean success = false;
        if (fActiveWizardPane instanceof LicenseActivationWizardPane || 
            fActiveWizardPane instanceof OnlineActivationWizardPane ||
            fActiveWizardPane instanceof InternetConnectionWizardPane) {           

            // Finish active pane
            success = (fActiveWizardPane.finish() == 1);
            
            // Switch to activation progress pane
            if (success) {
                fFinishWizardPane = fActiveWizardPane;
                fLicenseActivationProgressPane.setBackPaneName(fActiveWizardPane.getName());
                setActiveWizardPane(fLicenseActivationProgressPane);
                success = false;
            }
        } else {    
            success = (super.doFinish() == 1);             
        }         

        return (success ? 1 : 0);
    }    
    
    /** Analyze activation and set active wizard pane accordingly */
    public void processActivationResult() {
        
        // Process activation result
        LicensingFacadeResult activateResult = getActivationResult();
        
        if (activateResult != null && 
            activateResult.getResult() == 1) { 
            
            if (activateResult.getLicenseBytes() == null) {
                // Show message for certificate only
                initMessagePane(fMessageWizardPane, activateResult);
                fMessageWizardPane.setBackPaneName(fActiveWizardPane.getBackPaneName());            
                setActiveWizardPane(fMessageWizardPane);
            } else {       
                // Process main flow
                setModalResult(1);
                setVisible(false);
            }                   
            
        // Show finish pane
        } else if (fFinishWizardPane != null) {
            setActiveWizardPane(fFinishWizardPane);
        }     
    }    
    
    /**
     * Set intro pane and run modal
     * @return result 
     */
    public boolean executeModal() {
        setActiveWizardPane(fLicenseActivationWizardPane);
        return super.executeModal();                
    }
    
    /** @return modal options */
    public int getOptions() { 
        return fLicenseActivationWizardPane.getOptions(); 
    }
    
    /** @param options modal options */
    public void setOptions(int options) { 
        fLicenseActivationWizardPane.setOptions(options); 
    }
    
    /** @return issue description */
    public String getIssueDescription() { 
        return fLicenseActivationWizardPane.getIssueDescription();
    }
    
    /** @param issueDescription issue description */
    public void setIssueDescription(String issueDescription) { 
        fLicenseActivationWizardPane.setIssueDescription(issueDescription);
    }    
    
    /** @return issue name */
    public String getIssueName() { 
        return fLicenseActivationWizardPane.getIssueName();
    }
    
    /** @param issueName issue name */
    public void setIssueName(String issueName) { 
        fLicenseActivationWizardPane.setIssueName(issueName);
    }    
    
	/**
	 * Returns java.lang.Class object for specified class name
	 * @param className class name
	 * @return class object
	 */		
	static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());        
        }    
    }    

    /** First decoding step: single-character strings get their character flipped */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    /** Second decoding step: XOR with a five-character key */
    private static String decodeString(char[] chars) {
        for (int i=0, n=chars.length; i<n; i++) {
            switch (i % 5) {
            case 0: chars[i] = (char)(chars[i] ^ 67); break;
            case 1: chars[i] = (char)(chars[i] ^ 126); break;
            case 2: chars[i] = (char)(chars[i] ^ 126); break;
            case 3: chars[i] = (char)(chars[i] ^ 75); break;
            default: chars[i] = (char)(chars[i] ^ 101); break;
            }
        }
        return new String(chars).intern();
    } 
}
