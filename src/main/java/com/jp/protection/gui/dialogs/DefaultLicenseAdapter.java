/*
 * Turns license-check callbacks into messages for the user and keeps the message texts matched to
 * a ProductInfo. Most callbacks write an error line into one shared LicenseErrorDialog and show
 * it. The lock callbacks build a JOptionPane error box instead, using the dialog's owner and
 * title. All message text comes from a resource bundle whose name and keys are rebuilt at class
 * load by toMask and decode. setProductInfo copies the product's title, site and feedback texts
 * into the dialog, then listens for later changes to the six site and feedback properties.
 */
package com.jp.protection.gui.dialogs;

import com.jp.protection.pub.License;
import com.jp.protection.pub.LicenseAdapter;
import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * LicenseAdapter - GUI implementation
 *
 */
public class DefaultLicenseAdapter extends LicenseAdapter implements PropertyChangeListener {
	/**
	 * Every slot, 0 to 22, is referenced by index further down, so adding, removing or reordering
	 * entries changes which key each message or property name uses. Static fields initialize in
	 * textual order, so this array must stay above res and the MessageFormat fields that read it.
	 */
	private static final String[] encoded = { decode(toMask("")), decode(toMask("")),
			decode(toMask("")),
			decode(toMask("")),
			decode(toMask("")),
			decode(toMask("")),
			decode(toMask("")),
			decode(toMask("")), decode(toMask("")),
			decode(toMask("")), decode(toMask("")),
			decode(toMask("")),
			decode(toMask("")),
			decode(toMask("")),
			decode(toMask("")),
			decode(toMask("")),
			decode(toMask("")),
			decode(toMask("")),
			decode(toMask("")),
			decode(toMask("")),
			decode(toMask("")),
			decode(toMask("")),
			decode(toMask("")) };

	/**
	 * Loaded once for the class. If the bundle or any key read by the FMT_ fields below is
	 * missing, ResourceBundle throws MissingResourceException and class initialization fails.
	 */
	static ResourceBundle res = ResourceBundle.getBundle(decode(toMask("")));
	
	/**
	 * Created in the constructor and never replaced. The setters, setProductInfo and every
	 * dialog-based callback all change this one instance, so texts set earlier carry into every
	 * later message.
	 */
	protected LicenseErrorDialog fLicenseErrorDialog;
	/**
	 * Null until setProductInfo is called. While it is non-null, this adapter is registered as its
	 * property listener.
	 */
	protected ProductInfo fProductInfo;
	
	/**
	 * Each pattern is compiled once and shared by all instances. The callbacks fill argument 0
	 * with a boxed int or a string.
	 */
	protected static final MessageFormat FMT_ABOUT_EXPIRE = new MessageFormat(res.getString(encoded[18]));
	protected static final MessageFormat FMT_USE_LIMIT = new MessageFormat(res.getString(encoded[21]));
	protected static final MessageFormat FMT_NUMBER_COPIES_VIOLATION = new MessageFormat(res.getString(encoded[17]));
	
	/**
	 * FMT_NEED_ACTIVATION feeds the dialog. FMT_NOT_LOCKED, FMT_NEED_LOCK and FMT_REASON are used
	 * only in the JOptionPane lock messages.
	 */
	protected static final MessageFormat FMT_NEED_ACTIVATION = new MessageFormat(res.getString(encoded[19]));
	protected static final MessageFormat FMT_REASON = new MessageFormat(res.getString(encoded[22]));
	protected static final MessageFormat FMT_NOT_LOCKED = new MessageFormat(res.getString(encoded[16]));
	protected static final MessageFormat FMT_NEED_LOCK = new MessageFormat(res.getString(encoded[20]));
	
	/**
	 * Delegates with a null owner, which is passed straight to LicenseErrorDialog. The lock
	 * messages later hand that same owner to JOptionPane.
	 */
	public DefaultLicenseAdapter() {
		this(null);
	}

	public DefaultLicenseAdapter(Component owner) {
		super();
		fLicenseErrorDialog = new LicenseErrorDialog(owner);
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return fLicenseErrorDialog.getTitle();
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		fLicenseErrorDialog.setTitle(title);
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return fLicenseErrorDialog.getMessage();
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		fLicenseErrorDialog.setMessage(message);
	}

	/**
	 * @return the siteText
	 */
	public String getSiteText() {
		return fLicenseErrorDialog.getSiteText();
	}

	/**
	 * @param siteText the siteText to set
	 */
	public void setSiteText(String siteText) {
		fLicenseErrorDialog.setSiteText(siteText);
	}

	/**
	 * @return the siteTooltipText
	 */
	public String getSiteTooltipText() {
		return fLicenseErrorDialog.getSiteTooltipText();
	}

	/**
	 * @param siteTooltipText the siteTooltipText to set
	 */
	public void setSiteTooltipText(String siteTooltipText) {
		fLicenseErrorDialog.setSiteTooltipText(siteTooltipText);
	}

	/**
	 * @return the siteURL
	 */
	public String getSiteURL() {
		return fLicenseErrorDialog.getSiteURL();
	}

	/**
	 * @param siteURL the siteURL to set
	 */
	public void setSiteURL(String siteURL) {
		fLicenseErrorDialog.setSiteURL(siteURL);
	}

	/**
	 * @return the contactText
	 */
	public String getFeedbackText() {
		// The feedback accessors map onto the dialog's contact properties under different names.
		return fLicenseErrorDialog.getContactText();
	}

	/**
	 * @param contactText the contactText to set
	 */
	public void setFeedbackText(String contactText) {
		fLicenseErrorDialog.setContactText(contactText);
	}

	/**
	 * @return the contactTooltipText
	 */
	public String getFeedbackTooltipText() {
		return fLicenseErrorDialog.getContactTooltipText();
	}

	/**
	 * @param contactTooltipText the contactTooltipText to set
	 */
	public void setFeedbackTooltipText(String contactTooltipText) {
		fLicenseErrorDialog.setContactTooltipText(contactTooltipText);
	}

	/**
	 * @return the contactURL
	 */
	public String getFeedbackURL() {
		return fLicenseErrorDialog.getContactURL();
	}

	/**
	 * @param contactURL the contactURL to set
	 */
	public void setFeedbackURL(String contactURL) {
		fLicenseErrorDialog.setContactURL(contactURL);
	}

	/* (non-Javadoc)
	 * @see com.jp.protection.pub.LicenseAdapter#licenseCorrupted(com.jp.protection.pub.LicenseReader, java.lang.String)
	 */
	public void licenseCorrupted(LicenseReader licenseReader, String errorMessage) {
		// Prefixes the resource text with a space and the reader's error message, then pushes the
		// text to the dialog before the static execute shows it. Most dialog-based callbacks
		// repeat this three-step order.
		fLicenseErrorDialog.setErrorText(res.getString(encoded[4]) + " " + errorMessage);
		fLicenseErrorDialog.updateUI();
		LicenseErrorDialog.execute(fLicenseErrorDialog);
	}

	/* (non-Javadoc)
	 * @see com.jp.protection.pub.LicenseAdapter#licenseExpired(com.jp.protection.pub.LicenseHost, com.jp.protection.pub.License)
	 */
	public void licenseExpired(LicenseHost host, License license) {
		// Dereferences license to read its location, so license must be non-null here and in
		// licenseInvalid.
		fLicenseErrorDialog.setErrorText(res.getString(encoded[12]) + " " + license.getLicenseLocation());
		fLicenseErrorDialog.updateUI();
		LicenseErrorDialog.execute(fLicenseErrorDialog);
	}

	/* (non-Javadoc)
	 * @see com.jp.protection.pub.LicenseAdapter#licenseInvalid(com.jp.protection.pub.LicenseHost, com.jp.protection.pub.License)
	 */
	public void licenseInvalid(LicenseHost host, License license) {
		fLicenseErrorDialog.setErrorText(res.getString(encoded[13]) + " " + license.getLicenseLocation());
		fLicenseErrorDialog.updateUI();
		LicenseErrorDialog.execute(fLicenseErrorDialog);
	}

	/* (non-Javadoc)
	 * @see com.jp.protection.pub.LicenseAdapter#licenseMissing(com.jp.protection.pub.LicenseReader, java.lang.String)
	 */
	public void licenseMissing(LicenseReader licenseReader, String errorMessage) {
		fLicenseErrorDialog.setErrorText(res.getString(encoded[2]) + " " + errorMessage);
		fLicenseErrorDialog.updateUI();
		LicenseErrorDialog.execute(fLicenseErrorDialog);
	}

	/* (non-Javadoc)
	 * @see com.jp.protection.pub.LicenseAdapter#licenseNotActivated(com.jp.protection.pub.LicenseHost, com.jp.protection.pub.License)
	 */
	public void licenseNotActivated(LicenseHost host, License license) {
		// Neither host nor license is read, so only the fixed resource text is shown.
		fLicenseErrorDialog.setErrorText(res.getString(encoded[3]));
		fLicenseErrorDialog.updateUI();
		LicenseErrorDialog.execute(fLicenseErrorDialog);
	}

	/**
	 * @return the productInfo
	 */
	public ProductInfo getProductInfo() {
		return fProductInfo;
	}

	/**
	 * @param productInfo the productInfo to set
	 */
	public void setProductInfo(ProductInfo productInfo) {
		// Detaches from the previous product first, so it stops pushing updates once it is
		// replaced.
		if (fProductInfo != null) fProductInfo.removePropertyChangeListener(this);
		
		fProductInfo = productInfo;
		
		// Passing null only detaches. The dialog keeps whatever texts it already holds.
		if (fProductInfo != null) {
			fProductInfo.addPropertyChangeListener(this);
			
			// The title comes from the short name, but propertyChange never updates it. A later
			// short-name change shows only after calling setProductInfo again.
			setTitle(fProductInfo.getShortName());
			setSiteText(fProductInfo.getSiteText());
			setSiteTooltipText(fProductInfo.getSiteTooltipText());
			setSiteURL(fProductInfo.getSiteURL());
			
			setFeedbackText(fProductInfo.getFeedbackText());
			setFeedbackTooltipText(fProductInfo.getFeedbackTooltipText());
			setFeedbackURL(fProductInfo.getFeedbackURL());
		}
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Events from any source other than ProductInfo are ignored.
		final Object source = evt.getSource();
		
		if (source instanceof ProductInfo) {
			final String propName = evt.getPropertyName();
			
			// Each new value is cast to String, so these properties must carry String or null
			// values. Names not matched by any branch fall through and change nothing.
			if (propName.equals(encoded[9])) {	
				setSiteText((String) evt.getNewValue());
			} else if (propName.equals(encoded[7])) {	
				setSiteTooltipText((String) evt.getNewValue());
			} else if (propName.equals(encoded[11])) {	
				setSiteURL((String) evt.getNewValue());
			} else if (propName.equals(encoded[10])) {	
				setFeedbackText((String) evt.getNewValue());
			} else if (propName.equals(encoded[6])) {	
				setFeedbackTooltipText((String) evt.getNewValue());
			} else if (propName.equals(encoded[8])) {
				setFeedbackURL((String) evt.getNewValue());
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jp.protection.pub.LicenseAdapter#licenseAboutToExpire(com.jp.protection.pub.LicenseHost, com.jp.protection.pub.License, int)
	 */
	public void licenseAboutToExpire(LicenseHost host, License license, int daysToExpire) {
		// The day count becomes argument 0 of the pattern. For example, daysToExpire 5 fills the
		// {0} placeholder with 5.
		fLicenseErrorDialog.setErrorText(FMT_ABOUT_EXPIRE.format(new Object[] { new Integer(daysToExpire) } ));		
		fLicenseErrorDialog.updateUI();
		LicenseErrorDialog.execute(fLicenseErrorDialog);
	}

	/* (non-Javadoc)
	 * @see com.jp.protection.pub.LicenseAdapter#licenseUseLimitAboutReach(com.jp.protection.pub.LicenseHost, com.jp.protection.pub.License, int)
	 */
	public void licenseUseLimitAboutReach(LicenseHost host, License license, int usesLeft) {
		fLicenseErrorDialog.setErrorText(FMT_USE_LIMIT.format(new Object[] { new Integer(usesLeft) } ));		
		fLicenseErrorDialog.updateUI();
		LicenseErrorDialog.execute(fLicenseErrorDialog);
	}

	/* (non-Javadoc)
	 * @see com.jp.protection.pub.LicenseAdapter#licenseLockViolation(com.jp.protection.pub.LicenseHost, com.jp.protection.pub.License)
	 */
	public void licenseLockViolation(LicenseHost host, License license) {
		fLicenseErrorDialog.setErrorText(res.getString(encoded[5]));
		fLicenseErrorDialog.updateUI();
		LicenseErrorDialog.execute(fLicenseErrorDialog);
	}
	
	/* (non-Javadoc)
	 * @see com.jp.protection.pub.LicenseAdapter#numberCopiesViolation(com.jp.protection.pub.LicenseHost, com.jp.protection.pub.License, int)
	 */
	public void numberCopiesViolation(LicenseHost host, License license, int numberCopies) {
		// Same flow as the expiry warning, with the copy count as argument 0.
		fLicenseErrorDialog.setErrorText(FMT_NUMBER_COPIES_VIOLATION.format(new Object[] { new Integer(numberCopies) }));
		fLicenseErrorDialog.updateUI();
		LicenseErrorDialog.execute(fLicenseErrorDialog);
	}

	/* (non-Javadoc)
	 * @see com.jp.protection.pub.LicenseAdapter#licenseNeedActivation(com.jp.protection.pub.LicenseHost, com.jp.protection.pub.License, int)
	 */
	public void licenseNeedActivation(LicenseHost host, License license, int daysLeft) {
		fLicenseErrorDialog.setErrorText(FMT_NEED_ACTIVATION.format(new Object[] { new Integer(daysLeft) }));		
		fLicenseErrorDialog.updateUI();
		LicenseErrorDialog.execute(fLicenseErrorDialog);
	}

	/* (non-Javadoc)
	 * @see com.jp.protection.pub.LicenseAdapter#licenseNotLocked(com.jp.protection.pub.LicenseHost, com.jp.protection.pub.License, java.lang.String)
	 */
	public void licenseNotLocked(LicenseHost host, License license, String productId) {
		JOptionPane.showMessageDialog(fLicenseErrorDialog.getOwner(), 
				FMT_NOT_LOCKED.format(new Object[] { (productId != null) ? productId : res.getString(encoded[1]) }) +
				"\n" + res.getString(encoded[0]),
				fLicenseErrorDialog.getTitle(),
				JOptionPane.ERROR_MESSAGE);
	}

	/* (non-Javadoc)
	 * @see com.jp.protection.pub.LicenseAdapter#licenseNeedLock(com.jp.protection.pub.LicenseHost, com.jp.protection.pub.License, int)
	 */
	public void licenseNeedLock(LicenseHost host, License license, int daysLeft) {
		JOptionPane.showMessageDialog(fLicenseErrorDialog.getOwner(), 
				FMT_NEED_LOCK.format(new Object[] { new Integer(daysLeft) }) +
				"\n" + res.getString(encoded[0]),
				fLicenseErrorDialog.getTitle(),
				JOptionPane.ERROR_MESSAGE);
	}

	/* (non-Javadoc)
	 * @see com.jp.protection.pub.LicenseAdapter#licenseLockExpired(com.jp.protection.pub.LicenseHost, com.jp.protection.pub.License, java.lang.String)
	 */
	public void licenseLockExpired(LicenseHost host, License license, String revocationReason) {
		// With a reason such as "moved", msg2 becomes a newline plus the formatted reason. With
		// null, msg2 stays null and the message has a single line.
		final String msg2 = (revocationReason != null) ? "\n" + FMT_REASON.format(new Object[] { revocationReason }) : null;
		
		// Both lock-end callbacks share this layout and differ only in the resource key for the
		// first line.
		JOptionPane.showMessageDialog(fLicenseErrorDialog.getOwner(), 
				res.getString(encoded[14]) + 
				((msg2 != null) ? msg2 : ""),
				fLicenseErrorDialog.getTitle(),
				JOptionPane.ERROR_MESSAGE);
	}

	/* (non-Javadoc)
	 * @see com.jp.protection.pub.LicenseAdapter#licenseLockRevoked(com.jp.protection.pub.LicenseHost, com.jp.protection.pub.License, java.lang.String)
	 */
	public void licenseLockRevoked(LicenseHost host, License license, String revocationReason) {
		final String msg2 = (revocationReason != null) ? "\n" + FMT_REASON.format(new Object[] { revocationReason }) : null;
		
		JOptionPane.showMessageDialog(fLicenseErrorDialog.getOwner(), 
				res.getString(encoded[15]) + 
				((msg2 != null) ? msg2 : ""),
				fLicenseErrorDialog.getTitle(),
				JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Flips the first character of a single-character string with 0x20.
	 */
	private static final char[] toMask(String s) {
		// toCharArray gives a fresh array, which decode then changes in place.
		char[] c = s.toCharArray();
		
		// The loop body runs at most once. It enters only when the length is 1, and setting i to 2
		// ends it after one pass. Empty and longer strings come back unchanged.
		for (int i = c.length, k=0; i == 1; k = c.length) {
			c[k] ^= 0x20;
			i = 2;
		}
		
		return c;
	}
	
	/**
	 * XORs every character with a repeating five-value key.
	 * 
	 * @param mask the characters to transform in place
	 * @return the interned result
	 */
	private static final String decode(char[] mask) {
		int off = 0;
		char c[] = mask;
		int i=0;
		// Walks each position from 0 to length minus 1 and changes the passed array itself, so the
		// argument must not be reused.
		for (i = c.length; i > off; off++) {
			// Position 4 of each group of five keeps this default because the switch has no case
			// 4. For example, position 9 gives 9 % 5 = 4 and takes 0x20, while position 7 gives 2
			// and takes 0x07.
			char mask2 = 0x20;
			
			switch (off%5) {
				case 0: mask2 = 's'; break;
				case 1: mask2 = 's'; break;
				case 2: mask2 = 0x07; break;
				case 3: mask2 = 'I'; break;
			}
			
			c[off]^=mask2;
		}

		// Interning returns the canonical String, but the property-name checks compare with
		// equals, so they do not depend on it.
		return new String(c).intern();
	}

}
