package com.jp.protection.gui.dialogs.pro;

import com.jp.protection.gui.dialogs.LicensingWizard;
import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseHostIssueResolver;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.LicenseHostPro;

import dev.lang.BitTools;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.Icon;

public class DefaultLicenseHostIssueResolver implements LicenseHostIssueResolver
{

    protected LicenseHost fLicenseHost;
    protected LicensingWizardPro fLicensingWizard;
    protected LicenseLockWizard fLicenseLockWizard;
    protected String fLogin;
    protected String fPassword;
    protected LicenseActivationWizard fLicenseActivationWizard;
    protected Component fOwner;
    protected ProductInfo fProductInfo;

    /**
     * Creates a new instance of DefaultLicenseHostIssueResolver
     */
    public DefaultLicenseHostIssueResolver(LicenseHost host, Component owner)
    {
        fOwner = owner;
        fLicenseHost = host;
    }

    public LicensingWizardPro getLicensingWizard()
    {
        if (fLicensingWizard == null) {
            fLicensingWizard = createLicenseReaderIssueWizard();
            fLicensingWizard.setProductInfo(fProductInfo);
            fLicensingWizard.setLicenseReader(fLicenseHost.getLicenseReader());
            fLicensingWizard.setLicenseHost((LicenseHostPro) fLicenseHost);
            fLicensingWizard.setLogin(getLogin());
            fLicensingWizard.setPassword(getPassword());
        }
        return fLicensingWizard;
    }

    protected LicensingWizardPro createLicenseReaderIssueWizard()
    {
        return new LicensingWizardPro(fOwner);
    }


    public LicenseLockWizard getLicenseLockWizard()
    {
        if (fLicenseLockWizard == null) {
            fLicenseLockWizard = createLicenseLockWizard();
            fLicenseLockWizard.setProductInfo(fProductInfo);
            fLicenseLockWizard.setLicenseReader(fLicenseHost.getLicenseReader());
            fLicenseLockWizard.setLicenseHost((LicenseHostPro)fLicenseHost);
        }
        return fLicenseLockWizard;
    }

    protected LicenseLockWizard createLicenseLockWizard()
    {
        return new LicenseLockWizard(fOwner);
    }

    /**
     * Gets the fProductInfo property value.
     *
     * @return The fProductInfo property.
     * @see #setProductInfo
     */
    public ProductInfo getProductInfo()
    {
        return fProductInfo;
    }

    /**
     * Sets the fProductInfo property value.
     *
     * @param fProductInfo The new value for the property.
     * @see #getProductInfo
     */
    public void setProductInfo(ProductInfo fProductInfo)
    {
        this.fProductInfo = fProductInfo;
        if (fLicenseActivationWizard != null) {
            fLicenseActivationWizard.setProductInfo(this.fProductInfo);
        }
    }

    public LicenseActivationWizard getLicenseActivationWizard()
    {
        if (fLicenseActivationWizard == null) {
            fLicenseActivationWizard = new LicenseActivationWizard(fOwner);
            fLicenseActivationWizard.setProductInfo(fProductInfo);
            fLicenseActivationWizard.setLogin(getLogin());
            fLicenseActivationWizard.setPassword(getPassword());
        }
        return fLicenseActivationWizard;
    }

    /**
     * Gets the Login property (java.lang.String) value.
     *
     * @return The Login property.
     * @see #setLogin
     */
    public String getLogin()
    {
        return fLogin;
    }

    /**
     * Sets the Login property (java.lang.String) value.
     *
     * @param Login The new value for the property.
     * @see #getLogin
     */
    public void setLogin(String Login)
    {
        fLogin = Login;
        if (fLicenseActivationWizard != null) {
            fLicenseActivationWizard.setLogin(Login);
        }
        if (fLicensingWizard != null) {
            fLicensingWizard.setLogin(Login);
        }
    }

    /**
     * Gets the Password property (java.lang.String) value.
     *
     * @return The Password property.
     * @see #setPassword
     */
    public String getPassword()
    {
        return fPassword;
    }

    /**
     * Sets the Password property (java.lang.String) value.
     *
     * @param Password The new value for the property.
     * @see #getPassword
     */
    public void setPassword(String Password)
    {
        fPassword = Password;
        if (fLicenseActivationWizard != null) {
            fLicenseActivationWizard.setPassword(Password);
        }
        if (fLicensingWizard != null) {
            fLicensingWizard.setPassword(Password);
        }
    }


    /**
     * Gets the LicensingWizardOptions property (int) value.
     *
     * @return The LicensingWizardOptions property.
     * @see #setLicensingWizardOptions
     */
    public int getLicensingWizardOptions()
    {
        return getLicensingWizard().getOptions();
    }

    /**
     * Sets the LicensingWizardOptions property (int) value.
     *
     * @param LicensingWizardOptions The new value for the property.
     * @see #getLicensingWizardOptions
     */
    public void setLicensingWizardOptions(int LicensingWizardOptions)
    {
        getLicensingWizard().setOptions(LicensingWizardOptions);
    }

    /**
     * Gets the LicensingFacadeProviderName property (java.lang.String) value.
     *
     * @return The LicensingFacadeProviderName property.
     * @see #setLicensingFacadeProviderName
     */
    public String getLicensingFacadeProviderName()
    {
        return getLicensingWizard().getLicensingFacadeProviderName();
    }

    /**
     * Sets the LicensingFacadeProviderName property (java.lang.String) value.
     *
     * @param LicensingWizardFacadeProviderName The new value for the property.
     * @see #getLicensingFacadeProviderName
     */
    public void setLicensingFacadeProviderName(String LicensingWizardFacadeProviderName)
    {
        getLicensingWizard().setLicensingFacadeProviderName(LicensingWizardFacadeProviderName);
    }

    public void setLicensingWizardLogo(Icon logo)
    {
        getLicensingWizard().setWizardIcon(logo);
    }

    /**
     * Gets the ActivationWizardOptions property (int) value.
     *
     * @return The ActivationWizardOptions property.
     * @see #setActivationWizardOptions
     */
    public int getActivationWizardOptions()
    {
        return getLicenseActivationWizard().getOptions();
    }

    /**
     * Sets the ActivationWizardOptions property (int) value.
     *
     * @param ActivationWizardOptions The new value for the property.
     * @see #getActivationWizardOptions
     */
    public void setActivationWizardOptions(int ActivationWizardOptions)
    {
        getLicenseActivationWizard().setOptions(ActivationWizardOptions);
    }

    public void setLicenseLockWizardOptions(int LicenseLockWizardOptions)
    {
        getLicenseLockWizard().setOptions(LicenseLockWizardOptions);
    }

    public int getLicenseLockWizardOptions()
    {
        return getLicenseLockWizard().getOptions();
    }

    /**
     * Gets the ActivationFacadeProviderName property (java.lang.String) value.
     *
     * @return The ActivationFacadeProviderName property.
     * @see #setActivationFacadeProviderName
     */
    public String getActivationFacadeProviderName()
    {
        return getLicenseActivationWizard().getLicensingFacadeProviderName();
    }

    /**
     * Sets the ActivationFacadeProviderName property (java.lang.String) value.
     *
     * @param ActivationFacadeProviderName The new value for the property.
     * @see #getActivationFacadeProviderName
     */
    public void setActivationFacadeProviderName(String ActivationFacadeProviderName)
    {
        getLicenseActivationWizard().setLicensingFacadeProviderName(ActivationFacadeProviderName);
    }

    public void setActivationWizardLogo(Icon logo)
    {
        getLicenseActivationWizard().setWizardIcon(logo);
    }

    public void setLicenseLockWizardLogo(Icon logo)
    {
        getLicenseLockWizard().setWizardIcon(logo);
    }

    public boolean resolveLicenseExpired(LicenseHost host)
    {
        LicensingWizard wizard = getLicensingWizard();
        wizard.setIssueName(res.getString(strings[1]));
        wizard.setRequestExtEvaluation(true);
        return wizard.executeModal();
    }

    public boolean resolveLicenseInvalid(LicenseHost host)
    {
        LicensingWizard wizard = getLicensingWizard();
        wizard.setIssueName(res.getString(strings[0]));
        wizard.setRequestExtEvaluation(false);
        return wizard.executeModal();
    }

    public boolean isSilentActivation()
    {
        return fSilentActivation;
    }

    public void setSilentActivation(boolean SilentActivation)
    {
        this.fSilentActivation = SilentActivation;
    }
    protected boolean fSilentActivation = false;
    static ResourceBundle res = ResourceBundle.getBundle(decode(toChars("")));

    public boolean resolveLicenseActivationLockViolation(LicenseHost host)
    {
        LicenseActivationWizard wizard = getLicenseActivationWizard();
        wizard.setLicenseHost((LicenseHostPro)host);
        return wizard.executeModal();
    }

    public boolean resolveLicenseMissingActivation(LicenseHost host, String licensingFacadeName)
    {
        LicenseActivationWizard wizard = getLicenseActivationWizard();
        wizard.setLicenseHost((LicenseHostPro)host);

        boolean activationDone = false;
        if (isSilentActivation() && !BitTools.checkBit(host.getLicense().getLicenseOptions(), 4)) {
            activationDone = wizard.activateLicense(false);
        }

        if (!activationDone) {
            activationDone = wizard.executeModal();
        }

        return activationDone;
    }

    public boolean resolveLicenseNotLocked(LicenseHost host)
    {
        boolean lockDone = false;
        LicenseHostPro licenseHost = (LicenseHostPro)host;
        if (licenseHost.getLicensingServiceSupport().hasLicensingServiceProvider()) {
            LicenseLockWizard wizard = getLicenseLockWizard();
            wizard.setLicenseHost(licenseHost);
            lockDone = wizard.executeModal();
        }
        return lockDone;
    }
    private static final String[] strings = {decode(toChars("")), decode(toChars(""))};

    // Single-character strings carry an extra mask on their only char.
    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x22;
        return chars;
    }

    // Unmasks each char with a repeating five-value key.
    private static String decode(char[] chars)
    {
        int[] key = {75, 10, 20, 22, 34};
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        return new String(chars).intern();
    }

}
