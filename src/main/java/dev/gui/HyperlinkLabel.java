package dev.gui;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Label that acts as a link: hand cursor and hyperlink colour while the mouse is over it, and a click opens
 * its hyperlink URL in the browser. Without a URL it only looks like a link (added mouse listeners act on clicks).
 */
public class HyperlinkLabel extends JLabel implements HyperlinkListener {
	/** URL opened on click, null if none. */
	protected String fHyperlinkURL;
	/** Foreground while the mouse is over the link, null to keep the foreground. */
	protected Color fHyperlinkColor;
	/** Foreground saved while the hyperlink colour is shown. */
	protected Color fSavedForeground;

	public HyperlinkLabel() {
		// The support object is not stored; it is built with this label as the component and as
		// the listener.
		new HyperlinkSupport(this, this) {
			protected String getHref(MouseEvent event) {
				return getLinkHref();
			}
		};
	}

	/** The href of the whole label: its URL, or its text when it has no URL; null when disabled or empty. */
	protected String getLinkHref() {
		if (!isEnabled()) {
			return null;
		}
		// Without a URL the text serves as href, so hover effects still work; hyperlinkUpdate
		// opens nothing then.
		return fHyperlinkURL != null ? fHyperlinkURL : getText();
	}

	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
			// The colour is swapped in only when one is set; EXITED restores the saved foreground
			// once and clears it.
			if (fHyperlinkColor != null) {
				fSavedForeground = getForeground();
				setForeground(fHyperlinkColor);
			}
		} else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
			if (fSavedForeground != null) {
				setForeground(fSavedForeground);
				fSavedForeground = null;
			}
		} else if (fHyperlinkURL != null) {
			ExternalBrowser.callBrowser(e.getURL(), this);
		}
	}

	public String getHyperlinkURL() {
		return fHyperlinkURL;
	}

	public void setHyperlinkURL(String url) {
		fHyperlinkURL = url;
	}

	public void setHyperlinkColor(Color color) {
		fHyperlinkColor = color;
	}
}
