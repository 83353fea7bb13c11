/*
 * Moves the mouse over a button whose text is HTML with a link, and checks that HyperlinkSupport
 * reports no current link and that no exception escapes the dispatch.
 */
package dev.gui;

import static org.junit.Assert.assertNull;

import java.awt.event.MouseEvent;

import javax.swing.JButton;

import org.junit.Test;

public class HyperlinkSupportTest {
	@Test
	public void mouseOverAnHtmlButtonFindsNoLinkAndThrowsNothing() {
		JButton button = new JButton("<html><a href=\"http://localhost/\">link</a></html>");
		HyperlinkSupport support = new HyperlinkSupport(button);
		button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false));
		assertNull(support.getCurrentHref());
	}
}
