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

    protected BasicLicenseWizard()
    {
        btnHelp.setVisible(false);
    }

    protected BasicLicenseWizard(Component component)
    {
        super(JOptionPane.getFrameForComponent(component));
        btnHelp.setVisible(false);
    }

    protected void initMessagePane(MessageWizardPane messagewizardpane, LicensingFacadeResult licensingfacaderesult)
    {
        messagewizardpane.setMessageIcon(UIManager.getIcon(strings[17]));
        messagewizardpane.setHeaderName(res.getString(strings[12]));
        messagewizardpane.setHeaderDescription(res.getString(strings[16]));
        messagewizardpane.setMessage(composeMessage(licensingfacaderesult));
        messagewizardpane.setNeedConfirmation(true);
        messagewizardpane.setConfirmation(res.getString(strings[14]));
        messagewizardpane.setBackConfirmation(res.getString(strings[13]));
        messagewizardpane.setBackPaneName(fActiveWizardPane.getName());
        messagewizardpane.setNextPaneName(strings[15]);
    }

    protected String composeMessage(LicensingFacadeResult licensingfacaderesult)
    {
        String message = licensingfacaderesult.getMessage();
        String prefix = strings[7];
        message = (new StringBuffer(String.valueOf(prefix))).append(message).toString();
        int deliveryType = licensingfacaderesult.getDeliveryType();
        if(deliveryType == 2)
        {
            String siteDomain = getProductInfo().getSiteURLDomain();
            String note = FMT_NOTE_GET_LICENSE.format(new Object[] {
                siteDomain == null ? res.getString(strings[6]) : siteDomain
            });
            message = (new StringBuffer(String.valueOf(message))).append(strings[2]).append(note).toString();
            com.jp.protection.pub.ProductInfo.ProductInfoLink productinfolink = getProductInfo().getProductInfoLink(strings[5]);
            if(productinfolink != null)
            {
                String url = productinfolink.getURL();
                String supportUrl;
                if(url.toLowerCase().indexOf(strings[1]) == -1)
                    supportUrl = (new StringBuffer(String.valueOf(url))).append(strings[1]).toString();
                else
                    supportUrl = (new StringBuffer(String.valueOf(url))).append(strings[3]).toString();
                String supportNote = FMT_NOTE_GET_LICENSE_SUPPORT.format(new Object[] {
                    supportUrl, getProductInfo().getShortName(), productinfolink.getText()
                });
                message = (new StringBuffer(String.valueOf(message))).append(strings[2]).append(supportNote).toString();
            }
        }
        String footer = res.getString(strings[4]);
        message = (new StringBuffer(String.valueOf(message))).append(footer).toString();
        String suffix = strings[0];
        message = (new StringBuffer(String.valueOf(message))).append(suffix).toString();
        return message;
    }

    public ProductInfo getProductInfo()
    {
        return fProductInfo;
    }

    public void setProductInfo(ProductInfo productinfo)
    {
        if(fProductInfo != null)
        {
            for(int i = 0; i < getWizardPaneCount(); i++)
                fProductInfo.removePropertyChangeListener(getWizardPane(i));

        }
        fProductInfo = productinfo;
        if(fProductInfo != null)
        {
            for(int j = 0; j < getWizardPaneCount(); j++)
                fProductInfo.addPropertyChangeListener(getWizardPane(j));

        }
    }

    public void addWizardPane(WizardPane wizardpane)
    {
        super.addWizardPane(wizardpane);
        if(fProductInfo != null)
            fProductInfo.addPropertyChangeListener(wizardpane);
    }

    public void removeWizardPane(WizardPane wizardpane)
    {
        if(fProductInfo != null)
            fProductInfo.removePropertyChangeListener(wizardpane);
        super.removeWizardPane(wizardpane);
    }

    public LicenseReader getLicenseReader()
    {
        return fLicenseReader;
    }

    public void setLicenseReader(LicenseReader licensereader)
    {
        fLicenseReader = licensereader;
    }

    protected LicensingFacade getLicensingFacade()
        throws Throwable
    {
        fInitOperation.setStatus(2);
        try
        {
            LicensingFacade licensingfacade = LicensingFacadeProvider.getInstance(getLicensingFacadeProviderName()).getLicensingFacade();
            fInitOperation.setStatus(3);
            return licensingfacade;
        }
        catch(Throwable throwable)
        {
            fInitOperation.setStatus(4);
            throw throwable;
        }
    }

    protected void error(Throwable throwable)
    {
        if(!Thread.currentThread().isInterrupted())
            throwable.printStackTrace();
    }

    protected void error(String message)
    {
        if(!Thread.currentThread().isInterrupted())
            super.error(message);
    }

    protected boolean saveLicense(byte licenseData[])
    {
        boolean defaultResult = false;
        boolean result;
        if(Thread.currentThread().isInterrupted())
            result = defaultResult;
        else
        if(licenseData == null)
        {
            result = defaultResult;
        } else
        {
            fSaveLicenseOperation.setStatus(2);
            boolean saved = false;
            // Keep retrying the write for as long as the user asks to
            do
            {
                if(saved)
                    break;
                try
                {
                    OutputStream outputstream = getLicenseReader().getLicenseOutputStream();
                    try
                    {
                        outputstream.write(licenseData);
                    }
                    finally
                    {
                        outputstream.close();
                    }
                    saved = true;
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                    if(prompt(this, FMT_UNABLE_WRITE_LICENSE.format(new Object[] {
                        exception.getMessage()
                    })) != 0)
                        break;
                }
            } while(true);
            fSaveLicenseOperation.setStatus(saved ? 3 : 4);
            result = saved;
        }
        return result;
    }

    public String getLicensingFacadeProviderName()
    {
        return fLicensingFacadeProviderName;
    }

    public void setLicensingFacadeProviderName(String name)
    {
        fLicensingFacadeProviderName = name;
    }

    public void setComponentHelpDelegate(ComponentHelpDelegate componenthelpdelegate)
    {
        super.setComponentHelpDelegate(componenthelpdelegate);
        btnHelp.setVisible(btnHelp.isEnabled());
    }

    private static final String[] strings;
    protected ProgressWizardPane.Operation fInitOperation = new ProgressWizardPane.Operation(res.getString(strings[11]), res.getString(strings[10]));
    protected ProgressWizardPane.Operation fSaveLicenseOperation = new ProgressWizardPane.Operation(res.getString(strings[8]), res.getString(strings[9]));
    static ResourceBundle res;
    static final MessageFormat FMT_NOTE_GET_LICENSE;
    static final MessageFormat FMT_NOTE_GET_LICENSE_SUPPORT;
    protected static final MessageFormat FMT_UNABLE_WRITE_LICENSE;
    protected ProductInfo fProductInfo;
    protected LicenseReader fLicenseReader;
    protected String fLicensingFacadeProviderName;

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
