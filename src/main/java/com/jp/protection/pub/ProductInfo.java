/*
 * Holds the product details that the licensing dialogs show, plus named links, and tells
 * registered listeners when a detail changes. Each setter stores the new value and then passes the
 * old and new value to one shared PropertyChangeSupport under its own property name. The ID
 * matters beyond display: LicenseHost compares it with a licence's product entry and uses it to
 * name the user Preferences node that holds use counts. Links sit in a separate map whose setter
 * fires no event.
 */
package com.jp.protection.pub;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

/**
 * The product a licence is for, as the licensing dialogs show it; each setter fires a property change.
 */
public class ProductInfo {

	/** A link of the product (text and URL, e.g. a web page or a mailto: address). */
	public static class ProductInfoLink {
		protected String fText;
		protected String fURL;

		/**
		 * Both values are stored as given, without checks, so either may be null.
		 */
		public ProductInfoLink(String text, String url) {
			fText = text;
			fURL = url;
		}

		public String getText() {
			return fText;
		}

		public String getURL() {
			return fURL;
		}
	}

	/**
	 * Uses this ProductInfo as the event source, so listeners can tell which product changed when
	 * they watch several.
	 */
	protected PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
	/**
	 * Keyed by names the caller chooses. A HashMap accepts a null key, and storing under an
	 * existing key replaces the earlier link.
	 */
	protected Map<String, ProductInfoLink> fProductInfoLinks = new HashMap<String, ProductInfoLink>();
	protected String fName;
	protected String fShortName;
	protected String fID;
	protected String fEdition;
	protected String fMajorVersion;
	protected String fMinorVersion;
	protected String fSiteText;
	protected String fSiteTooltipText;
	protected String fSiteURL;
	protected String fSiteURLDomain;
	protected String fFeedbackText;
	protected String fFeedbackTooltipText;
	protected String fFeedbackURL;

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		fPropertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		fPropertyChangeSupport.removePropertyChangeListener(listener);
	}

	public String getName() {
		return fName;
	}

	public void setName(String name) {
		String old = fName;
		fName = name;
		// PropertyChangeSupport skips the event only when the old and new values are equal and
		// non-null. For example, calling setName("A") twice fires once, but setting null over null
		// fires each time.
		fPropertyChangeSupport.firePropertyChange("name", old, name);
	}

	public String getShortName() {
		return fShortName;
	}

	public void setShortName(String shortName) {
		String old = fShortName;
		fShortName = shortName;
		fPropertyChangeSupport.firePropertyChange("shortName", old, shortName);
	}

	public String getID() {
		return fID;
	}

	/**
	 * Changing the ID after a check means later licences must name the new ID, and use counts are
	 * then kept in a different Preferences node, so counting starts again from 0.
	 */
	public void setID(String id) {
		String old = fID;
		fID = id;
		// The property name here is upper-case "ID", unlike the lower camel case of the other
		// setters, so listeners must match it exactly.
		fPropertyChangeSupport.firePropertyChange("ID", old, id);
	}

	public String getEdition() {
		return fEdition;
	}

	public void setEdition(String edition) {
		String old = fEdition;
		fEdition = edition;
		fPropertyChangeSupport.firePropertyChange("edition", old, edition);
	}

	public String getMajorVersion() {
		return fMajorVersion;
	}

	public void setMajorVersion(String majorVersion) {
		String old = fMajorVersion;
		fMajorVersion = majorVersion;
		fPropertyChangeSupport.firePropertyChange("majorVersion", old, majorVersion);
	}

	public String getMinorVersion() {
		return fMinorVersion;
	}

	public void setMinorVersion(String minorVersion) {
		String old = fMinorVersion;
		fMinorVersion = minorVersion;
		fPropertyChangeSupport.firePropertyChange("minorVersion", old, minorVersion);
	}

	public String getSiteText() {
		return fSiteText;
	}

	public void setSiteText(String siteText) {
		String old = fSiteText;
		fSiteText = siteText;
		fPropertyChangeSupport.firePropertyChange("siteText", old, siteText);
	}

	public String getSiteTooltipText() {
		return fSiteTooltipText;
	}

	public void setSiteTooltipText(String siteTooltipText) {
		String old = fSiteTooltipText;
		fSiteTooltipText = siteTooltipText;
		fPropertyChangeSupport.firePropertyChange("siteTooltipText", old, siteTooltipText);
	}

	public String getSiteURL() {
		return fSiteURL;
	}

	public void setSiteURL(String siteURL) {
		String old = fSiteURL;
		fSiteURL = siteURL;
		fPropertyChangeSupport.firePropertyChange("siteURL", old, siteURL);
	}

	public String getSiteURLDomain() {
		return fSiteURLDomain;
	}

	public void setSiteURLDomain(String siteURLDomain) {
		String old = fSiteURLDomain;
		fSiteURLDomain = siteURLDomain;
		fPropertyChangeSupport.firePropertyChange("siteURLDomain", old, siteURLDomain);
	}

	public String getFeedbackText() {
		return fFeedbackText;
	}

	public void setFeedbackText(String feedbackText) {
		String old = fFeedbackText;
		fFeedbackText = feedbackText;
		fPropertyChangeSupport.firePropertyChange("feedbackText", old, feedbackText);
	}

	public String getFeedbackTooltipText() {
		return fFeedbackTooltipText;
	}

	public void setFeedbackTooltipText(String feedbackTooltipText) {
		String old = fFeedbackTooltipText;
		fFeedbackTooltipText = feedbackTooltipText;
		fPropertyChangeSupport.firePropertyChange("feedbackTooltipText", old, feedbackTooltipText);
	}

	public String getFeedbackURL() {
		return fFeedbackURL;
	}

	public void setFeedbackURL(String feedbackURL) {
		String old = fFeedbackURL;
		fFeedbackURL = feedbackURL;
		fPropertyChangeSupport.firePropertyChange("feedbackURL", old, feedbackURL);
	}

	/**
	 * @return the link stored under the key, or null
	 */
	public ProductInfoLink getProductInfoLink(String key) {
		// Returns null both for a key never stored and for a key stored with a null link.
		return fProductInfoLinks.get(key);
	}

	public void setProductInfoLink(String key, ProductInfoLink link) {
		// No property change is fired here, so listeners are not told of new or replaced links.
		fProductInfoLinks.put(key, link);
	}
}
