package com.jp.gui;

import com.jp.protection.pub.LicenseReader;

import dev.gui.HyperlinkLabel;
import dev.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class AboutPanel extends JPanel
{

    //Component initialization
    protected JLabel lblLogo = new JLabel();
    protected JLabel lblProductName = new ProductNameLabel(this);
    protected JPanel pnlLicense = new JPanel();
    protected JLabel lblNumber = new JLabel();
    protected JLabel lblExpires = new JLabel();
    protected JLabel lblIssued = new JLabel();
    protected JLabel lblLicense = new JLabel();
    protected Border border1;
    protected JLabel lblLicenseValue = new JLabel();
    protected JLabel lblIssuedValue = new JLabel();
    protected JLabel lblExpiresValue = new JLabel();
    protected JPanel pnlWarning = new JPanel();
    /**
     * Returning true from getScrollableTracksViewportWidth makes the area take the width of an
     * enclosing scroll pane, so line wrap breaks at the visible edge instead of widening the area.
     */
    protected JTextArea txtNote = 
		// customized for word-wrap
		new JTextArea()
		{
			public boolean getScrollableTracksViewportWidth()
			{
				return true;
			}
		};
    protected BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Returns false from the older isManagingFocus hook, so Swing does not treat this read-only
     * field as handling its own focus traversal keys.
     */
    protected JTextField fldNumberValue =
		new JTextField()
		{
			public boolean isManagingFocus()
			{
				return false;
			}
		};
    protected JLabel lblComments = new JLabel();
    protected HyperlinkLabel lblFeedback = new HyperlinkLabel();
    protected JPanel pnlCopyright = new JPanel();
    protected JLabel lblCopyright = new JLabel();
    protected HyperlinkLabel lblSiteURL = new HyperlinkLabel();
    protected JLabel lblRights = new JLabel();
    protected HyperlinkLabel lblShowLicense = new HyperlinkLabel();
    protected FlowLayout flowLayout1 = new FlowLayout();
    GridBagLayout gridBagLayout = new GridBagLayout();
    
	/**
	 * Placeholder from the bundle that fills every license field when no license is available;
	 * assigned in the static block once res is loaded.
	 */
	public static final String N_A;

	/**
	 * Foreground of the license value when the license is absent or is not both OK and accepted.
	 */
	public static final Color ALERT_COLOR = Color.red;

	/**
	 * Null keeps the license box hidden; otherwise it is the source of every license field and
	 * receives acceptLicense after a dialog is accepted.
	 */
	protected LicenseDelegate fLicenseDelegate;
	
	/**
	 * Source of everything the license box shows: isLicenseAvailable decides between real values
	 * and N_A, isLicenseOK together with isLicenseAccepted picks the colour, a null expiry hides
	 * that row, and getLicenseText feeds both dialogs.
	 */
	public interface LicenseDelegate
	{
		String getLicenseText();
		
		void acceptLicense();
		
		String getLicenseNumber();
		
		String getLicenseIssueInfo();
		
		String getLicenseExpireInfo();
		
		String getLicenseType();

		String getLicenseOwner();
		
		boolean isLicenseAccepted();
		
		boolean isLicenseAvailable();
		
		boolean isLicenseOK();

		String getLicenseState();
	}
	JLabel lblLicensedTo = new JLabel();
	JLabel lblLicensedToValue = new JLabel();
  /**
   * Any exception from jbInit is only printed, so a failure leaves a partly built panel instead of
   * stopping construction.
   */
  public AboutPanel()
  {
	try
	{
	  jbInit();
	}
	catch(Exception e)
	{
	  e.printStackTrace();
	}
  }

	public String getNoteText()
	{
		return txtNote.getText();
	}
	
	public void setNoteText(String text)
	{
		txtNote.setText(text);
	}
	
	public int getNoteRows()
	{
		return txtNote.getRows();
	}
	
	public void setNoteRows(int rows)
	{
		txtNote.setRows(rows);
	}

  private void jbInit() throws Exception
  {
	border1 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(142, 142, 142));
	this.setLayout(gridBagLayout);
	pnlLicense.setLayout(new GridBagLayout());
	lblNumber.setText(res.getString(encoded[15]));
	lblExpires.setText(res.getString(encoded[9]));
	lblIssued.setText(res.getString(encoded[17]));
	lblLicense.setText(res.getString(encoded[25]));
	// Stays hidden until setLicenseDelegate receives a non-null delegate.
	pnlLicense.setVisible(false);
	pnlLicense.setBorder(BorderFactory.createEtchedBorder());
	pnlLicense.setVerifyInputWhenFocusTarget(true);
	pnlWarning.setBorder(BorderFactory.createEtchedBorder());
	pnlWarning.setLayout(borderLayout1);
	txtNote.setFont(new Font(encoded[4], Font.PLAIN, 9));
	txtNote.setForeground(UIManager.getColor(encoded[3]));
	txtNote.setEditable(false);
	txtNote.setMargin(new Insets(2, 2, 0, 0));
	txtNote.setText(res.getString(encoded[12]));
	txtNote.setLineWrap(true);
	txtNote.setRows(4);
	txtNote.setWrapStyleWord(true);
	fldNumberValue.setEditable(false);
	fldNumberValue.setText(encoded[16]);
	lblComments.setText(res.getString(encoded[6]));
	lblFeedback.setForeground(Color.blue);
	lblFeedback.setToolTipText(res.getString(encoded[24]));
	lblFeedback.setText(encoded[21]);
	lblFeedback.setHyperlinkURL(encoded[11]);
	lblFeedback.setHyperlinkColor(Color.red);
	// The year is read once from the current calendar here, so the text does not change while the
	// panel stays open.
	lblCopyright.setText(res.getString(encoded[18])+
						 Calendar.getInstance().get(Calendar.YEAR) +
						 encoded[10]);

	lblSiteURL.setForeground(Color.blue);
	lblSiteURL.setToolTipText(res.getString(encoded[7]));
	lblSiteURL.setText(encoded[22]);
	lblSiteURL.setHyperlinkColor(Color.red);
	lblSiteURL.setHyperlinkURL(encoded[22]);
	lblRights.setToolTipText("");
	lblRights.setText(res.getString(encoded[8]));
	lblShowLicense.setForeground(Color.blue);
	lblShowLicense.setText(res.getString(encoded[2]));
	lblShowLicense.setHyperlinkColor(Color.red);
	// The listener forwards clicks to lblShowLicense_mouseClicked on this panel.
	lblShowLicense.addMouseListener(new ShowLicenseMouseListener(this) );
	pnlCopyright.setLayout(flowLayout1);
	flowLayout1.setAlignment(FlowLayout.LEFT);
	flowLayout1.setHgap(5);
	flowLayout1.setVgap(0);
	lblLicenseValue.setText(encoded[5]);
	lblIssuedValue.setText(encoded[23]);
	lblExpiresValue.setVisible(true);
	lblExpiresValue.setText(encoded[23]);
	lblProductName.setText(encoded[19]);
	// classForName returns the class cached by its first call, so the logo resource is resolved
	// relative to that class.
	lblLogo.setIcon(new ImageIcon(classForName(encoded[20]).getResource(encoded[27])));
	lblLicensedTo.setText(res.getString(encoded[26]));
	lblLicensedToValue.setText(encoded[14]);
	this.add(lblLogo,
		new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0
							   ,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	this.add(lblProductName,
		new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0
							   ,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
	this.add(pnlLicense,   new GridBagConstraints(0, 2, 5, 1, 100.0, 0.0
							   ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
	pnlLicense.add(lblLicense,       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						  GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 40, 0));
	pnlLicense.add(lblLicenseValue,      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
							 ,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
	pnlLicense.add(lblIssued,       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						   GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 27, 0));
	pnlLicense.add(lblIssuedValue,      new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
							 ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
	pnlLicense.add(lblNumber,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
							 ,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
	// Only the number field has weightx inside the license box, so it absorbs the box's extra
	// width.
	pnlLicense.add(fldNumberValue,  new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0
							 ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
	pnlLicense.add(lblShowLicense,      new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
	pnlLicense.add(lblLicensedTo,  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
		 ,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
	pnlLicense.add(lblLicensedToValue,  new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0
		 ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
	pnlLicense.add(lblExpires,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
							 ,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
	pnlLicense.add(lblExpiresValue, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
							 ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
	this.add(pnlWarning,   new GridBagConstraints(0, 4, 5, 1, 0.0, 0.0
							 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	pnlWarning.add(txtNote, encoded[13]);
	this.add(lblComments,    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
							 ,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
	this.add(pnlCopyright,   new GridBagConstraints(0, 3, 3, 1, 100.0, 0.0
							 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
	pnlCopyright.add(lblCopyright, null);
	pnlCopyright.add(lblSiteURL, null);
	pnlCopyright.add(lblRights, null);
	this.add(lblFeedback, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
							   ,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));

  }

    public String getProductName() {
        return lblProductName.getText();
    }

    public void setProductName(String name) {
        lblProductName.setText(name);
    }

    public String getFeedbackText() {
        return lblFeedback.getText();
    }

    public void setFeedbackText(String text) {
        lblFeedback.setText(text);
    }

    public String getFeedbackTooltipText() {
        return lblFeedback.getToolTipText();
    }

    public void setFeedbackTooltipText(String text) {
        lblFeedback.setToolTipText(text);
    }

    public String getFeedbackURL() {
        return lblFeedback.getHyperlinkURL();
    }

    public void setFeedbackURL(String url) {
        lblFeedback.setHyperlinkURL(url);
    }

    public String getSiteText() {
        return lblSiteURL.getText();
    }

    /**
     * The text is copied into the link target only while no URL is set, so setSiteText never
     * replaces a URL that is already set.
     */
    public void setSiteText(String text) {
        lblSiteURL.setText(text);
        if (lblSiteURL.getHyperlinkURL() == null) {
            lblSiteURL.setHyperlinkURL(text);
        }
    }

    public String getSiteTooltipText() {
        return lblSiteURL.getToolTipText();
    }

    public void setSiteTooltipText(String text) {
        lblSiteURL.setToolTipText(text);
    }

    public String getSiteURL() {
        return lblSiteURL.getHyperlinkURL();
    }

    /**
     * The URL also becomes the visible text only while the label text is null.
     */
    public void setSiteURL(String url) {
        lblSiteURL.setHyperlinkURL(url);
        if (lblSiteURL.getText() == null) {
            lblSiteURL.setText(url);
        }
    }

    public String getCopyright() {
        return lblCopyright.getText();
    }

    public void setCopyright(String copyright) {
        lblCopyright.setText(copyright);
    }

    public Icon getLogoIcon() {
        return lblLogo.getIcon();
    }

    public void setLogoIcon(Icon icon) {
        lblLogo.setIcon(icon);
    }

	/**
	 * Uses the same UIManager key as the note's foreground; UIManager.getColor returns null when
	 * that key is absent.
	 */
	protected Color getLabelForeground()
	{
		return UIManager.getColor(encoded[3]);
	}
	
	/**
	 * return Object that knows about the license
	 */
	public LicenseDelegate getLicenseDelegate()
	{
		return fLicenseDelegate;
	}

	/**
	 * A null delegate hides the box. Otherwise the box is shown; with a license available the
	 * fields are filled from the delegate and the method returns, and without one every field gets
	 * N_A, the value turns ALERT_COLOR and the link is disabled.
	 */
	public void setLicenseDelegate(LicenseDelegate licenseDelegate)
	{
// When LicenseReader.z is true, the expiry row is hidden, the value keeps the normal colour, a
// null type still gets a space, and the filled fields are then overwritten with N_A and the box
// ends hidden.
boolean altFlow = LicenseReader.z;
		fLicenseDelegate = licenseDelegate;
		if (fLicenseDelegate == null)
		{
			pnlLicense.setVisible(false);
		}
		else
		{
			pnlLicense.setVisible(true);
			if (fLicenseDelegate.isLicenseAvailable())
			{
				fldNumberValue.setText(fLicenseDelegate.getLicenseNumber());
				lblIssuedValue.setText(fLicenseDelegate.getLicenseIssueInfo());
				String expireInfo = fLicenseDelegate.getLicenseExpireInfo();
				// Setting both expiry components invisible makes GridBagLayout skip the expiry row
				// entirely.
				if(expireInfo != null)
				{
					lblExpires.setVisible(true);
					lblExpiresValue.setVisible(true);
					lblExpiresValue.setText(expireInfo);
					if(altFlow)
					{
						lblExpires.setVisible(false);
						lblExpiresValue.setVisible(false);
					}
				}
				else
				{
					lblExpires.setVisible(false);
					lblExpiresValue.setVisible(false);
				}
				
				// Both checks must pass for the normal colour; an OK but not yet accepted license
				// is still shown in ALERT_COLOR.
				if (fLicenseDelegate.isLicenseOK()
					&& fLicenseDelegate.isLicenseAccepted())
				{
					lblLicenseValue.setForeground(getLabelForeground());
				}
				else
				{
					lblLicenseValue.setForeground(ALERT_COLOR);
					if(altFlow)
						 lblLicenseValue.setForeground(getLabelForeground());
				}
				// Type and state are joined with one space: type "Pro" and state "Trial" give "Pro
				// Trial", a null type with state "Trial" gives "Trial", and type "Pro" with a null
				// state gives "Pro " with a trailing space.
				String s = fLicenseDelegate.getLicenseType();
				if(s == null)
				{
					s = "";
					if(altFlow)
						s = s + " ";
				}
				else
				{
					s = s + " ";
				}
				if(fLicenseDelegate.getLicenseState()!=null)
				s = s + fLicenseDelegate.getLicenseState();
				lblLicenseValue.setText(s);
				// An accepted license gets the same link text jbInit sets; otherwise the link
				// shows the text under a different key.
				String showLicenseText = fLicenseDelegate.isLicenseAccepted() ? res.getString(encoded[2]):
												  res.getString(encoded[0]);
				lblShowLicense.setText(showLicenseText);
				lblShowLicense.setEnabled(true);
				
				lblLicensedToValue.setText(fLicenseDelegate.getLicenseOwner());
				// The owner row shows only when StringUtils.noValue reports that the owner has a
				// value; the owner is fetched twice, once for the text and once for this check.
				boolean hasOwner = !StringUtils.noValue(fLicenseDelegate.getLicenseOwner());
				lblLicensedToValue.setVisible(hasOwner);
				lblLicensedTo.setVisible(hasOwner);
				// Returning here keeps the filled values; reaching the lines below means no
				// license is available, or LicenseReader.z is true.
				if(!altFlow)
					return;
			}
			fldNumberValue.setText(N_A);
			lblIssuedValue.setText(N_A);
			lblExpiresValue.setText(N_A);
			lblLicensedToValue.setText(N_A);
			lblLicenseValue.setText(res.getString(encoded[1]));
			lblLicenseValue.setForeground(ALERT_COLOR);
			// Null text and disabled state leave nothing to click in the link cell.
			lblShowLicense.setText(null);
			lblShowLicense.setEnabled(false);
			if(altFlow)
				pnlLicense.setVisible(false);
		}
	}
	
	/**
	 * Does nothing without a delegate. For an accepted license it only shows the text; otherwise
	 * it asks for acceptance and, on true, records it and refreshes the box.
	 */
	void lblShowLicense_mouseClicked(MouseEvent e)
	{
		if (fLicenseDelegate == null)
		{
			return;
		}
		if (fLicenseDelegate.isLicenseAccepted())
		{
			LicenseAcceptanceDialog.viewLicense(this, null,
								  fLicenseDelegate.getLicenseText());
			// Unless LicenseReader.z is true, viewing ends here; with it true, an already accepted
			// license is also offered for acceptance again.
			if(!LicenseReader.z)
				return;
		}
		if (LicenseAcceptanceDialog.acceptLicense(this, null,
								  fLicenseDelegate.getLicenseText()))
		{
			fLicenseDelegate.acceptLicense();
			// Reapplying the same delegate updates the colour, link text and fields to the
			// accepted state.
			setLicenseDelegate(fLicenseDelegate);
		}
	}


  static Class aboutPanelClass;
  /**
   * Caches the first class it resolves in aboutPanelClass and returns that cached class on later
   * calls whatever name is passed.
   */
  static Class classForName(String name)
  {
	return (aboutPanelClass != null)? aboutPanelClass:
	 (aboutPanelClass = classForName0(name));
  }
  /**
   * Rethrows ClassNotFoundException as NoClassDefFoundError so callers need no checked-exception
   * handling.
   */
  static Class classForName0(String name)
  {
	try
	{
  	  return Class.forName(name);
	}
	catch(ClassNotFoundException e)
	{
	  throw new NoClassDefFoundError(e.getMessage());
	}
  }
  /**
   * Set in the static block; every label text in jbInit and setLicenseDelegate comes from here,
   * and a missing key makes getString throw MissingResourceException.
   */
  static ResourceBundle res;
// Unmasks the first char of one-character strings before the main decoding step
private static char[] toChars(String s)
{
 char ac[] = s.toCharArray();
 // Only input of exactly one character is changed here; longer strings pass through untouched.
 if(ac.length == 1)
  ac[0] ^= 0x43;
 return ac;
}
// Decodes a masked string by XOR-ing each char with a 5-step rotating key
private static String fromChars(char ac[])
{
 for(int i = 0; i < ac.length; i++)
 {
  int key;
  // Example: index 7 gives 7 % 5 = 2 and key 107, and index 10 wraps to case 0 and key 28.
  switch(i % 5)
  {
   case 0:
    key = 28;
    break;
   case 1:
    key = 41;
    break;
   case 2:
    key = 107;
    break;
   case 3:
    key = 63;
    break;
   default:
    key = 67;
    break;
  }
  ac[i] = (char)(ac[i] ^ key);
 }
 // Interning makes equal results share one String instance.
 return (new String(ac)).intern();
}
/**
 * Static initializers run in textual order, so this table is built before the static block below;
 * jbInit and setLicenseDelegate index it from 0 to 27.
 */
private static final String encoded[] = {
 fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), 
 fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), 
 fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars(""))
};
/**
 * Loads the bundle, then the N_A placeholder from it; a missing bundle or key fails class
 * initialization, so no AboutPanel can then be created.
 */
static
{
 res = ResourceBundle.getBundle(fromChars(toChars("")));
 N_A = res.getString(fromChars(toChars("")));
}
}
