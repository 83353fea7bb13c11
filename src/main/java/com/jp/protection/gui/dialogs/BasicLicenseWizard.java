/*
 * A license wizard dialog that builds the user-facing license message, keeps its panes subscribed
 * to a ProductInfo, obtains a licensing facade and writes license bytes out. Panes are registered
 * as property-change listeners of the current ProductInfo whenever the product info or the pane
 * set changes, so both stay in sync. Two progress operations are updated while the facade is
 * fetched and the license is saved. A license reader must be set before saveLicense, and a
 * provider name before getLicensingFacade. Messages and formats come from a resource bundle loaded
 * once, at class initialization.
 */
package com.jp.protection.gui.dialogs;

import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.integration.LicensingFacade;
import com.jp.protection.pub.pro.integration.LicensingFacadeProvider;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;

import dev.gui.ComponentHelpDelegate;
import dev.gui.wizard.MessageWizardPane;
import dev.gui.wizard.ProgressWizardPane;
import dev.gui.wizard.WizardDialog;
import dev.gui.wizard.WizardPane;

import java.awt.Component;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class BasicLicenseWizard extends WizardDialog
{

    /**
     * Hides the help button, which shows again only when setComponentHelpDelegate leaves it
     * enabled.
     */
    protected BasicLicenseWizard()
    {
        btnHelp.setVisible(false);
    }

    protected BasicLicenseWizard(Component component)
    {
        // The dialog's owner is the frame that holds the given component, as found by
        // JOptionPane.getFrameForComponent.
        super(JOptionPane.getFrameForComponent(component));
        btnHelp.setVisible(false);
    }

    /**
     * Sets up a confirming message pane for a licensing result. Back returns to the pane that is
     * active at the moment of this call.
     */
    protected void initMessagePane(MessageWizardPane messagePane, LicensingFacadeResult licensingFacadeResult)
    {
        messagePane.setMessageIcon(UIManager.getIcon(strings[17]));
        messagePane.setHeaderName(res.getString(strings[12]));
        messagePane.setHeaderDescription(res.getString(strings[16]));
        messagePane.setMessage(composeMessage(licensingFacadeResult));
        messagePane.setNeedConfirmation(true);
        messagePane.setConfirmation(res.getString(strings[14]));
        messagePane.setBackConfirmation(res.getString(strings[13]));
        messagePane.setBackPaneName(fActiveWizardPane.getName());
        messagePane.setNextPaneName(strings[15]);
    }

    /**
     * Builds the text in order: a leading table entry, the result message, the optional notes for
     * delivery type 2, a suffix from the resource bundle, and a closing table entry. With any
     * other delivery type, only the prefix, message, suffix and closing entry appear.
     */
    protected String composeMessage(LicensingFacadeResult licensingFacadeResult)
    {
        String message = licensingFacadeResult.getMessage();
        message = strings[7] + message;
        int deliveryType = licensingFacadeResult.getDeliveryType();
        if(deliveryType == 2)
        {
            String siteDomain = getProductInfo().getSiteURLDomain();
            // Falls back to a resource text when the product info has no site domain.
            String note = FMT_NOTE_GET_LICENSE.format(new Object[] {
                siteDomain == null ? res.getString(strings[6]) : siteDomain
            });
            message = message + strings[2] + note;
            // The support note is added only when the product info has a link under this key.
            ProductInfo.ProductInfoLink link = getProductInfo().getProductInfoLink(strings[5]);
            if(link != null)
            {
                String url = link.getURL();
                String supportUrl;
                // If the lower-cased URL lacks entry 1, that same entry is appended. Otherwise
                // entry 3 is appended.
                if(url.toLowerCase().indexOf(strings[1]) == -1)
                    supportUrl = url + strings[1];
                else
                    supportUrl = url + strings[3];
                String supportNote = FMT_NOTE_GET_LICENSE_SUPPORT.format(new Object[] {
                    supportUrl, getProductInfo().getShortName(), link.getText()
                });
                message = message + strings[2] + supportNote;
            }
        }
        message = message + res.getString(strings[4]);
        message = message + strings[0];
        return message;
    }

    public ProductInfo getProductInfo()
    {
        return fProductInfo;
    }

    /**
     * Detaches every pane from the old product info before attaching it to the new one, so the old
     * object stops notifying the panes. Passing null leaves the panes with no subscription.
     */
    public void setProductInfo(ProductInfo productInfo)
    {
        if(fProductInfo != null)
        {
            for(int i = 0; i < getWizardPaneCount(); i++)
                fProductInfo.removePropertyChangeListener(getWizardPane(i));

        }
        fProductInfo = productInfo;
        if(fProductInfo != null)
        {
            for(int j = 0; j < getWizardPaneCount(); j++)
                fProductInfo.addPropertyChangeListener(getWizardPane(j));

        }
    }

    public void addWizardPane(WizardPane wizardPane)
    {
        // A pane added later is subscribed too, so every pane hears the current product info.
        super.addWizardPane(wizardPane);
        if(fProductInfo != null)
            fProductInfo.addPropertyChangeListener(wizardPane);
    }

    public void removeWizardPane(WizardPane wizardPane)
    {
        // Unsubscribes first, while the pane still belongs to the dialog.
        if(fProductInfo != null)
            fProductInfo.removePropertyChangeListener(wizardPane);
        super.removeWizardPane(wizardPane);
    }

    public LicenseReader getLicenseReader()
    {
        return fLicenseReader;
    }

    public void setLicenseReader(LicenseReader licenseReader)
    {
        fLicenseReader = licenseReader;
    }

    /**
     * Sets the init operation's status to 2 before the lookup, 3 on success and 4 on any failure.
     * The failure is then rethrown to the caller.
     */
    protected LicensingFacade getLicensingFacade()
        throws Throwable
    {
        fInitOperation.setStatus(2);
        try
        {
            LicensingFacade facade = LicensingFacadeProvider.getInstance(getLicensingFacadeProviderName()).getLicensingFacade();
            fInitOperation.setStatus(3);
            return facade;
        }
        catch(Throwable throwable)
        {
            fInitOperation.setStatus(4);
            throw throwable;
        }
    }

    protected void error(Throwable throwable)
    {
        // isInterrupted leaves the flag set, so later checks still see the interrupt.
        if(!Thread.currentThread().isInterrupted())
            throwable.printStackTrace();
    }

    protected void error(String message)
    {
        if(!Thread.currentThread().isInterrupted())
            super.error(message);
    }

    /**
     * Returns false without touching the save status if the thread is interrupted or there is no
     * data.
     */
    protected boolean saveLicense(byte[] licenseData)
    {
        if(Thread.currentThread().isInterrupted())
            return false;
        if(licenseData == null)
            return false;
        fSaveLicenseOperation.setStatus(2);
        boolean saved = false;
        // Keep retrying the write for as long as the user asks to
        while(!saved)
        {
            try
            {
                OutputStream out = getLicenseReader().getLicenseOutputStream();
                try
                {
                    out.write(licenseData);
                }
                finally
                {
                    // Closes the stream even when the write fails. A failing close also lands in
                    // the catch and can be retried.
                    out.close();
                }
                saved = true;
            }
            catch(Exception e)
            {
                e.printStackTrace();
                // Any answer other than Yes ends the loop with saved still false, which gives the
                // failure status.
                if(prompt(this, FMT_UNABLE_WRITE_LICENSE.format(new Object[] {
                    e.getMessage()
                })) != JOptionPane.YES_OPTION)
                    break;
            }
        }
        fSaveLicenseOperation.setStatus(saved ? 3 : 4);
        return saved;
    }

    public String getLicensingFacadeProviderName()
    {
        return fLicensingFacadeProviderName;
    }

    public void setLicensingFacadeProviderName(String name)
    {
        fLicensingFacadeProviderName = name;
    }

    public void setComponentHelpDelegate(ComponentHelpDelegate componentHelpDelegate)
    {
        super.setComponentHelpDelegate(componentHelpDelegate);
        // The button shows only if the superclass enabled it for this delegate.
        btnHelp.setVisible(btnHelp.isEnabled());
    }

    private static final String[] strings;
    /**
     * The progress texts come from the bundle, so res must already be loaded when an instance is
     * built.
     */
    protected ProgressWizardPane.Operation fInitOperation = new ProgressWizardPane.Operation(res.getString(strings[11]), res.getString(strings[10]));
    protected ProgressWizardPane.Operation fSaveLicenseOperation = new ProgressWizardPane.Operation(res.getString(strings[8]), res.getString(strings[9]));
    static ResourceBundle res;
    static final MessageFormat FMT_NOTE_GET_LICENSE;
    static final MessageFormat FMT_NOTE_GET_LICENSE_SUPPORT;
    protected static final MessageFormat FMT_UNABLE_WRITE_LICENSE;
    protected ProductInfo fProductInfo;
    protected LicenseReader fLicenseReader;
    protected String fLicensingFacadeProviderName;

    /**
     * Order matters here: the table must be filled before any lookup, and the bundle loaded before
     * the three formats are built.
     */
    static 
    {
        strings = new String[] {
            "", "", "", "", "", "", "", "", "", "", 
            "", "", "", "", "", "", "", "", "", "", 
            ""
        };
        res = ResourceBundle.getBundle("");
        FMT_NOTE_GET_LICENSE = new MessageFormat(res.getString(strings[19]));
        FMT_NOTE_GET_LICENSE_SUPPORT = new MessageFormat(res.getString(strings[20]));
        FMT_UNABLE_WRITE_LICENSE = new MessageFormat(res.getString(strings[18]));
    }
}
